package common

import com.vk.core.preference.Preference

/**
 * The device's state that goes with the app's reports (crash and analytics trackers): storage
 * sizes and the launcher icon, kept in the "device_state" preferences.
 */
object DeviceStateReporter {
    private const val GROUP = "device_state"

    @JvmStatic
    fun setVideoDownloadsSize(size: Int) {
        Preference.putInt(GROUP, "video_downloads_size", size)
    }

    @JvmStatic
    fun setStorageSizes(internal: Int, external: Int) {
        Preference.putInt(GROUP, "internal_storage_size", internal)
        Preference.putInt(GROUP, "external_storage_size", external)
    }

    @JvmStatic
    fun setAppIcons(previous: String?, current: String?) {
        Preference.putString(GROUP, "app_icon_previous", previous)
        Preference.putString(GROUP, "app_icon", current)
    }
}
