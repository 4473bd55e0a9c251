/*
 * Sends a recovery request for the trimmed email and shows the outcome in the message view.
 */
package app.lorsalix

import android.widget.EditText
import android.widget.TextView

internal class OpenAccountRecover(
    private val em: EditText,
    private val activity: MainActivity,
    private val msg: TextView,
) : () -> Unit {
    override fun invoke() {
        val email = em.text.toString().trim()
        // A blank email shows a prompt instead, and no request is made.
        if (email.isEmpty()) {
            openAccountSay(msg, "اكتب الإيميل الأول")
        } else {
            activity.sync.recover(email) { r ->
                openAccountSay(
                    msg,
                    if (r.ok) "بعتنا لينك استرجاع على الإيميل" else r.msg,
                    r.ok,
                )
            }
        }
    }
}
