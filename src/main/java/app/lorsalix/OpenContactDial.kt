/*
 * Dismisses the sheet, then hands openLink a dial intent for tel:+ followed by the held digits.
 */
package app.lorsalix

import android.content.Intent
import android.net.Uri

internal class OpenContactDial(
    private val sheet: MainActivity.Sheet,
    private val activity: MainActivity,
    private val dg: String,
) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
        activity.openLink(Intent(Intent.ACTION_DIAL, Uri.parse("tel:+$dg")))
    }
}
