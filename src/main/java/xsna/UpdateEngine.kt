package xsna

import android.app.Activity
import com.vk.update.core.AvailabilityState
import com.vk.update.core.DownloadState

/**
 * A source of app updates (the app store, the app's own update server, ...).
 */
interface UpdateEngine {
    /**
     * Whether a version newer than [versionCode] is there; may block on the network.
     */
    fun checkAvailability(versionCode: Int): AvailabilityState

    fun downloadState(): DownloadState

    /**
     * Starts the update that [checkAvailability] found, from the activity.
     */
    fun startUpdate(activity: Activity)
}
