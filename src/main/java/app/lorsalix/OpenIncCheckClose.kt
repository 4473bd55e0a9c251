/*
 * Decides how a sheet closes, based on whether its two fields and date still hold their starting
 * values.
 */
package app.lorsalix

import android.widget.EditText

internal class OpenIncCheckClose(
    private val fa: EditText, private val fn: EditText, private val dv: MainActivity.DateVal,
    private val initialDate: String, private val activity: MainActivity, private val s: MainActivity.Sheet
) : () -> Unit {
    /**
     * Both trimmed fields blank and dv.v still equal to initialDate dismisses at once; anything
     * else goes through askDiscard with an OpenIncDismiss.
     */
    override fun invoke() { if (fa.text.toString().trim().isEmpty() && fn.text.toString().trim().isEmpty() && dv.v == initialDate) s.dismiss() else activity.askDiscard(OpenIncDismiss(s)) }
}
