package xsna

/** A screen told when its host shows it again. */
interface ScreenEventListener {
    fun onScreenEvent()
}
