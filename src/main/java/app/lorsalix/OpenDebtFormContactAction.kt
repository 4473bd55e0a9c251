package app.lorsalix

import android.widget.EditText

/**
 * Sets the phone field (and the person name if it is empty) from a picked contact.
 */
internal class OpenDebtFormContactAction(
    private val fPhone: EditText,
    private val fPerson: EditText
) : (String, String) -> Unit {
    override fun invoke(number: String, name: String) {
        // The phone is always replaced.
        fPhone.setText(number)
        // A typed name is never overwritten, and an empty contact name is ignored.
        if (fPerson.text.toString().trim().isEmpty() && name.isNotEmpty()) fPerson.setText(name)
    }
}
