package app.lorsalix

import android.app.Activity
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings (very-late days, export, import) and the contact sheet. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun savedDaysDriveTheVeryLateRule() {
        val a = start(stateOf(debt("a", "اتنين", 100.0, due = day(-2)), debt("b", "أربعة", 100.0, due = day(-4))))
        tap(root(a), "الإعدادات")
        val fv = edits(sheet())[0]
        fv.setText("0"); tap(sheet(), "حفظ الأيام")
        assertEquals("اكتب عدد أيام صحيح", ShadowToast.getTextOfLatestToast())
        fv.setText("3"); tap(sheet(), "حفظ الأيام")
        assertEquals(3, saved().getJSONObject("settings").getInt("vlateDays"))
        val t = texts(root(a))
        assertTrue(t.indexOf("متأخرة جدًا") < t.indexOf("أربعة") && t.indexOf("أربعة") < t.indexOf("مواعيد السداد") && t.indexOf("مواعيد السداد") < t.indexOf("اتنين"))
    }

    private fun pick(a: MainActivity, button: String, file: File): Int {
        tap(root(a), "الإعدادات"); tap(sheet(), button)
        val req = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        return req.requestCode
    }

    @Test
    fun exportThenImportGivesTheSameDebts() {
        val a = start(stateOf(debt("a", "سامي", 100.0), debt("b", "منى", 70.0)))
        val f = File.createTempFile("export", ".json")
        pick(a, "تصدير نسخة", f)
        assertEquals("اتحفظت نسخة من بياناتك", ShadowToast.getTextOfLatestToast())
        a.state = Dm.newState(); a.save()
        assertEquals(13, pick(a, "استيراد نسخة", f))
        assertEquals(listOf("سامي", "منى"), savedDebts().map { it.getString("person") })
        f.writeText("hello")
        pick(a, "استيراد نسخة", f)
        assertEquals("الملف ده مش نسخة بيانات صالحة", ShadowToast.getTextOfLatestToast())
        assertEquals(2, savedDebts().size)
    }

    @Test
    fun contactDialsAndOpensWhatsApp() {
        val a = start(stateOf(debt("a", "سامي", 100.0).put("phone", "0101234567")))
        tap(root(a), "كل الديون"); tap(root(a), "سامي")
        tap(root(a), "تواصل"); tap(sheet(), "اتصال")
        val dial = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:+20101234567", dial.action to dial.dataString)
        tap(root(a), "تواصل"); tap(sheet(), "واتساب بالحساب")
        assertTrue(shadowOf(a).nextStartedActivity.dataString!!.startsWith("https://wa.me/20101234567?text="))
    }
}
