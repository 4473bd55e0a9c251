/*
 * Stores i plus one in the shared ref, which OpenDebtFormOverDefault reverses.
 */
package app.lorsalix

internal class OpenDebtFormOverSet(private val overTimes: kotlin.jvm.internal.Ref.IntRef) :
    (Int) -> Unit {
    override fun invoke(i: Int) {
        overTimes.element = i + 1
    }
}
