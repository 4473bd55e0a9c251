/*
 * Any non-blank trimmed text in fa routes through askDiscard with an OpenPayDismiss; blank text
 * dismisses immediately.
 */
package app.lorsalix

import android.widget.EditText

internal class OpenPayCheckClose(
    private val fa: EditText, private val activity: MainActivity, private val s: MainActivity.Sheet
) : () -> Unit {
    override fun invoke() { if (fa.text.toString().trim().isNotEmpty()) activity.askDiscard(OpenPayDismiss(s)) else s.dismiss() }
}
