/*
 * Decides how the debt form closes by rebuilding its snapshot string from the same shared refs,
 * fields and dates the form edits, then comparing it with the snapshot taken when the form opened.
 * A change leads to a discard prompt; no change dismisses the sheet at once.
 */
package app.lorsalix

import android.widget.EditText
import app.lorsalix.MainActivity.DateVal
import app.lorsalix.MainActivity.Sheet
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Close callback of openDebtForm: if the form differs from its initial snapshot, asks
 * whether to discard, else dismisses the sheet.
 */
internal class OpenDebtFormCloseAction(
    private val initialSnap: String,
    private val activity: MainActivity,
    private val sheet: Sheet,
    private val dir: ObjectRef<String?>,
    private val prio: IntRef,
    private val cat: ObjectRef<String?>,
    private val before: MutableSet<Int>,
    private val dueTimes: IntRef,
    private val overTimes: IntRef,
    private val remindOn: BooleanRef,
    private val created: DateVal,
    private val dueV: DateVal,
    private val fPerson: EditText,
    private val fPhone: EditText,
    private val fAmount: EditText,
    private val fNotes: EditText
) : () -> Unit {
    override fun invoke() {
        // This is a plain string comparison, so an edit undone before closing, such as priority 0
        // to 2 and back to 0, gives an equal snapshot and no prompt.
        if (MainActivity.openDebtFormSnap(
                dir, prio, cat, before, dueTimes, overTimes,
                remindOn,
                created, dueV, fPerson, fPhone, fAmount, fNotes,
            ) != initialSnap
        ) {
            activity.askDiscard(OpenDebtFormDiscardAction(sheet))
        } else {
            sheet.dismiss()
        }
    }
}
