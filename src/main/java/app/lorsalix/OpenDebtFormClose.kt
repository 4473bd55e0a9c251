/*
 * Routes closing through requestClose instead of dismissing the sheet directly.
 */
package app.lorsalix

internal class OpenDebtFormClose(private val sheet: MainActivity.Sheet) : () -> Unit {
    override fun invoke() {
        sheet.requestClose()
    }
}
