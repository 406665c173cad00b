package shared

import android.os.SystemClock
import com.vk.core.ui.measuring.UiMeasuringScreen

/** One opening of [screen]: when it began. */
class ScreenMeasurement(val screen: UiMeasuringScreen, val coldStart: Boolean) {
    var startedAt: Long = 0L
        private set

    /** The opening begins now. */
    fun init() {
        startedAt = SystemClock.elapsedRealtime()
    }
}
