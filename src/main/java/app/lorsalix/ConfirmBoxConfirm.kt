/*
 * Dismisses the sheet before calling the confirm callback it holds.
 */
package app.lorsalix

internal class ConfirmBoxConfirm(
    private val sheet: MainActivity.Sheet,
    private val cb: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
        cb()
    }
}
