/*
 * Debt and reminder logic over a JSON state that holds a debts array plus meta and settings
 * objects. A debt's total is its base amount plus its increases, and paid is the sum of its
 * payments. Remaining, settled, status, the very-late check and reminder selection all come from
 * those sums and from the due date compared with today. Other helpers format amounts, dates and
 * day counts as Arabic text, and build a WhatsApp link with a ready message from a phone number
 * and a debt.
 */
package app.lorsalix

import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Calendar
import java.util.Locale

/**
 * منطق الديون والتذكيرات.
 */
object Dm {

    // ── الحالة: {debts:[], meta:{}, settings:{}} ──
    fun newState(): JSONObject = JSONObject()
        .put("debts", JSONArray())
        .put("meta", JSONObject().put("lastNotif", JSONObject()))
        .put("settings", JSONObject())

    /**
     * Returns null for unparsable text or a state with no debts array. Otherwise it adds any
     * missing meta or settings object in place, so later code can read both.
     */
    fun parseState(json: String): JSONObject? = try {
        val s = JSONObject(json)
        if (s.optJSONArray("debts") == null) null
        else {
            if (s.optJSONObject("meta") == null) s.put("meta", JSONObject().put("lastNotif", JSONObject()))
            if (s.optJSONObject("settings") == null) s.put("settings", JSONObject())
            s
        }
    } catch (e: Exception) { null }

    /**
     * Entries that are not objects are skipped, and a null array gives an empty list.
     */
    fun list(a: JSONArray?): List<JSONObject> {
        val r = ArrayList<JSONObject>()
        if (a != null) for (i in 0 until a.length()) {
            val o = a.optJSONObject(i)
            if (o != null) r.add(o)
        }
        return r
    }

    fun payments(d: JSONObject) = list(d.optJSONArray("payments"))
    fun increases(d: JSONObject) = list(d.optJSONArray("increases"))

    fun total(d: JSONObject): Double = d.optDouble("amount", 0.0) + increases(d).sumOf { it.optDouble("amount", 0.0) }
    fun paid(d: JSONObject): Double = payments(d).sumOf { it.optDouble("amount", 0.0) }
    /**
     * Clamped at zero, so overpaying never shows as a negative balance.
     */
    fun remaining(d: JSONObject): Double = Math.max(0.0, total(d) - paid(d))
    /**
     * The 0.004 tolerance absorbs floating error: 100 paid as 33.33 + 33.33 + 33.34 may not
     * subtract to exactly zero, but it still counts as settled.
     */
    fun settled(d: JSONObject): Boolean = remaining(d) <= 0.004
    fun prio(d: JSONObject): Int = d.optInt("priority", 0)
    fun due(d: JSONObject): String = sOpt(d, "dueDate")
    /** The string under key; "" when the key is missing or holds JSON null. */
    fun sOpt(o: JSONObject, key: String): String = if (o.isNull(key)) "" else o.optString(key)

    /**
     * Base-36 timestamp plus five base-36 characters of a random number. Adding 1679616, which is
     * 36^4, guarantees the random part has at least five digits for take(5).
     */
    fun uid(): String {
        val t = System.currentTimeMillis().toString(36)
        val r = ((Math.random() * 1e9).toLong() + 1679616L).toString(36)
        return t + r.take(5)
    }

    fun todayStr(): String = LocalDate.now().toString()
    /**
     * A bad date falls back to today. diffDays then gives 0, so status reports soon for it.
     */
    fun parseD(s: String): LocalDate = try { LocalDate.parse(s) } catch (e: Exception) { LocalDate.now() }
    /**
     * Positive for future dates and negative when overdue; a due date of yesterday gives -1.
     */
    fun diffDays(s: String): Int = ChronoUnit.DAYS.between(LocalDate.now(), parseD(s)).toInt()

    fun fmtDate(s: String): String = try {
        val d = parseD(s)
        val f = SimpleDateFormat("d MMMM yyyy", Locale.forLanguageTag("ar-EG-u-ca-gregory-nu-latn"))
        // clear() drops the current time of day, and Calendar months are zero-based, hence
        // monthValue - 1.
        val c = Calendar.getInstance().apply { clear(); set(d.year, d.monthValue - 1, d.dayOfMonth) }
        f.format(c.time)
    } catch (e: Exception) { s }

