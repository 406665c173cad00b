package xsna

/** Told while the reactions preview of a feed row animates its height. */
interface ReactionsListener {
    fun setPreviewAnimating(animating: Boolean)
}
