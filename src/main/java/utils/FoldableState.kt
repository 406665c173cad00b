package utils

import android.content.pm.PackageManager
import com.vk.core.util.AppContextHolder

object FoldableState {
    /** A device with a hinge whose screen is, as it stands now, as wide as a tablet's. */
    fun isUnfolded(): Boolean {
        val context = AppContextHolder.context
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE) &&
            context.resources.configuration.smallestScreenWidthDp >= 600
    }
}