    fun fmt(n: Double): String {
        val df = DecimalFormat("#,##0.##", DecimalFormatSymbols(Locale.US))
        // Rounds to two decimals before formatting, so 1234.567 prints as 1,234.57 and 50.0 prints
        // as 50.
        val v = Math.round(n * 100) / 100.0
        return df.format(v)
    }

    /**
     * A due date in 3 days gives soon and one in 4 gives active, while a due date of today also
     * counts as soon.
     */
    fun status(d: JSONObject): String {
        if (settled(d)) return "done"
        val dd = due(d)
        if (dd.isEmpty()) return "active"
        val days = diffDays(dd)
        return if (days < 0) "late" else if (days <= 3) "soon" else "active"
    }

    /**
     * Reads settings.vlateDays, defaulting to 7 and never going below 1.
     */
    fun vlDays(st: JSONObject): Int = Math.max(1, st.optJSONObject("settings")?.optInt("vlateDays", 7) ?: 7)

    fun isVeryLate(st: JSONObject, d: JSONObject): Boolean {
        if (settled(d)) return false
        val dd = due(d)
        if (dd.isEmpty()) return false
        val days = diffDays(dd)
        if (days >= 0) return false
        // A priority-2 debt is very late from its first overdue day; any other debt only once it
        // is vlDays or more days late, so 7 days with the default.
        return prio(d) == 2 || (-days) >= vlDays(st)
    }

    class RemCfg(val before: List<Int>, val dueTimes: Int, val overTimes: Int)

    fun remCfg(d: JSONObject): RemCfg {
        val rc = d.optJSONObject("rem")
        val b = rc?.optJSONArray("before")
        /**
         * Without a rem.before array the lead days are 10, 5, 2 and 1, while an empty array turns
         * off early reminders.
         */
        val before = if (b != null) (0 until b.length()).map { b.optInt(it) } else listOf(10, 5, 2, 1)
        val dt = rc?.optInt("dueTimes", 0) ?: 0
        val ot = rc?.optInt("overTimes", 0) ?: 0
        /**
         * A zero or missing count falls back to 3 times on the due day and 1 per overdue day.
         * Larger counts are capped at 4 and 3, which are the largest keys of SLOTS and OSLOTS.
         */
        return RemCfg(before, if (dt > 0) Math.min(4, dt) else 3, if (ot > 0) Math.min(3, ot) else 1)
    }

    // ساعات التذكير حسب عدد المرات في اليوم
    val SLOTS: Map<Int, IntArray> = mapOf(
        1 to intArrayOf(9), 2 to intArrayOf(9, 18), 3 to intArrayOf(9, 14, 19), 4 to intArrayOf(8, 12, 16, 20)
    )
    /**
     * Keys 1 to 3 cover every overTimes value remCfg can return.
     */
    val OSLOTS: Map<Int, IntArray> = mapOf(
        1 to intArrayOf(10), 2 to intArrayOf(10, 19), 3 to intArrayOf(9, 14, 20)
    )

    /**
     * days is the count until the due date for soon and the count overdue for late kinds; hit
     * marks a soon day that equals one of the configured lead days.
     */
    class Rem(val d: JSONObject, val kind: String, val days: Int, val hit: Boolean = false)

    fun dayWord(n: Int) = when (n) { 1 -> "يوم"; 2 -> "يومين"; else -> "$n " + (if (n <= 10) "أيام" else "يوم") }

    // ── الفئات ──
    val CATS: List<Pair<String, String>> = listOf(
        "teacher" to "مدرس", "shop" to "متجر", "tire" to "محل كاوتش",
        "market" to "سوبر ماركت", "baker" to "خباز", "mobile" to "محل", "person" to "شخص عادي"
    )

    /**
     * Unknown or missing categories become person, so catLabel finds a match for any id returned
     * here.
     */
    fun catId(d: JSONObject): String {
        val c = d.optString("cat")
        return if (CATS.any { it.first == c }) c else "person"
    }

    fun isShop(d: JSONObject): Boolean = catId(d) == "mobile"

    fun catLabel(id: String): String = CATS.first { it.first == id }.second

    /**
     * Empty for a debt with no due date, a settled debt or an overdue one. Five days uses the
     * plural word, while 11 or more use the singular form.
     */
    fun daysLeftTxt(d: JSONObject, short: Boolean = false): String {
        val dd = due(d)
        if (dd.isEmpty() || settled(d)) return ""
        val days = diffDays(dd)
        if (days < 0) return ""
        if (days == 0) return "السداد النهارده"
        val w = if (days == 1) "يوم واحد" else if (days == 2) "يومين" else "$days " + (if (days <= 10) "أيام" else "يوم")
        return "فاضل $w" + (if (short) "" else " على السداد")
    }

