package app.lorsalix

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Dm's rules that the screens rest on. */
class DmTest {
    private fun d(due: Int?, prio: Int = 0, paid: Double = 0.0) = debt("x", "x", 100.0, due = due?.let(::day)).put("priority", prio)
        .put("payments", JSONArray().put(JSONObject().put("amount", paid)))

    @Test
    fun statusFollowsBalanceAndDueDate() {
        assertEquals("done", Dm.status(d(-5, paid = 100.0)))
        assertEquals("late", Dm.status(d(-1)))
        assertEquals("soon", Dm.status(d(3)))
        assertEquals("active", Dm.status(d(4)))
        // a due date saved as JSON null counts as none
        assertEquals("", Dm.due(d(null)))
        assertEquals("active", Dm.status(d(null)))
    }

    @Test
    fun veryLateNeedsTheSetDaysOrPriorityTwo() {
        val st = Dm.newState().put("settings", JSONObject().put("vlateDays", 3))
        assertTrue(Dm.isVeryLate(st, d(-3)))
        assertFalse(Dm.isVeryLate(st, d(-2)))
        assertTrue(Dm.isVeryLate(st, d(-1, prio = 2)))
        assertFalse(Dm.isVeryLate(Dm.newState(), d(-6)))
        assertFalse(Dm.isVeryLate(st, d(-9, paid = 100.0)))
    }

    @Test
    fun remainingIsClampedAndFormatted() {
        assertEquals(0.0, Dm.remaining(d(null, paid = 150.0)), 0.0)
        assertEquals("1,234.5", Dm.fmt(1234.5))
        assertEquals("3", Dm.fmt(3.0))
    }
}
