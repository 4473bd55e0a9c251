/*
 * Reads saveFn.element on every call, so a later reassignment of saveFn takes effect.
 */
package app.lorsalix

import kotlin.jvm.internal.Ref.ObjectRef

/** Invokes the current saveFn.element. */
internal class OpenDebtFormRunSaveAction(private val saveFn: ObjectRef<() -> Unit>) : () -> Unit {
    override fun invoke() { saveFn.element.invoke() }
}
