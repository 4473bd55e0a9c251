package app.lorsalix

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import kotlin.jvm.internal.Ref.ObjectRef

/** Reveals the notes field, hides noteBtn and focuses the notes input. */
internal class OpenDebtFormShowNotesAction(
    private val notesField: LinearLayout,
    private val noteBtn: ObjectRef<View?>,
    private val fNotes: EditText
) : () -> Unit {
    override fun invoke() {
        notesField.visibility = View.VISIBLE
        // If noteBtn.element is still null, the safe call skips hiding it.
        noteBtn.element?.visibility = View.GONE
        // Focus is requested after the field is made visible.
        fNotes.requestFocus()
    }
}
