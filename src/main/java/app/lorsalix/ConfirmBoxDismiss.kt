/*
 * Closes the sheet without calling any confirm callback.
 */
package app.lorsalix

internal class ConfirmBoxDismiss(private val sheet: MainActivity.Sheet) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
    }
}
