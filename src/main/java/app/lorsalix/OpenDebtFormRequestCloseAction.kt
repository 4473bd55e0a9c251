/*
 * Forwards a close request to the sheet instead of dismissing it directly.
 */
package app.lorsalix

import app.lorsalix.MainActivity.Sheet

/** Invokes sheet.requestClose(). */
internal class OpenDebtFormRequestCloseAction(private val sheet: Sheet) : () -> Unit {
    override fun invoke() { sheet.requestClose() }
}
