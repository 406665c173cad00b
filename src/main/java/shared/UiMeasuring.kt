package shared

import android.os.Bundle
import com.vk.core.ui.measuring.UiMeasuringScreen
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Measures how long screens take to open: each opening gets an id that its screen's arguments carry. */
object UiMeasuring {
    const val KEY_ID = "ui_measuring_id"

    private val measurements = ConcurrentHashMap<UUID, ScreenMeasurement>()

    /** A new measurement of opening [screen] ([coldStart]: the screen's data is not loaded yet). */
    fun start(screen: UiMeasuringScreen, coldStart: Boolean): Pair<UUID, ScreenMeasurement> {
        val id = UUID.randomUUID()
        val measurement = ScreenMeasurement(screen, coldStart)
        measurements[id] = measurement
        return id to measurement
    }

    /** The screen opened with [args] finds its measurement by [id]. */
    fun attachToArgs(args: Bundle, id: UUID) {
        args.putSerializable(KEY_ID, id)
    }

    /** The measurement that [args] carry, if any. */
    fun of(args: Bundle?): ScreenMeasurement? = (args?.getSerializable(KEY_ID) as? UUID)?.let { measurements[it] }
}
