package xsna

/** A sheet that can be moved to its hidden state, which closes it. */
interface SheetController {
    fun hideSheet(animated: Boolean)
}
