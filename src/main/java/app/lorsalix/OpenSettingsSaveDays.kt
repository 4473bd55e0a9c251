/*
 * Stores a day count typed in the field under settings as vlateDays, then saves and re-renders.
 */
package app.lorsalix

import android.widget.EditText

internal class OpenSettingsSaveDays(
    private val fv: EditText, private val activity: MainActivity
) : () -> Unit {
    /**
     * Unparsable or empty text falls back to 0, so it and any value below 1 get an error toast
     * instead.
     */
    override fun invoke() { val n = fv.text.toString().trim().toIntOrNull() ?: 0; if (n >= 1) { activity.state.getJSONObject("settings").put("vlateDays", n); activity.save(); activity.render(); activity.toast("اتحفظ") } else activity.toast("اكتب عدد أيام صحيح") }
}
