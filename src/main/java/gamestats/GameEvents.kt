/*
 * Reports a game's launch and its install to the app's tracker as separate named events, each
 * carrying the game's id under app_id.
 */
package gamestats

import android.content.Context
import com.vk.dto.common.data.ApiApplication
import com.vk.metrics.eventtracking.VkTracker

/** The games' events in the app's statistics. */
object GameEvents {
    fun onLaunch(context: Context, app: ApiApplication) = VkTracker.trackEvent("games_launch", "app_id", app.id)

    fun onInstall(context: Context, app: ApiApplication) = VkTracker.trackEvent("games_install", "app_id", app.id)
}
