/*
 * Adds or removes one reminder offset in the shared before set; the save action writes the set
 * sorted largest first.
 */
package app.lorsalix

import android.widget.LinearLayout

/** Toggles `n` in `before` and re-renders the before-options. */
internal class OpenDebtFormToggleBeforeAction(
    private val before: MutableSet<Int>,
    private val n: Int,
    private val beforeHost: LinearLayout,
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        // Toggling the same value twice leaves the set as it was.
        if (n in before) before.remove(n) else before.add(n)
        MainActivity.openDebtFormBeforeOpts(beforeHost, activity, before)
    }
}
