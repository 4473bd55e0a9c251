/*
 * Dismisses the sheet, signs out of sync, refreshes the sync bar, then toasts.
 */
package app.lorsalix

internal class OpenAccountSignOut(
    private val sheet: MainActivity.Sheet,
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
        activity.sync.signOut()
        activity.updateSyncBar()
        activity.toast("اتفك الربط")
    }
}
