package common

import android.content.Context
import android.content.Intent
import android.provider.Settings

/**
 * The system's location settings, where the user turns location on.
 */
object LocationSettings {
    @JvmStatic
    fun open(context: Context) {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
