/*
 * Asks the sheet to close through requestClose instead of dismissing it.
 */
package app.lorsalix

internal class OpenIncRequestClose(private val s: MainActivity.Sheet) : () -> Unit {
    override fun invoke() { s.requestClose() }
}
