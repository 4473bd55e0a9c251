/*
 * Handles an account result by showing the error on failure.
 */
package app.lorsalix

import android.widget.TextView

internal class OpenAccountGoResult(
    private val activity: MainActivity,
    private val sheet: MainActivity.Sheet,
    private val msg: TextView,
) : (SyncEngine.Res) -> Unit {
    override fun invoke(r: SyncEngine.Res) {
        if (r.ok) {
            // On success it switches sync online and records the current state before dismissing
            // and syncing.
            activity.sync.setMode("online")
            activity.sync.noteSave(activity.state)
            sheet.dismiss()
            // Only a failed sync is reported, as a toast.
            activity.doSync(true) { x -> if (!x.ok) activity.toast(x.msg) }
        } else {
            openAccountSay(msg, r.msg)
        }
    }
}
