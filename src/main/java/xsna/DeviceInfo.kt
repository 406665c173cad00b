package xsna

import android.content.Context
import android.os.Build
import android.provider.Settings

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
