package xsna

/** A screen that handles the back press itself; true when it consumed it. */
interface BackPressListener {
    fun handleBack(): Boolean
}
