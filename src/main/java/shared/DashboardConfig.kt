package shared

import com.vk.toggle.FeaturesHelper

/** The profile dashboard (the passport under the drawer's header), as its toggle sets it. */
object DashboardConfig {
    class State(private val enabled: Boolean) {
        fun isEnabled(): Boolean = enabled
    }

    class Settings(private val state: State?) {
        fun state(): State? = state
    }

    @JvmStatic
    fun settings(): Settings? = Settings(State(FeaturesHelper.isSuperappKitProfileDashboardEnabled()))
}
