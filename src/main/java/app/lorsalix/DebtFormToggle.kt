/*
 * Handles a boolean switch by storing the new value in the shared remindOn holder and then asking
 * MainActivity.openDebtFormSyncRem to refresh the reminder views from the shared references.
 */
package app.lorsalix

import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class DebtFormToggle(
    private val remindOn: Ref.BooleanRef, private val remCfgBox: LinearLayout,
    private val remOpen: Ref.BooleanRef, private val remStrip: LinearLayout,
    private val before: MutableSet<Int>, private val dueTimes: Ref.IntRef,
    private val overTimes: Ref.IntRef, private val remDefTxt: TextView
) : (Boolean) -> Unit {
    override fun invoke(b: Boolean) {
        // Assigned before the sync call, so the sync reads the new value.
        remindOn.element = b
        MainActivity.openDebtFormSyncRem(remCfgBox, remindOn, remOpen, remStrip, before, dueTimes, overTimes, remDefTxt)
    }
}
