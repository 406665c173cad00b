package xsna

/**
 * Told when a component asks its screen to close.
 */
fun interface CloseCallback {
    fun onClose()
}
