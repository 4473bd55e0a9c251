/*
 * A ScrollView that replaces the parent's height spec with AT_MOST maxH, so short content wraps
 * and tall content is capped.
 */
package app.lorsalix

import android.content.Context
import android.widget.ScrollView

class CappedScroll(ctx: Context, private val maxH: Int) : ScrollView(ctx) {
    override fun onMeasure(w: Int, h: Int) {
        super.onMeasure(w, MeasureSpec.makeMeasureSpec(maxH, MeasureSpec.AT_MOST))
    }
}
