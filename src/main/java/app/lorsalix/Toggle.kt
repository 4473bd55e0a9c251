/*
 * Draws a pill-shaped switch whose knob slides between two end points as pos animates. A click
 * flips on, reports it through cb, then animates from the current pos, so a tap during an
 * animation reverses it smoothly.
 */
package app.lorsalix

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/** 开关控件 —— 平滑滑动 + 开关色变。 */
class Toggle(ctx: Context, private val ui: Ui, var on: Boolean, private val cb: (Boolean) -> Unit) : View(ctx) {
    private var pos = if (on) 1f else 0f     // 0~1，动画进度
    private val p = Paint(Paint.ANTI_ALIAS_FLAG)
    init {
        setOnClickListener {
            on = !on
            cb(on)
            ValueAnimator.ofFloat(pos, if (on) 1f else 0f).apply {
                duration = 180
                addUpdateListener { pos = it.animatedValue as Float; invalidate() }
                start()
            }
        }
    }
    /**
     * Jumps straight to the new state without animating and without calling cb.
     */
    fun set(v: Boolean) { on = v; pos = if (v) 1f else 0f; invalidate() }
    override fun onMeasure(w: Int, h: Int) = setMeasuredDimension(ui.dp(46), ui.dp(26))
    override fun onDraw(c: Canvas) {
        val w = width.toFloat(); val h = height.toFloat()
        p.color = if (pos > 0.5f) C.green else C.lav2   // 过半为开色（绿），否则灰
        c.drawRoundRect(0f, 0f, w, h, h / 2, h / 2, p)
        val r = ui.dp(10).toFloat(); val pad = ui.dp(3).toFloat()
        // These are the bounds of the knob centre, which at the fixed 46dp width run from 13dp to
        // 33dp.
        val lo = pad + r; val hi = w - pad - r
        p.color = C.white
        c.drawCircle(hi + (lo - hi) * pos, h / 2, r, p)
    }
}
