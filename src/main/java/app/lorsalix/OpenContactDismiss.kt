/*
 * Only dismisses the sheet and opens nothing.
 */
package app.lorsalix

internal class OpenContactDismiss(private val sheet: MainActivity.Sheet) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
    }
}
