/*
 * Opens the reminder settings by raising the shared remOpen flag, then redraws the reminder UI
 * from it.
 */
package app.lorsalix

import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef

/** Opens the reminder settings and syncs the reminder UI. */
internal class OpenDebtFormOpenRemindAction(
    private val remOpen: BooleanRef,
    private val remCfgBox: LinearLayout,
    private val remindOn: BooleanRef,
    private val remStrip: LinearLayout,
    private val before: MutableSet<Int>,
    private val dueTimes: IntRef,
    private val overTimes: IntRef,
    private val remDefTxt: TextView
) : () -> Unit {
    override fun invoke() {
        // Set before the sync call, which receives remOpen, so the redraw sees the panel as open.
        remOpen.element = true
        MainActivity.openDebtFormSyncRem(
            remCfgBox, remindOn, remOpen, remStrip, before, dueTimes, overTimes, remDefTxt
        )
    }
}
