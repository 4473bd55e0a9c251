/*
 * On success it closes this sheet and reopens the account sheet through openAccount. On failure it
 * shows the error in the message view.
 */
package app.lorsalix

import android.widget.TextView

internal class OpenAccountResult(
    private val sheet: MainActivity.Sheet,
    private val activity: MainActivity,
    private val msg: TextView,
) : (SyncEngine.Res) -> Unit {
    override fun invoke(r: SyncEngine.Res) {
        if (r.ok) {
            sheet.dismiss()
            activity.openAccount()
        } else {
            openAccountSay(msg, r.msg)
        }
    }
}
