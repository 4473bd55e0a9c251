/*
 * Shorthand layout-size constants for building views in code.
 */
package app.lorsalix

import android.widget.LinearLayout

const val MATCH = LinearLayout.LayoutParams.MATCH_PARENT
const val WRAP = LinearLayout.LayoutParams.WRAP_CONTENT
