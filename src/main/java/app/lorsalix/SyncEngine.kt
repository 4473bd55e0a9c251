package app.lorsalix

import android.content.Context
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * مزامنة البيانات مع حساب على السيرفر. الشبكة في خيط جانبي واحد بالترتيب، والنتيجة على الخيط
 * الرئيسي. عنوان السيرفر في prefs تحت "syncUrl".
 */
class SyncEngine(c: Context) {
    /** نتيجة عملية؛ state هي البيانات اللي نزلت من الحساب لما تنزل. */
    class Res(val ok: Boolean, val msg: String, val state: JSONObject? = null)

    private class Refused(msg: String) : Exception(msg)

    private val p = Store.prefs(c)
    private val bg = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    val online: Boolean get() = p.getString("mode", "local") == "online" && p.contains("token")
    val email: String get() = p.getString("email", "") ?: ""

    fun setMode(m: String) = p.edit().putString("mode", m).apply()

    /** Marks this text of the data as changed since the last sync; the sync that uploads it clears the mark. */
    fun noteSave(state: JSONObject) = p.edit().putInt("pending", state.toString().hashCode()).apply()

    fun signIn(email: String, pw: String, cb: (Res) -> Unit) = login("signin", email, pw, cb)

    fun signUp(email: String, pw: String, cb: (Res) -> Unit) = login("signup", email, pw, cb)

    private fun login(path: String, email: String, pw: String, cb: (Res) -> Unit) = work(cb) {
        val r = call("POST", "/$path", JSONObject().put("email", email).put("password", pw), null)
        p.edit().putString("email", email).putString("token", r.getString("token")).remove("rev").apply()
        Res(true, "")
    }

    fun recover(email: String, cb: (Res) -> Unit) = work(cb) {
        call("POST", "/recover", JSONObject().put("email", email), null)
        Res(true, "")
    }

    fun signOut() {
        p.edit().putString("mode", "local").remove("token").remove("email").remove("rev").remove("pending").apply()
        SyUi.text = null; SyUi.ok = true
    }

    /**
     * The local data goes up when it changed since the last sync; else newer data on the server
     * comes down. A device that never synced with this account (rev 0) takes the account's data
     * when it has any, so signing in on a new device does not wipe the account.
     */
    fun sync(state: JSONObject, cb: (Res) -> Unit) {
        val text = state.toString()
        val token = p.getString("token", null)
        work(cb) {
            val rev = p.getLong("rev", 0)
            val pending = p.contains("pending")
            val r = call("GET", "/data", null, token)
            val srev = r.optLong("rev")
            if (srev > 0 && (rev == 0L || (!pending && srev > rev))) {
                val st = Dm.parseState(r.optString("data")) ?: throw Refused("البيانات على الحساب مش سليمة")
                p.edit().putLong("rev", srev).remove("pending").apply()
                Res(true, "نزلت آخر نسخة من الحساب", st)
            } else if (pending || srev == 0L) {
                val w = call("PUT", "/data", JSONObject().put("data", text), token)
                val e = p.edit().putLong("rev", w.getLong("rev"))
                if (p.getInt("pending", 0) == text.hashCode()) e.remove("pending")
                e.apply()
                Res(true, "اترفعت بياناتك على الحساب")
            } else Res(true, "بياناتك متزامنة")
        }
    }

    private fun work(cb: (Res) -> Unit, job: () -> Res) {
        bg.execute {
            val r = try { job() } catch (e: Refused) { Res(false, e.message ?: "") } catch (e: Exception) { Res(false, "مفيش اتصال بالسيرفر، جرّب تاني") }
            main.post { cb(r) }
        }
    }

    private fun call(method: String, path: String, body: JSONObject?, token: String?): JSONObject {
        val con = URL(p.getString("syncUrl", "http://localhost:8787") + path).openConnection() as HttpURLConnection
        con.requestMethod = method
        con.connectTimeout = 8000; con.readTimeout = 15000
        if (token != null) con.setRequestProperty("Authorization", "Bearer $token")
        if (body != null) {
            con.doOutput = true
            con.setRequestProperty("Content-Type", "application/json")
            con.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val code = con.responseCode
        val o = JSONObject((if (code < 400) con.inputStream else con.errorStream).use { it.readBytes().toString(Charsets.UTF_8) })
        if (code >= 400) throw Refused(ERRORS[o.optString("error")] ?: "السيرفر رفض الطلب")
        return o
    }

    private companion object {
        val ERRORS = mapOf(
            "exists" to "الإيميل ده عليه حساب قبل كده",
            "login" to "الإيميل أو الباسورد غلط",
            "unknown" to "مفيش حساب بالإيميل ده",
            "auth" to "ادخل على حسابك تاني",
        )
    }
}