    /** كلمة "يوم/يومين/N أيام" لعدد أيام التأخير. */
    fun lateWord(n: Int): String = when (n) {
        1 -> "يوم"; 2 -> "يومين"; else -> "$n " + (if (n <= 10) "أيام" else "يوم")
    }

    /**
     * Only unsettled debts with remind set and a due date produce entries. A future debt must fall
     * within the largest lead day, so with the defaults days 1 to 10 give soon, with hit true only
     * on 10, 5, 2 or 1.
     */
    fun reminders(st: JSONObject): List<Rem> {
        val out = ArrayList<Rem>()
        for (d in list(st.optJSONArray("debts"))) {
            val dd = due(d)
            if (settled(d) || !d.optBoolean("remind", false)) continue
            if (dd.isEmpty()) continue
            val days = diffDays(dd)
            val cfg = remCfg(d)
            if (days < 0) out.add(Rem(d, if (isVeryLate(st, d)) "vlate" else "late", -days))
            else if (days == 0) out.add(Rem(d, "today", 0))
            else if (cfg.before.isNotEmpty() && days <= cfg.before.max()) out.add(Rem(d, "soon", days, cfg.before.contains(days)))
        }
        val ord = mapOf("vlate" to 0, "late" to 1, "today" to 2, "soon" to 3)
        // Orders vlate, late, today, then soon, and within one kind puts larger days first, so the
        // most overdue debt comes first.
        return out.sortedWith(Comparator { a, b ->
            val o = ord[a.kind]!! - ord[b.kind]!!
            if (o == 0) b.days - a.days else o
        })
    }

    fun remSummary(d: JSONObject): String {
        val cfg = remCfg(d)
        // Lead days are listed largest first, for example 10، 5، 2، 1.
        val b = cfg.before.sortedDescending().joinToString("، ")
        return (if (b.isNotEmpty()) "قبل $b يوم، " else "") +
               "يوم السداد ${cfg.dueTimes} مرات، وبعد التأخير ${cfg.overTimes}× يوميًا لحد السداد"
    }

    /** أرقام الهاتف بالصيغة الدولية بدون "+"؛ الرقم المحلي المبدوء بـ 0 يُسبق بـ 20. */
    fun phoneDigits(p: String): String {
        // Keeps only digits and plus signs; a leading plus means the number is already
        // international.
        val s = p.replace(Regex("[^\\d+]"), "")
        if (s.startsWith("+")) return s.substring(1).replace(Regex("\\D"), "")
        var d = s.replace(Regex("\\D"), "")
        // 01012345678 becomes 201012345678, and 00441234 becomes 441234.
        if (d.startsWith("00")) d = d.substring(2)
        else if (d.startsWith("0")) d = "20" + d.substring(1)
        return d
    }

    /**
     * رابط واتساب بنص جاهز. {dg: أرقام الهاتف، d: الدين}.
     */
    fun waUrl(dg: String, d: JSONObject): String {
        val rem = remaining(d)
        if (rem <= 0.004) return "https://wa.me/$dg"   // تم السداد: مجرّد فتح المحادثة
        var lastPay: JSONObject? = null
        // Date strings are compared as text, and >= makes the later array entry win a tie.
        for (p in d.optJSONArray("payments")?.let { a -> (0 until a.length()).mapNotNull { a.optJSONObject(it) } } ?: emptyList()) {
            if (lastPay == null || p.optString("date") >= lastPay.optString("date")) lastPay = p
        }
        // The onMe direction switches the wording to a debt the user owes.
        val onMe = d.optString("direction") == "onMe"
        val name = if (onMe) "عليا" else "عليك"
        // With a positive last payment the message rebuilds the earlier balance: 300 remaining
        // after paying 200 reads as 500, paid 200, remaining 300.
        val text = if (lastPay != null && lastPay.optDouble("amount") > 0.004) {
            val a = lastPay.optDouble("amount")
            "كان $name ${fmt(rem + a)}، اتدفع ${fmt(a)}، الباقي ${fmt(rem)}"
        } else {
            "${if (onMe) "باقي عليا " else "عليك " }${fmt(rem)} ج.م"
        }
        // Uri.encode percent-encodes the Arabic text so it can sit in the query string.
        return "https://wa.me/$dg?text=" + Uri.encode(text)
    }
}
