package discovery

import com.vk.log.L

/** One opening of the discover screen, for the discover statistics; reported to the app's log. */
class DiscoverVisit(private val time: Long = System.currentTimeMillis()) {
    fun report() {
        L.d("DiscoverVisit", time)
    }
}
