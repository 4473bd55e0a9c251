/*
 * Asks the sheet to close through requestClose rather than dismissing it directly.
 */
package app.lorsalix

internal class OpenAccountClose(private val sheet: MainActivity.Sheet) : () -> Unit {
    override fun invoke() {
        sheet.requestClose()
    }
}
