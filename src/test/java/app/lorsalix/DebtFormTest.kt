package app.lorsalix

import android.app.DatePickerDialog
import android.content.DialogInterface
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The debt form: add, edit, the refused save and the discard prompt. */
@RunWith(RobolectricTestRunner::class)
class DebtFormTest {
    @Test
    fun addsADebtFromTheAddButton() {
        val a = start()
        tap(root(a), "دين جديد")
        val s = sheet()
        val (person, _, amount) = edits(s)
        person.setText("كريم"); amount.setText("250")
        tap(s, "عليا فلوس ليه")
        tap(s, "من غير ميعاد")
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2031, 4, 9)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        tap(s, "▾ تفاصيل أكتر: الفئة، الأولوية، التذكير")
        tap(s, "شخص عادي"); tap(s, "متجر")
        tap(s, "عاجل")
        tap(s, "حفظ")
        val d = savedDebts().single()
        assertEquals(listOf("كريم", 250.0, "onMe", "shop", 2, "2031-05-09"),
            listOf(d.getString("person"), d.getDouble("amount"), d.getString("direction"), d.getString("cat"), d.getInt("priority"), d.getString("dueDate")))
        tap(root(a), "كل الديون")
        assertTrue("كريم" in texts(root(a)))
    }

    @Test
    fun editKeepsIdAndPayments() {
        val pay = JSONArray().put(JSONObject().put("id", "p1").put("amount", 40.0).put("date", day(0)))
        val a = start(stateOf(debt("k1", "كريم", 250.0).put("payments", pay)))
        tap(root(a), "كل الديون"); tap(root(a), "كريم"); tap(root(a), "تعديل")
        val s = sheet()
        edits(s)[2].setText("300")
        tap(s, "حفظ")
        val d = savedDebts().single()
        assertEquals(listOf("k1", 300.0, 1), listOf(d.getString("id"), d.getDouble("amount"), d.getJSONArray("payments").length()))
        assertTrue(texts(root(a)).contains("260 ج.م"))
    }

    @Test
    fun refusesAnEmptyPersonOrAZeroAmount() {
        val a = start()
        tap(root(a), "دين جديد")
        val s = sheet()
        edits(s)[2].setText("100")
        tap(s, "حفظ")
        assertEquals("اكتب اسم الشخص", ShadowToast.getTextOfLatestToast())
        edits(s)[0].setText("كريم"); edits(s)[2].setText("0")
        tap(s, "حفظ")
        assertEquals("اكتب مبلغ صحيح", ShadowToast.getTextOfLatestToast())
        assertTrue(Store.load(a).isEmpty() && sheetOpen())
    }

    @Test
    fun asksBeforeDiscardingOnlyAChangedForm() {
        val a = start()
        tap(root(a), "دين جديد")
        tap(sheet(), "إلغاء")
        assertFalse(sheetOpen())
        tap(root(a), "دين جديد")
        val s = sheet()
        edits(s)[0].setText("كريم")
        tap(s, "إلغاء")
        tap(sheet(), "أيوه، سيبه")
        assertFalse(sheetOpen() || s.isShown)
    }
}
