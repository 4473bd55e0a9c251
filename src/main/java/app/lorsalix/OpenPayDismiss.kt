/*
 * Dismisses the given sheet; OpenPayCheckClose hands it to askDiscard.
 */
package app.lorsalix

internal class OpenPayDismiss(private val s: MainActivity.Sheet) : () -> Unit {
    override fun invoke() = s.dismiss()
}
