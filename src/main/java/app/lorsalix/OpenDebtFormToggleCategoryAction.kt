/*
 * Flips the category picker between open and closed without changing cat; only a category
 * selection changes the chosen value.
 */
package app.lorsalix

import android.widget.LinearLayout
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef

/** Toggles catOpen and re-renders the category UI. */
internal class OpenDebtFormToggleCategoryAction(
    private val catOpen: BooleanRef,
    private val catHost: LinearLayout,
    private val activity: MainActivity,
    private val cat: ObjectRef<String?>
) : () -> Unit {
    override fun invoke() {
        // Updated before the redraw, which reads catOpen.
        catOpen.element = !catOpen.element
        MainActivity.openDebtFormCatUi(catHost, activity, cat, catOpen)
    }
}
