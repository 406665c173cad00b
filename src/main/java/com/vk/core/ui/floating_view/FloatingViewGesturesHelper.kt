package com.vk.core.ui.floating_view

/** The gestures of a view that floats over a screen (a snackbar). */
object FloatingViewGesturesHelper {

    /** Which way a floating view can be swiped off. */
    enum class SwipeDirection {
        Horizontal,
        Vertical,
    }
}
