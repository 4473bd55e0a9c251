/*
 * Only the width spec is rewritten; the height spec reaches LinearLayout untouched.
 */
package app.lorsalix

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/** A LinearLayout with a hard maximum width. */
internal class MaxWidthLinear(ctx: Context, private val maxPx: Int) : LinearLayout(ctx) {
    override fun onMeasure(w: Int, h: Int) {
        // Above maxPx the spec becomes EXACTLY maxPx whatever its mode, so 1200 offered with an
        // 800 cap measures at exactly 800.
        val ww = if (View.MeasureSpec.getSize(w) > maxPx) View.MeasureSpec.makeMeasureSpec(maxPx, View.MeasureSpec.EXACTLY) else w
        super.onMeasure(ww, h)
    }
}
