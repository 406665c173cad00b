package appcore

import com.vk.core.util.AppContextHolder

object AppComponents {
    /** The app's version code, which the services menu rebuilds on when it changes. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun currentVersion(): Int {
        val context = AppContextHolder.context
        return context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    }

    /** The tracker that makes a shown screen the current one. */
    @JvmStatic
    fun getTracker(): com.vk.core.ui.tracking.UiTracker.FragmentTracker = com.vk.core.ui.tracking.UiTracker.tracker
}
