/*
 * Routes a broadcast for one debt to Reminders, choosing snooze or repost by the intent action.
 */
package app.lorsalix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ActionReceiver : BroadcastReceiver() {
    override fun onReceive(c: Context, i: Intent) {
        // A broadcast without a debtId extra is dropped, and any other action string falls through
        // and does nothing.
        val id = i.getStringExtra("debtId") ?: return
        when (i.action) {
            "app.lorsalix.SNOOZE" -> Reminders.snooze(c, id)
            "app.lorsalix.REPOST" -> Reminders.repost(c, id)
        }
    }
}
