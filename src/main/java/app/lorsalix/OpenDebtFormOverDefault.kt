/*
 * Returns the shared over count minus one, so a count of 3 gives 2.
 */
package app.lorsalix

internal class OpenDebtFormOverDefault(private val overTimes: kotlin.jvm.internal.Ref.IntRef) :
    () -> Int {
    override fun invoke(): Int = overTimes.element - 1
}
