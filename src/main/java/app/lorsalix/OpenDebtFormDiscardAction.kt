package app.lorsalix

import app.lorsalix.MainActivity.Sheet

/** Discard callback of openDebtForm: dismisses the sheet. */
internal class OpenDebtFormDiscardAction(private val sheet: Sheet) : () -> Unit {
    /**
     * Passed to askDiscard as its action; nothing is saved here.
     */
    override fun invoke() { sheet.dismiss() }
}
