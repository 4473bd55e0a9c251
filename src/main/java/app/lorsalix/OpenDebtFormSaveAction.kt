/*
 * Turns the form's fields and shared refs into a JSON debt record. It edits an existing record in
 * place or appends a new one to the activity state, then saves and refreshes the screen.
 */
package app.lorsalix

import android.widget.EditText
import app.lorsalix.MainActivity.DateVal
import app.lorsalix.MainActivity.Sheet
import kotlin.jvm.internal.Ref.BooleanRef
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef
import org.json.JSONArray
import org.json.JSONObject

/**
 * Save callback of openDebtForm: validates the input, fills the debt object (a new one or
 * the edited one), adds a new debt to state("debts"), toasts, persists, dismisses and renders.
 */
internal class OpenDebtFormSaveAction(
    private val fPerson: EditText,
    private val activity: MainActivity,
    private val fAmount: EditText,
    private val fPhone: EditText,
    private val before: MutableSet<Int>,
    private val dueTimes: IntRef,
    private val overTimes: IntRef,
    private val existing: JSONObject?,
    private val cat: ObjectRef<String?>,
    private val dir: ObjectRef<String?>,
    private val created: DateVal,
    private val dueV: DateVal,
    private val fNotes: EditText,
    private val remindOn: BooleanRef,
    private val prio: IntRef,
    private val sheet: Sheet
) : () -> Unit {
    override fun invoke() {
        val person = fPerson.text.toString().trim()
        val amount = activity.parseNum(fAmount.text.toString())
        if (person.isEmpty()) { activity.toast("اكتب اسم الشخص"); return }
        // The negated comparison rejects zero, negatives and NaN alike, since NaN > 0.0 is false.
        if (amount == null || !(amount > 0.0)) { activity.toast("اكتب مبلغ صحيح"); return }
        val phone = fPhone.text.toString().trim()
        // Reminder offsets are stored largest first; for example, a before set {1, 7, 3} becomes
        // [7, 3, 1].
        val rem = JSONObject().put("before", JSONArray(before.sortedDescending())).put("dueTimes", dueTimes.element).put("overTimes", overTimes.element)
        // An existing record is mutated in place, so it needs no re-insert into debts later.
        val debt = existing ?: JSONObject().put("id", Dm.uid())
        // An empty phone removes the key instead of storing an empty string.
        if (phone.isEmpty()) debt.remove("phone") else debt.put("phone", phone)
        // A missing creation date falls back to today, and a null or empty due date is stored as
        // JSON null.
        debt.put("person", person).put("amount", amount).put("cat", cat.element).put("direction", dir.element)
            .put("createdAt", created.v ?: Dm.todayStr())
            .put("dueDate", dueV.v?.takeIf { it.isNotEmpty() } ?: JSONObject.NULL).put("notes", fNotes.text.toString().trim())
            .put("remind", remindOn.element).put("rem", rem).put("priority", prio.element)
        if (existing == null) {
            // Only new records get an empty payments list, so editing keeps the payments already
            // recorded.
            debt.put("payments", JSONArray())
            activity.state.getJSONArray("debts").put(debt)
            activity.toast("اتسجل الدين")
        } else {
            activity.toast("تم التعديل")
        }
        activity.save()
        sheet.dismiss()
        activity.render()
    }
}
