/*
 * Builds the app's right-to-left Android screens in code, returning plain Views with no XML
 * layouts. Ui converts dp values to pixels with the screen density and caches one Cairo typeface
 * per weight, so every text helper gets the same font. The basic builders (shape, tv, icon, lp,
 * vbox, hbox) feed the composite ones (btn, card, chip, edit, field, note, seg, secH, empty, grid,
 * avatar). Those return configured but unattached views, and the caller adds them to a parent. All
 * Views use the ctx given to the constructor, so a Ui should live no longer than that Context.
 */
package app.lorsalix

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.roundToInt

/** أدوات بناء الواجهة (خط Cairo + ظلال ناعمة + RTL) كـ Views. */
class Ui(val ctx: Context) {
    /**
     * Pixels per dp for this screen; every size passed to the helpers below is in dp and goes
     * through dp().
     */
    val dens = ctx.resources.displayMetrics.density
    /**
     * Rounds to the nearest pixel, e.g. with density 2.75, dp(14) = 38.5, which becomes 39 px.
     */
    fun dp(v: Number) = (v.toFloat() * dens).roundToInt()
    val widthDp get() = ctx.resources.configuration.screenWidthDp
    /**
     * Keyed by font weight so each weight is built at most once per Ui; a fallback typeface is
     * cached too, so a failed load is not retried.
     */
    private val faces = HashMap<Int, Typeface>()

