/*
 * Closes the sheet through requestClose rather than calling dismiss.
 */
package app.lorsalix

internal class SheetTitleClose(private val sheet: MainActivity.Sheet) : () -> Unit {
    override fun invoke() {
        sheet.requestClose()
    }
}
