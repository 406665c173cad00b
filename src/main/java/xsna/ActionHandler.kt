package xsna

/**
 * Handles the one action of a view (the like of a post's actions panel, a control of the full
 * player).
 */
open class ActionHandler(private val action: () -> Unit = {}) {
    open fun onAction() = action()
}
