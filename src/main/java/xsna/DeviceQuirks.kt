package xsna

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** Devices whose picture-in-picture window needs its params set again after it opens. */
object DeviceQuirks {
    @JvmStatic
    fun hasPipResizeIssue(): Boolean = Build.MANUFACTURER.equals("xiaomi", ignoreCase = true)

    @JvmStatic
    fun hasPipAspectIssue(): Boolean = Build.MANUFACTURER.equals("huawei", ignoreCase = true)

    @JvmStatic
    fun hasPipRefreshIssue(context: Context): Boolean =
        !context.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
}
