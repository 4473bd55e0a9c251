/*
 * Commits a category choice from the picker by storing id in the shared cat ref, which both save
 * and the close snapshot read.
 */
package app.lorsalix

import android.widget.LinearLayout
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.ObjectRef

/** Selects category `id`, closes the picker and re-renders the category UI. */
internal class OpenDebtFormSelectCategoryAction(
    private val cat: ObjectRef<String?>,
    private val id: String,
    private val catOpen: BooleanRef,
    private val catHost: LinearLayout,
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        cat.element = id
        // Cleared before the redraw so that openDebtFormCatUi sees the picker as closed.
        catOpen.element = false
        MainActivity.openDebtFormCatUi(catHost, activity, cat, catOpen)
    }
}
