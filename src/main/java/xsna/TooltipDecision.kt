package xsna

/** Whether a clips feed hint may be shown now. */
class TooltipDecision(private val show: Boolean) {
    fun canShow(): Boolean = show
}
