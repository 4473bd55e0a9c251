/*
 * Switches a password field between masked and visible by flipping the shared shown flag and then
 * updating the field's input type, typeface, transformation, icon and accessibility label to
 * match.
 */
package app.lorsalix

import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import kotlin.jvm.internal.Ref

internal class PassFieldToggle(
    private val shown: Ref.BooleanRef, private val et: EditText,
    private val activity: MainActivity, private val iv: ImageView,
    private val eye: FrameLayout
) : () -> Unit {
    override fun invoke() {
        shown.element = !shown.element
        // Selection is saved here and restored after the type change; a value of -1 means no
        // selection and skips the restore.
        val s = et.selectionStart; val e = et.selectionEnd
        et.inputType = (if (shown.element) InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD else InputType.TYPE_TEXT_VARIATION_PASSWORD) or
            // The typeface is set again after inputType because a password input type can switch
            // the field to a monospace face.
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS; et.typeface = activity.ui.face(600)
        // A null transformation shows plain text, while the password method masks each character.
        et.transformationMethod = if (shown.element) null else PasswordTransformationMethod.getInstance()
        if (s >= 0 && e >= 0) et.setSelection(s, e)
        // The icon shows the action a tap would take next.
        iv.setImageDrawable(activity.ui.icon(if (shown.element) "eyeoff" else "eye", 20, C.navy2).drawable)
        eye.contentDescription = if (shown.element) "إخفاء الباسورد" else "إظهار الباسورد"
    }
}
