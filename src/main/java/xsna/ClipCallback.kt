package xsna

/** Hears what a clips catalog page shows. */
fun interface ClipCallback {
    fun onShown(count: Int)
}
