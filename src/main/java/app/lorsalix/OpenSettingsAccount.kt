/*
 * Dismisses the sheet first, then calls openAccount on the activity.
 */
package app.lorsalix

internal class OpenSettingsAccount(
    private val s: MainActivity.Sheet, private val activity: MainActivity
) : () -> Unit {
    override fun invoke() { s.dismiss(); activity.openAccount() }
}
