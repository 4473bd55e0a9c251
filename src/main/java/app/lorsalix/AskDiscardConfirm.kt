/*
 * Dismisses the sheet and then runs the given discard callback.
 */
package app.lorsalix

internal class AskDiscardConfirm(
    private val sheet: MainActivity.Sheet,
    private val onDiscard: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
        onDiscard()
    }
}
