/*
 * Picks the middle priority, 1, in the shared prio ref and redraws the priority segment so the
 * selection shows.
 */
package app.lorsalix

import android.widget.LinearLayout
import kotlin.jvm.internal.Ref.IntRef

/** Sets prio to 1 and re-renders the priority segment. */
internal class OpenDebtFormSegPrioOneAction(
    private val prio: IntRef,
    private val prioHost: LinearLayout,
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        prio.element = 1
        MainActivity.openDebtFormSegPrio(prioHost, activity, prio)
    }
}
