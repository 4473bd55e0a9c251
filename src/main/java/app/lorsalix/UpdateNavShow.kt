/*
 * Calls activity.show with the name fixed at construction.
 */
package app.lorsalix

internal class UpdateNavShow(private val activity: MainActivity, private val name: String) : () -> Unit {
    override fun invoke() = activity.show(name)
}
