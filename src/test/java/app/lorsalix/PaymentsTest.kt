package app.lorsalix

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Payments, increases and deletes from the debt's detail. */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    private fun detail(): MainActivity {
        val a = start(stateOf(debt("d1", "سامي", 1000.0)))
        tap(root(a), "كل الديون"); tap(root(a), "سامي")
        return a
    }

    private fun record(a: MainActivity, button: String, amount: String, note: String? = null) {
        tap(root(a), button)
        val s = sheet()
        edits(s)[0].setText(amount)
        note?.let { edits(s)[1].setText(it) }
        tap(s, "سجّل")
    }

    @Test
    fun paymentsAndIncreasesChangeTheBalance() {
        val a = detail()
        record(a, "سجّل دفعة", "300"); record(a, "سجّل دفعة", "200")
        assertEquals(500.0, Dm.remaining(savedDebts().single()), 0.0)
        record(a, "زوّد الدين", "250", "بضاعة")
        val d = savedDebts().single()
        assertEquals(listOf(1250.0, 750.0), listOf(Dm.total(d), Dm.remaining(d)))
        assertTrue(texts(root(a)).contains("زيادة · بضاعة"))
        // the 200 payment's row, and its delete button
        var row: View = all(root(a)).first { it.isShown && (it as? android.widget.TextView)?.text?.toString() == "200 ج.م" }
        while (all(row).none { it.contentDescription == "مسح" }) row = row.parent as View
        tap(row, "مسح"); tap(sheet(), "امسح")
        assertEquals(950.0, Dm.remaining(savedDebts().single()), 0.0)
        assertEquals("اتمسحت الدفعة", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aSaveThatCannotBeWrittenIsToldToTheUser() {
        val a = detail()
        // a folder where the temp file goes makes the write fail, as a full storage would
        java.io.File(a.filesDir, "lorsalix_state.json.tmp").mkdir()
        record(a, "سجّل دفعة", "300")
        assertTrue(ShadowToast.showedToast("تعذّر حفظ البيانات"))
        assertEquals(1000.0, Dm.remaining(savedDebts().single()), 0.0)
    }

    @Test
    fun refusesAnEmptyOrZeroAmount() {
        val a = detail()
        record(a, "سجّل دفعة", "0")
        assertEquals("اكتب مبلغ صحيح", ShadowToast.getTextOfLatestToast())
        tap(sheet(), "إلغاء")
        tap(sheet(), "أيوه، سيبه")
        record(a, "زوّد الدين", "")
        assertEquals("اكتب مبلغ صحيح", ShadowToast.getTextOfLatestToast())
        val d = a.state.getJSONArray("debts").getJSONObject(0)
        assertEquals(0, Dm.payments(d).size + Dm.increases(d).size)
    }

    @Test
    fun closingAsksOnlyWhenAnAmountIsTyped() {
        val a = detail()
        tap(root(a), "سجّل دفعة")
        tap(sheet(), "إلغاء")
        assertFalse(sheetOpen())
        tap(root(a), "زوّد الدين")
        val s = sheet()
        edits(s)[0].setText("5")
        tap(s, "إلغاء")
        assertTrue(texts(sheet()).contains("تسيب اللي كتبته من غير حفظ؟"))
    }

    @Test
    fun deletingTheDebtLeavesTheListWithoutIt() {
        val a = detail()
        tap(root(a), "امسح الدين"); tap(sheet(), "امسح")
        assertTrue(savedDebts().isEmpty())
        assertFalse("سامي" in texts(root(a)))
    }
}
