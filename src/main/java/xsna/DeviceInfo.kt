package xsna

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import com.vk.core.util.AppContextHolder

/**
 * The device the engine runs on.
 */
data class DeviceInfo(val deviceId: String = "") {

    /**
     * Where the device id of a sign-in's device text comes from.
     */
    enum class Source {
        /** The system's Android id. */
        ANDROID_ID,

        /** No id: model and system only. */
        NONE
    }

    companion object {
        @JvmStatic
        fun defaultSource(): Source = Source.ANDROID_ID

        /** A screen at least 600dp across at its narrowest. */
        @JvmStatic
        fun isTabletDevice(): Boolean = AppContextHolder.context.resources.configuration.smallestScreenWidthDp >= 600

        /** A device with a hinge sensor. */
        @JvmStatic
        fun isFoldableDevice(): Boolean =
            AppContextHolder.context.packageManager.hasSystemFeature("android.hardware.sensor.hinge_angle")

        /** An Android app running on ChromeOS. */
        @JvmStatic
        fun isChromeOsDevice(): Boolean =
            AppContextHolder.context.packageManager.hasSystemFeature("org.chromium.arc.device_management")

        /** The screen counts as large or bigger. */
        @JvmStatic
        fun isLargeScreen(context: Context): Boolean =
            context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE

        /**
         * The device as a sign-in reports it: model, system version and, by the source, an id.
         */
        @JvmStatic
        fun get(context: Context, source: Source): String {
            var info = "${Build.MANUFACTURER} ${Build.MODEL}; Android ${Build.VERSION.RELEASE}"
            if (source == Source.ANDROID_ID) {
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?.let { info += "; id=$it" }
            }
            return info
        }
    }
}
