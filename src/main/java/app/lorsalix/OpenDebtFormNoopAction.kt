package app.lorsalix

/** Initial value of saveFn in openDebtForm; does nothing. */
internal object OpenDebtFormNoopAction : () -> Unit {
    /**
     * Keeps saveFn.element non-null until a real save is set.
     */
    override fun invoke() { }
}
