/*
 * Rebuilds the debts array without any entry matching this debt's id. It then clears the detail
 * view, saves, shows the list and toasts.
 */
package app.lorsalix

import org.json.JSONArray
import org.json.JSONObject

internal class DeleteDebtAction(
    private val d: JSONObject,
    private val activity: MainActivity,
) : () -> Unit {
    override fun invoke() {
        val id = d.optString("id")
        val old = activity.state.getJSONArray("debts")
        val nd = JSONArray()
        for (i in 0 until old.length()) {
            // Entries that aren't objects are skipped, so they drop out of the array.
            val o = old.optJSONObject(i) ?: continue
            if (o.optString("id") != id) nd.put(o)
        }
        activity.state.put("debts", nd)
        activity.curDetail = null
        activity.save()
        activity.show("list")
        activity.toast("اتحذف الدين")
    }
}
