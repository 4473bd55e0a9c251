/*
 * Only dismisses the sheet it holds when invoked.
 */
package app.lorsalix

internal class OpenBellDismiss(private val sheet: MainActivity.Sheet) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
    }
}
