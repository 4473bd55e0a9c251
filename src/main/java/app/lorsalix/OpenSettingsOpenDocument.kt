/*
 * Dismisses the sheet, then starts the system document picker for any openable file type with
 * request code 13, showing a toast if starting it throws.
 */
package app.lorsalix

import android.content.Intent

internal class OpenSettingsOpenDocument(
    private val s: MainActivity.Sheet, private val activity: MainActivity
) : () -> Unit {
    override fun invoke() { s.dismiss(); try { activity.startActivityForResult(Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), 13) } catch (e: Exception) { activity.toast("تعذّر فتح مدير الملفات") } }
}