    /** Cairo variable من الأصول بالوزن المطلوب. */
    fun face(w: Int): Typeface = faces.getOrPut(w) {
        // Any exception while reading or building the asset falls through to the same weight-based
        // fallback as a null build result.
        try {
            // Sets the variable font's 'wght' axis directly, so any weight such as 600, 800 or 900
            // gets its own face.
            Typeface.Builder(ctx.assets, "Cairo.ttf").setFontVariationSettings("'wght' $w").build()
                ?: Typeface.create(Typeface.DEFAULT, if (w >= 700) Typeface.BOLD else Typeface.NORMAL)
        } catch (_: Throwable) {
            // The fallback only distinguishes bold from normal: w = 700 and above is BOLD, so 600
            // becomes NORMAL and 800 or 900 become BOLD.
            Typeface.create(Typeface.DEFAULT, if (w >= 700) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    // ── أشكال ──────────────────────────────────────────────────────────────
    fun shape(color: Int, r: Float, stroke: Int = 0, sw: Float = 0f) =
        GradientDrawable().apply { setColor(color); cornerRadius = dp(r).toFloat(); if (sw > 0) setStroke(dp(sw), stroke) }

    fun shapeTop(color: Int, r: Float) = GradientDrawable().apply {
        setColor(color)
        // Only the first four entries are non-zero, which rounds the top-left and top-right
        // corners and leaves the bottom edge square.
        cornerRadii = floatArrayOf(dp(r).toFloat(),dp(r).toFloat(),dp(r).toFloat(),dp(r).toFloat(),0f,0f,0f,0f)
    }

    // ── عناصر ──────────────────────────────────────────────────────────────
    fun tv(t: CharSequence, size: Float = 14f, w: Int = 600, color: Int = C.navy) =
        TextView(ctx).apply {
            // textSize is in sp, and the face is taken from the per-weight cache.
            text = t; textSize = size; typeface = face(w); setTextColor(color)
            // Turning off font padding and using a 1.25 line-height multiplier keep the spacing
            // the same across the Cairo and fallback faces; text direction is forced RTL.
            includeFontPadding = false; setLineSpacing(0f, 1.25f); textDirection = View.TEXT_DIRECTION_RTL
        }

    // أيقونة من res/drawable (اسم بلا بادئة ic_). تُلوَّن بـ tint وتُقاس بـ sizeDp.
    fun icon(name: String, sizeDp: Number, color: Int): ImageView = ImageView(ctx).apply {
        try {
            // Looks up the resource by name at runtime, so a missing ic_ drawable is found only
            // when the app runs, not when it is built.
            val id = ctx.resources.getIdentifier("ic_$name", "drawable", ctx.packageName)
            // mutate() gives this view its own drawable state, so the tint does not spread to
            // other users of the same resource.
            val dr = ctx.getDrawable(id)?.mutate()
            dr?.setTint(color)
            setImageDrawable(dr)
        } catch (_: Throwable) {}
        layoutParams = LinearLayout.LayoutParams(dp(sizeDp), dp(sizeDp))
    }

    // نص بـ رقم وحدة صغير
    fun withUnit(text: String, small: String, smallSize: Int, smallColor: Int): CharSequence {
        val s = SpannableString("$text $small")
        // The span starts after the text and the separating space, e.g. text "12" and small "min"
        // give "12 min" with spans over 3..6.
        val i = text.length + 1
        // true means smallSize is read as dp, not raw pixels.
        s.setSpan(AbsoluteSizeSpan(smallSize, true), i, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        s.setSpan(ForegroundColorSpan(smallColor), i, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }

    fun press(v: View, scale: Float = .97f) {
        // Installing this replaces any touch listener already on v.
        v.setOnTouchListener { view, e ->
            when (e.actionMasked) {
                // Shrinks the view while the finger is down and restores it on release or cancel.
                MotionEvent.ACTION_DOWN -> view.animate().scaleX(scale).scaleY(scale).setDuration(100).start()
                // Returning false leaves the event unconsumed, so the normal click handling set by
                // click() still runs.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.animate().scaleX(1f).scaleY(1f).setDuration(140).start()
            }; false
        }
    }

    fun click(v: View, scale: Float = .97f, f: () -> Unit) {
        // The click listener and the press animation both go on v, so tapping gives visual
        // feedback and runs f.
        v.isClickable = true; v.setOnClickListener { f() }; press(v, scale)
    }

    fun lp(w: Int = LinearLayout.LayoutParams.MATCH_PARENT, h: Int = LinearLayout.LayoutParams.WRAP_CONTENT,
           l: Number = 0, t: Number = 0, r: Number = 0, b: Number = 0, weight: Float = 0f) =
        LinearLayout.LayoutParams(w, h, weight).apply {
            // Margins use start and end, so they swap sides automatically in RTL layouts.
            marginStart = dp(l); topMargin = dp(t); marginEnd = dp(r); bottomMargin = dp(b)
        }

    fun vbox() = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
    fun hbox() = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL }

    // ── مكتبة بناء بسيطة ────────────────────────────────────────────────────
    // زر: أنماط ألوان + أيقونة اختيارية
    fun btn(text: String, style: String, icon: String? = null, small: Boolean = false, f: (() -> Unit)? = null): LinearLayout {
        // Maps the style name to a background and foreground colour; an unknown style falls to the
        // last branch.
        val (bg, fg) = when (style) {
            "green" -> C.greenBg to C.greenD
            "navy" -> C.navy to C.white
            "danger" -> C.coralBg to C.coralD
            "ghostdanger" -> C.lav to C.coralD
            "plaindanger" -> Color.TRANSPARENT to C.coralD
            "coral" -> C.coral to C.white
            "plain" -> Color.TRANSPARENT to C.navy2
            else -> C.lav to C.navy2
        }
        val b = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
        // Transparent styles get no background drawable at all, only the text and icon colour.
        if (bg != Color.TRANSPARENT) b.background = shape(bg, 16f)
        // small uses 11 dp of vertical padding instead of 14, together with 13 sp text instead of
        // 15.
        val py = dp(if (small) 11 else 14); b.setPadding(dp(8), py, dp(8), py)
        // Only the coral style is raised with a shadow.
        if (style == "coral") b.elevation = dp(3).toFloat()
        icon?.let {
            val iv = icon(it, 17, fg)
            b.addView(iv, LinearLayout.LayoutParams(dp(17), dp(17)).apply { marginEnd = dp(5) })
        }
        b.addView(tv(text, if (small) 13f else 15f, 900, fg).apply { gravity = Gravity.CENTER })
        // Without f the button has no click handler and no press animation.
        if (f != null) click(b, .97f, f)
        return b
    }
    // بطاقة بيضاء
    fun card() = vbox().apply {
        // White rounded panel with a small shadow and 14 dp padding on every side.
        background = shape(Color.WHITE, 20f); elevation = dp(2).toFloat(); setPadding(dp(14), dp(14), dp(14), dp(14))
    }
    // شارة
    fun chip(text: String, bg: Int, fg: Int, icon: String? = null) = hbox().apply {
        // A 99 dp radius is larger than half the chip's height, which gives it fully round ends.
        background = shape(bg, 99f); setPadding(dp(9), dp(3), dp(9), dp(3)); gravity = Gravity.CENTER
        icon?.let {
            val iv = icon(it, 13, fg)
            addView(iv, LinearLayout.LayoutParams(dp(13), dp(13)).apply { marginEnd = dp(4) })
        }
        addView(tv(text, 11f, 800, fg))
    }
    // خلفية حقل الإدخال + حقل نص (EditText)
    fun inputBg() = StateListDrawable().apply {
        // The focused state must be added first, because StateListDrawable uses the first entry
        // that matches.
        addState(intArrayOf(android.R.attr.state_focused), shape(Color.WHITE, 14f, C.navy, 2f))
        // The empty state set matches every state, so this is the default: the same 2 dp stroke,
        // with colour 0 (transparent).
        addState(intArrayOf(), shape(Color.WHITE, 14f, 0, 2f))
    }
    fun edit(hint: String = "", type: Int = InputType.TYPE_CLASS_TEXT, multiline: Boolean = false) =
        EditText(ctx).apply {
            this.hint = hint; setHintTextColor(C.muted)
            // The multi-line flag is combined with the caller's input type rather than replacing
            // it.
            inputType = type or if (multiline) InputType.TYPE_TEXT_FLAG_MULTI_LINE else 0
            textSize = 14f; typeface = face(600); setTextColor(C.navy)
            background = inputBg(); setPadding(dp(14), dp(12), dp(14), dp(12))
            // Multi-line fields start at the top-left in typing order; single-line fields are
            // centred vertically.
            includeFontPadding = false; gravity = if (multiline) Gravity.TOP or Gravity.START else Gravity.CENTER_VERTICAL or Gravity.START
            textDirection = View.TEXT_DIRECTION_RTL
            if (multiline) minHeight = dp(70)
            setSingleLine(!multiline)
        }
    // تسمية حقل
    fun label(t: String) = tv(t, 12.5f, 800, C.navy2).apply { layoutParams = lp(b = 6) }
    // حقل كامل: تسمية فوق + إدخال
    fun field(label: String, input: View) = vbox().apply {
        // The 14 dp bottom margin separates stacked fields, and label() adds 6 dp below the label.
        layoutParams = lp(b = 14)
        addView(label(label)); addView(input, lp())
    }
    // ملاحظة ملوّنة
    fun note(text: CharSequence, bg: Int = C.amberBg, fg: Int = C.noteText, icon: String? = null) = hbox().apply {
        background = shape(bg, 14f); setPadding(dp(14), dp(11), dp(14), dp(11))
        icon?.let {
            val iv = icon(it, 15, fg)
            addView(iv, LinearLayout.LayoutParams(dp(15), dp(15)).apply { marginEnd = dp(5); gravity = Gravity.TOP })
        }
        // Zero width with weight 1 lets the text take the space left beside the icon and wrap
        // there; the icon stays aligned to the top line.
        addView(tv(text, 12f, 700, fg).apply { setLineSpacing(0f, 1.5f) }, LinearLayout.LayoutParams(0, WRAP, 1f))
    }

    fun seg() = hbox().apply { background = shape(Color.WHITE, 14f); setPadding(dp(4), dp(4), dp(4), dp(4)) }
    fun segBtn(text: String, on: Boolean, onBg: Int, onFg: Int, icon: String? = null, f: () -> Unit) =
        hbox().apply {
            gravity = Gravity.CENTER; setPadding(dp(4), dp(10), dp(4), dp(10))
            // Only the selected segment gets a filled background; the others stay transparent with
            // muted text.
            background = shape(if (on) onBg else Color.TRANSPARENT, 11f)
            val fg = if (on) onFg else C.muted
            addView(tv(text, 13f, 800, fg).apply { gravity = Gravity.CENTER })
            icon?.let {
                val iv = icon(it, 14, fg)
                // The icon comes after the text here, unlike btn and chip, which put it first.
                addView(iv, LinearLayout.LayoutParams(dp(14), dp(14)).apply { marginStart = dp(3) })
            }
            // Plain click only, with no press animation.
            isClickable = true; setOnClickListener { f() }
        }
    // عنوان قسم
    fun secH(title: CharSequence, icon: String? = null, color: Int = C.navy) = hbox().apply {
        layoutParams = lp(b = 10); setPadding(dp(2), 0, dp(2), 0)
        icon?.let {
            val iv = icon(it, 17, color)
            addView(iv, LinearLayout.LayoutParams(dp(17), dp(17)).apply { marginEnd = dp(5) })
        }
        addView(tv(title, 15f, 800, color))
    }
    // حالة فارغة
    fun empty(icon: String, text: String, pad: Int = 48) = vbox().apply {
        // pad sets both the top and bottom padding, in dp.
        gravity = Gravity.CENTER_HORIZONTAL; setPadding(dp(20), dp(pad), dp(20), dp(pad))
        val iv = icon(icon, 44, C.muted)
        addView(iv, LinearLayout.LayoutParams(dp(44), dp(44)).apply { gravity = Gravity.CENTER_HORIZONTAL; bottomMargin = dp(10) })
        addView(tv(text, 14f, 700, C.muted).apply { gravity = Gravity.CENTER; setLineSpacing(0f, 1.55f) })
    }
    // شبكة بأعمدة متساوية
    // كل خلايا الصف لها نفس العرض (LinearLayout + weight)
    fun grid(items: List<View>, cols: Int, gap: Int = 12): LinearLayout = vbox().apply {
        // i is the index of the first item in each row and moves forward by cols after every row.
        var i = 0
        while (i < items.size) {
            val row = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
            for (c in 0 until cols) {
                val idx = i + c
                if (idx < items.size) {
                    // Each cell has zero width and weight 1, so all columns share the row equally;
                    // gap is a start margin on every cell except the first.
                    row.addView(items[idx], LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply { if (c > 0) marginStart = dp(gap) })
                } else {
                    // Fills an incomplete last row, e.g. 5 items in 2 columns gives rows [0,1],
                    // [2,3] and [4, filler], so item 4 keeps half the width.
                    row.addView(View(ctx), LinearLayout.LayoutParams(0, 1, 1f).apply { if (c > 0) marginStart = dp(gap) }) // فراغ يحفظ العرض
                }
            }
            addView(row, lp())
            i += cols
        }
    }


    // أفاتار بحرف
    fun avatar(ch: String, toMe: Boolean, size: Int, textSp: Float, radius: Float) = tv(ch, textSp, 900, C.white).apply {
        // toMe chooses between the two background colours; the view is a square of size dp with
        // corner radius radius.
        gravity = Gravity.CENTER; background = shape(if (toMe) C.green else C.coral, radius)
        layoutParams = LinearLayout.LayoutParams(dp(size), dp(size))
    }
}
