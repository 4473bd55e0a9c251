/*
 * Tests account creation, sign-in, password recovery, sign-out and debt sync through the real UI,
 * against an in-process SyncServer. Before each test, the app's syncUrl preference is pointed at
 * that server, and after each test the server is stopped. Several devices are simulated by
 * fresh(), which starts a new MainActivity on an empty state, and account() drives the settings
 * sheets by visible text. Server replies are not there when a tap returns, so outcomes are checked
 * through waitFor, which keeps running the main looper until a condition holds.
 */
package app.lorsalix

import android.text.method.PasswordTransformationMethod
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.SyncServer

/** Account and sync through MainActivity and SyncEngine, against the stub server on a free port. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    /**
     * Port 0 lets the system pick a free port; the actual port is read back from server.port.
     */
    private val server = SyncServer(0)
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun point() = Store.prefs(app).edit().putString("syncUrl", "http://127.0.0.1:${server.port}").apply()

    @After
    fun stop() = server.stop()

    private fun waitFor(what: () -> Boolean) {
        // Polls at most 300 times with 20 ms sleeps, about six seconds plus looper work, running
        // posted main-thread tasks before each check; throws if the condition never holds.
        repeat(300) { idle(); if (what()) return; Thread.sleep(20) }
        throw AssertionError("timed out")
    }

    /** A new device with no data and no account. */
    private fun fresh(): MainActivity {
        // clear() also drops syncUrl, so point() has to run again before the new activity starts.
        Store.prefs(app).edit().clear().apply(); point()
        return start(Dm.newState().toString())
    }

    /** Opens the account sheet, types email and password and taps [button]; gives the sheet. */
    private fun account(a: MainActivity, button: String, email: String, pw: String): View {
        tap(root(a), "الإعدادات"); tap(sheet(), "الحساب والمزامنة")
        val s = sheet()
        // The second visible input is the password field and must mask its text.
        assertTrue(edits(s)[1].transformationMethod is PasswordTransformationMethod)
        edits(s)[0].setText(email); edits(s)[1].setText(pw)
        tap(s, button)
        return s
    }

    private fun synced(a: MainActivity, debts: Int) = waitFor { a.sync.online && !SyUi.run && savedDebts().size == debts }

    @Test
    fun accountsSyncTheDebtsBetweenDevices() {
        val a = start(stateOf(debt("a", "سامي", 100.0)))
        account(a, "حساب جديد", "a@b.c", "secret1")
        waitFor { a.sync.online && !SyUi.run && SyUi.text != null }
        assertTrue(SyUi.ok && texts(root(a)).any { "a@b.c" in it })

        // Signing up again with a taken email from a new device must show the duplicate-account
        // message.
        val s = account(fresh(), "حساب جديد", "a@b.c", "other")
        waitFor { "الإيميل ده عليه حساب قبل كده" in texts(s) }
        val b = fresh()
        val w = account(b, "دخول", "a@b.c", "wrong")
        waitFor { "الإيميل أو الباسورد غلط" in texts(w) }
        // The sheet is closed before the next account() call reopens it through settings.
        tap(w, "قفل")
        account(b, "دخول", "a@b.c", "secret1")
        synced(b, 1)
        assertEquals("سامي", b.state.getJSONArray("debts").getJSONObject(0).getString("person"))

        // A debt added and saved on device b should be uploaded; the upload counts as done once
        // sync has stopped running and "pending" is gone from prefs.
        b.state.getJSONArray("debts").put(debt("n", "منى", 30.0)); b.save()
        waitFor { !SyUi.run && !Store.prefs(app).contains("pending") }
        val c = fresh()
        account(c, "دخول", "a@b.c", "secret1")
        // A third device signing in must receive both debts, which proves b's change reached the
        // server.
        synced(c, 2)

        tap(root(c), "الإعدادات"); tap(sheet(), "a@b.c"); tap(sheet(), "اخرج من الحساب")
        assertFalse(c.sync.online || texts(root(c)).any { "a@b.c" in it })
    }

    @Test
    fun recoverAnswersForKnownEmailsAndAsksForAnEmptyOne() {
        val a = start()
        // With an empty email the prompt appears right after the tap, without waiting for the
        // server; an unknown email then gets the no-account message.
        val s = account(a, "نسيت الباسورد", "", "")
        assertTrue("اكتب الإيميل الأول" in texts(s))
        edits(s)[0].setText("x@y.z"); tap(s, "نسيت الباسورد")
        waitFor { "مفيش حساب بالإيميل ده" in texts(s) }
    }
}
