/*
 * Calls delInc when m.inc is true and delPayment otherwise, passing d and the id string from p.
 */
package app.lorsalix

import org.json.JSONObject

internal class RenderDetailDelete(
    private val m: MainActivity.Mv, private val activity: MainActivity,
    private val d: JSONObject, private val p: JSONObject
) : () -> Unit {
    override fun invoke() { if (m.inc) activity.delInc(d, p.optString("id")) else activity.delPayment(d, p.optString("id")) }
}
