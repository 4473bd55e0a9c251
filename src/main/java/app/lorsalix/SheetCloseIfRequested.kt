/*
 * Requests a close and returns true only when the sheet has an onCloseRequest handler.
 */
package app.lorsalix

internal class SheetCloseIfRequested(private val sheet: MainActivity.Sheet) : () -> Boolean {
    override fun invoke(): Boolean {
        val res = (sheet.onCloseRequest != null)
        if (res) sheet.requestClose()
        return res
    }
}
