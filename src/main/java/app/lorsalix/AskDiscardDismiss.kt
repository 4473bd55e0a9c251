/*
 * Only dismisses the sheet and never runs a discard action.
 */
package app.lorsalix

internal class AskDiscardDismiss(private val sheet: MainActivity.Sheet) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
    }
}
