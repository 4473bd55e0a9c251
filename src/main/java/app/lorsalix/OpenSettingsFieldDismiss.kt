/*
 * Dismisses the given sheet; OpenSettingsFieldCheckClose hands it to askDiscard.
 */
package app.lorsalix

internal class OpenSettingsFieldDismiss(private val s: MainActivity.Sheet) : () -> Unit {
    override fun invoke() = s.dismiss()
}
