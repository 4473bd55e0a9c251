/*
 * Returns the shared due count minus one, undoing the plus one that OpenDebtFormDueSet adds.
 */
package app.lorsalix

internal class OpenDebtFormDueDefault(private val dueTimes: kotlin.jvm.internal.Ref.IntRef) :
    () -> Int {
    override fun invoke(): Int = dueTimes.element - 1
}
