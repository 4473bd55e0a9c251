package app.lorsalix

import android.widget.LinearLayout
import android.widget.TextView

/**
 * Forwards syBtn and syLine to MainActivity.openSettingsPaintSy each time it runs.
 */
internal class OpenSettingsPaintSy(
    private val syBtn: LinearLayout, private val syLine: TextView
) : () -> Unit {
    override fun invoke() = MainActivity.openSettingsPaintSy(syBtn, syLine)
}
