/*
 * Forwards the held debt object and kind string to the activity's cardCall.
 */
package app.lorsalix

import org.json.JSONObject

internal class DebtCardCallAction(
    private val activity: MainActivity,
    private val d: JSONObject,
    private val kind: String,
) : () -> Unit {
    override fun invoke() {
        activity.cardCall(d, kind)
    }
}
