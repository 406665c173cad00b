package xsna

import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import com.vk.core.ui.measuring.UiMeasuringScreen

/**
 * Measures how long a screen takes from [init] to the first draw of its view, and tells the
 * listeners once, when that draw happens.
 */
class UiMeasuringTracker(val screen: UiMeasuringScreen, val detailed: Boolean) {
    private var startedAt = -1L
    private var drawnAt = -1L
    private var observedView: View? = null
    private val listeners = ArrayList<(Long) -> Unit>()

    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            onFirstDraw()
            return true
        }
    }

    val isStarted: Boolean
        get() = startedAt >= 0

    /**
     * The time from [init] to the first draw in ms, or null before that draw.
     */
    val firstDrawDuration: Long?
        get() = if (startedAt >= 0 && drawnAt >= 0) drawnAt - startedAt else null

    fun init() {
        startedAt = SystemClock.elapsedRealtime()
        drawnAt = -1L
    }

    fun addFirstDrawListener(listener: (Long) -> Unit) {
        listeners.add(listener)
    }

    fun onViewCreated(view: View) {
        if (drawnAt >= 0) return
        detachView()
        observedView = view
        view.viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    fun onViewDestroyed() {
        detachView()
    }

    fun release() {
        detachView()
        listeners.clear()
    }

    private fun onFirstDraw() {
        detachView()
        if (startedAt < 0 || drawnAt >= 0) return
        drawnAt = SystemClock.elapsedRealtime()
        val duration = drawnAt - startedAt
        listeners.toList().forEach { it(duration) }
    }

    private fun detachView() {
        val view = observedView ?: return
        observedView = null
        if (view.viewTreeObserver.isAlive) view.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }
}
