package app.lorsalix

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.TimeZone

/** Alarms at the reminder hours, REPOST and SNOOZE through ActionReceiver, and the bell. */
@RunWith(RobolectricTestRunner::class)
class RemindersTest {
    private val zone = TimeZone.getDefault()
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    private val notes get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** A zone where it is now 12 o'clock, so the hours of today's slots are known. */
    @Before
    fun noon() = TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format(12 - Instant.now().atZone(ZoneId.of("UTC")).hour)))

    @After
    fun back() = TimeZone.setDefault(zone)

    private fun reminding(id: String, person: String, due: Int) = debt(id, person, 100.0, due = day(due))
        .put("remind", true).put("rem", JSONObject().put("dueTimes", 2))

    private fun receive(action: String, id: String) = ActionReceiver().onReceive(app, Intent("app.lorsalix.$action").putExtra("debtId", id))

    private fun hourOf(ms: Long) = LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).hour

    @Test
    fun planSetsAnAlarmForADueDebtOnly() {
        start(stateOf(reminding("t", "سامي", 0), reminding("s", "منى", 0).put("amount", 0.0)))
        assertEquals(listOf("t" to 18), alarms.map { shadowOf(it.operation).savedIntent.getStringExtra("debtId") to hourOf(it.triggerAtMs) })
    }

    @Test
    fun repostNotifiesOncePerSlotAndSnoozeHidesIt() {
        Store.save(app, stateOf(reminding("t", "سامي", 0), reminding("off", "منى", 0).put("remind", false)))
        receive("REPOST", "off")
        assertTrue(notes.isEmpty())
        receive("REPOST", "t")
        assertEquals("سامي", notes.single().extras.getString("android.title"))
        assertEquals(day(0) + "T9", saved().getJSONObject("meta").getJSONObject("lastNotif").getString("t"))
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        receive("REPOST", "t")
        assertTrue(notes.isEmpty())
        receive("REPOST", "t"); receive("SNOOZE", "t")
        val later = alarms.single().triggerAtMs - System.currentTimeMillis()
        assertTrue(notes.isEmpty() && later in 3_500_000..3_600_000)
        receive("REPOST", "t")
        assertEquals(1, notes.size)
    }

    @Test
    fun bellListsTheLateDebtFirst() {
        val a = start(stateOf(reminding("t", "سامي", 0), reminding("l", "منى", -2)))
        tap(root(a), "التذكيرات")
        val t = texts(sheet())
        assertTrue(t.indexOf("منى") < t.indexOf("سامي") && "متأخر يومين" in t && "السداد النهارده" in t)
    }
}
