/*
 * Shared test helpers for reading and driving the UI, seeding saved state and building debt JSON.
 * all() flattens a view tree depth-first; texts() and edits() filter that list down to visible
 * labels or inputs; tap() clicks by text and then runs the main looper so the click's effects
 * land. start() seeds Store before building MainActivity, and saved()/savedDebts() read back what
 * Store holds.
 */
package app.lorsalix

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import org.robolectric.shadows.ShadowDialog

/** Test helpers: walk a view tree, read its texts, click by text. */
fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

/**
 * EditText is a TextView subclass, so it is excluded explicitly to keep typed input out of the
 * label texts.
 */
fun texts(v: View): List<String> = all(v).filter { it is TextView && it !is EditText && it.isShown }.map { (it as TextView).text.toString() }.filter { it.isNotEmpty() }

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun tap(v: View, text: String) {
    // Matches exact text or content description and throws if nothing visible matches; the loop
    // then climbs to the nearest ancestor with a click listener, so tapping a label clicks its
    // row.
    var x: View? = all(v).first { it.isShown && ((it as? TextView)?.text?.toString() == text || it.contentDescription == text) }
    while (x != null && !x.hasOnClickListeners()) x = x.parent as? View
    x!!.performClick()
    idle()
}

/**
 * Reads the most recently created dialog and fails if none has been shown.
 */
fun sheet(): View = ShadowDialog.getLatestDialog().window!!.decorView

fun sheetOpen() = ShadowDialog.getLatestDialog()?.isShowing == true

fun edits(v: View) = all(v).filterIsInstance<EditText>().filter { it.isShown }

/**
 * Seeds the state before the activity is built so it can be loaded at startup; with null, whatever
 * Store already holds is kept.
 */
fun start(state: String? = null): MainActivity {
    if (state != null) Store.save(RuntimeEnvironment.getApplication(), state)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
}

/**
 * For example, day(-30) gives the ISO date thirty days before today.
 */
fun day(n: Int): String = LocalDate.now().plusDays(n.toLong()).toString()

/**
 * A null due date is stored as JSONObject.NULL, so the dueDate key is always present.
 */
fun debt(id: String, person: String, amount: Double, dir: String = "toMe", due: String? = null): JSONObject =
    JSONObject().put("id", id).put("person", person).put("amount", amount).put("direction", dir).put("cat", "person")
        .put("createdAt", day(-30)).put("dueDate", due ?: JSONObject.NULL).put("payments", JSONArray())

fun stateOf(vararg d: JSONObject): String = Dm.newState().put("debts", JSONArray(d.toList())).toString()

fun saved(): JSONObject = JSONObject(Store.load(RuntimeEnvironment.getApplication()))

fun savedDebts(): List<JSONObject> = Dm.list(saved().getJSONArray("debts"))

fun root(a: MainActivity): View = a.window.decorView
