/*
 * Dismisses the sheet first, then calls exportData on the activity.
 */
package app.lorsalix

internal class OpenSettingsExport(
    private val s: MainActivity.Sheet, private val activity: MainActivity
) : () -> Unit {
    override fun invoke() { s.dismiss(); activity.exportData() }
}
