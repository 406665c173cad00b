package common

import uitracking.ScreenTracker

/** A screen told when its host shows or hides it; the screen tracking follows it. */
interface ScreenVisibilityListener : ScreenTracker {
    fun onScreenShown()

    fun onScreenHidden()
}
