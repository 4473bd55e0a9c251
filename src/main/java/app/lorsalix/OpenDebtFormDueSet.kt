/*
 * Stores i plus one in the shared ref, so an i of 0 stores 1.
 */
package app.lorsalix

internal class OpenDebtFormDueSet(private val dueTimes: kotlin.jvm.internal.Ref.IntRef) :
    (Int) -> Unit {
    override fun invoke(i: Int) {
        dueTimes.element = i + 1
    }
}
