package xsna

/**
 * Handles the one action of a view (the like of a post's actions panel).
 */
fun interface ActionHandler {
    fun onAction()
}
