package screen

/** A part of a screen told when the screen shows or hides it, and how far its cover is pulled. */
interface ScreenHost {
    fun onScale(scale: Float)
    fun onShow()
    fun onHide()
}
