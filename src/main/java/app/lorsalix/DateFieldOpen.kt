/*
 * Opens a date picker that starts from the stored date value. The chosen date is written back as a
 * zero-padded year-month-day string, and the text view is refreshed through dateFieldUpd.
 */
package app.lorsalix

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.TextView
import java.time.LocalDate

internal class DateFieldOpen(
    private val dv: MainActivity.DateVal,
    private val activity: MainActivity,
    private val optional: Boolean,
    private val t: TextView,
) : () -> Unit {
    override fun invoke() {
        val cur = dv.v
        // A null or empty value starts the picker on today; any other value is parsed.
        val init = if (cur.isNullOrEmpty()) LocalDate.now()
        else Dm.parseD(cur)
        val dpl = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            dv.v = "%04d-%02d-%02d".format(year, month + 1, day)
            dateFieldUpd(dv, t)
        }
        val dlg = DatePickerDialog(
            activity, dpl,
            init.year,
            init.monthValue - 1,
            init.dayOfMonth,
        )
        // Only optional fields get a neutral button, and it clears the value to null.
        if (optional) dlg.setButton(
            DialogInterface.BUTTON_NEUTRAL, "مسح",
        ) { _, _ ->
            dv.v = null
            dateFieldUpd(dv, t)
        }
        dlg.show()
    }
}
