package app.lorsalix

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
    fun unreadableStateGivesTheEmptyHome() {
        val a = start("{not a state")
        assertTrue(texts(root(a)).any { it.startsWith("مفيش ديون لسه") })
    }
}
