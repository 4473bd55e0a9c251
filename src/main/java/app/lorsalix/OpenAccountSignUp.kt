/*
 * Takes the same path as sign-in through the shared openAccountGo helper, but with signUp set to
 * true.
 */
package app.lorsalix

import android.widget.EditText
import android.widget.TextView

internal class OpenAccountSignUp(
    private val em: EditText,
    private val pw: EditText,
    private val activity: MainActivity,
    private val msg: TextView,
    private val sheet: MainActivity.Sheet,
) : () -> Unit {
    override fun invoke() {
        openAccountGo(em, pw, activity, msg, sheet, signUp = true)
    }
}
