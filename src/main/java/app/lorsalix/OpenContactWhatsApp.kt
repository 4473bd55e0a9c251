/*
 * Dismisses the sheet, then asks openLink to view the URL that Dm.waUrl builds from the digits and
 * the debt object.
 */
package app.lorsalix

import android.content.Intent
import android.net.Uri
import org.json.JSONObject

internal class OpenContactWhatsApp(
    private val sheet: MainActivity.Sheet,
    private val activity: MainActivity,
    private val dg: String,
    private val d: JSONObject,
) : () -> Unit {
    override fun invoke() {
        sheet.dismiss()
        activity.openLink(
            Intent(Intent.ACTION_VIEW, Uri.parse(Dm.waUrl(dg, d))),
        )
    }
}
