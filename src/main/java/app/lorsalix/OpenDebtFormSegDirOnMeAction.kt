package app.lorsalix

import android.widget.LinearLayout
import kotlin.jvm.internal.Ref.ObjectRef

/** Sets dir to "onMe" and re-renders the direction segment. */
internal class OpenDebtFormSegDirOnMeAction(
    private val dir: ObjectRef<String?>,
    private val segHost: LinearLayout,
    private val activity: MainActivity
) : () -> Unit {
    override fun invoke() {
        // This value is written to the debt's "direction" on save.
        dir.element = "onMe"
        // Re-rendered so the segment highlights the new choice.
        MainActivity.openDebtFormSegDir(segHost, activity, dir)
    }
}
