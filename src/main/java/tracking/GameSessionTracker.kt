package tracking

import android.os.SystemClock
import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker

/** Measures how long the game on screen is played, from its page being ready to its close. */
object GameSessionTracker {
    private var appId: Long? = null
    private var startMs = 0L

    fun onOpen(appId: Long) {
        this.appId = appId
        startMs = SystemClock.elapsedRealtime()
    }

    fun onClose() {
        val id = appId ?: return
        appId = null
        VkTracker.track(
            Event.builder().name("games_session").param("app_id", id)
                .param("duration_s", (SystemClock.elapsedRealtime() - startMs) / 1000).build()
        )
    }
}
