/*
 * Dismisses the given sheet; OpenIncCheckClose hands it to askDiscard.
 */
package app.lorsalix

internal class OpenIncDismiss(private val s: MainActivity.Sheet) : () -> Unit {
    override fun invoke() = s.dismiss()
}
