/*
 * Dismisses the sheet, then passes an ACTION_VIEW intent for a fixed WhatsApp chat URL to
 * openLink.
 */
package app.lorsalix

import android.content.Intent
import android.net.Uri

internal class OpenSettingsWhatsApp(
    private val s: MainActivity.Sheet, private val activity: MainActivity
) : () -> Unit {
    override fun invoke() { s.dismiss(); activity.openLink(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/200000000000"))) }
}
