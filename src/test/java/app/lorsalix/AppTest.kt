package app.lorsalix

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The start: the saved debts, or the empty home when the stored text is not a state. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun listShowsTheSavedDebts() {
        val a = start(stateOf(debt("a", "سامي", 100.0), debt("b", "منى", 50.0, "onMe")))
        tap(root(a), "كل الديون")
        assertTrue(texts(root(a)).containsAll(listOf("سامي", "منى")))
    }

    @Test
    fun searchFiltersByNameAndCardButtonsNeedAPhone() {
        val a = start(stateOf(debt("a", "سامي", 100.0), debt("b", "منى", 50.0).put("phone", "0101234567")))
        tap(root(a), "كل الديون")
        edits(root(a))[0].setText("من"); idle()
        assertEquals(listOf(false, true), listOf("سامي", "منى").map { it in texts(root(a)) })
        tap(root(a), "واتساب")
        assertTrue(shadowOf(a).nextStartedActivity.dataString!!.startsWith("https://wa.me/20101234567?text="))
        edits(root(a))[0].setText("سا"); idle()
        tap(root(a), "اتصال")
        assertEquals("مفيش رقم تليفون للدين ده", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unreadableStateGivesTheEmptyHome() {
        val a = start("{not a state")
        assertTrue(texts(root(a)).any { it.startsWith("مفيش ديون لسه") })
    }
}
