/*
 * Draws a full-width rounded track painted with C.lav, then a rounded fill in the given color on
 * top.
 */
package app.lorsalix

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View

/** RTL-aware progress bar. */
internal class Pbar(ctx: Context, private val pct: Float, private val fill: Int) : View(ctx) {
    private val p = Paint(Paint.ANTI_ALIAS_FLAG)
    override fun onDraw(c: Canvas) {
        val w = width.toFloat(); val h = height.toFloat(); val r = h / 2f
        p.color = C.lav; c.drawRoundRect(0f, 0f, w, h, r, r, p)
        // pct is read as a percentage, so 40 on a 300px bar gives a 120px fill.
        val fw = w * pct / 100f
        // In RTL the fill starts at w - fw and grows from the right edge; a zero width draws
        // nothing.
        if (fw > 0f) { p.color = fill; val x0 = if (layoutDirection == LAYOUT_DIRECTION_RTL) w - fw else 0f; c.drawRoundRect(x0, 0f, x0 + fw, h, r, r, p) }
    }
}
