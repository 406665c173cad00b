package xsna

import com.vk.core.ui.tracking.UiTrackingScreen

/** Hears the tracked screen change. */
interface UiTrackingListener {
    fun onTrackingChanged(from: UiTrackingScreen?, to: UiTrackingScreen?)
}
