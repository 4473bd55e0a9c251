/*
 * Shows or hides the optional form section, then refreshes the button label to match.
 */
package app.lorsalix

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.jvm.internal.Ref.ObjectRef

/** Toggles the "more" section and updates its button label. */
internal class OpenDebtFormToggleMoreAction(
    private val more: LinearLayout,
    private val moreBtn: ObjectRef<TextView?>
) : () -> Unit {
    override fun invoke() {
        // INVISIBLE counts as hidden too, so it also switches to VISIBLE.
        more.visibility = if (more.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        // Runs after the flip so that the label reflects the new visibility.
        MainActivity.openDebtFormMoreLabel(moreBtn, more)
    }
}
