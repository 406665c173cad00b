package xsna

/** The screen that shows a restricted good; it closes when the viewer may not see the good. */
interface RestrictionsHost {
    fun close()
}
