/*
 * Only the field text is trimmed before comparing with activity.vl's string form; a difference
 * goes through askDiscard, a match dismisses directly.
 */
package app.lorsalix

import android.widget.EditText

internal class OpenSettingsFieldCheckClose(
    private val fv: EditText, private val activity: MainActivity, private val s: MainActivity.Sheet
) : () -> Unit {
    override fun invoke() { if (fv.text.toString().trim() != activity.vl.toString()) activity.askDiscard(OpenSettingsFieldDismiss(s)) else s.dismiss() }
}
