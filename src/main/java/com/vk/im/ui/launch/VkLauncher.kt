package com.vk.im.ui.launch

import android.content.ComponentName
import com.vk.core.util.AppContextHolder
import com.vk.navigation.Navigator

/**
 * Where the messenger hands the user over to the main app.
 */
object VkLauncher {
    /** The main app's activity: the launcher the manifest names. */
    @JvmStatic
    fun getVkComponent(): ComponentName = ComponentName(AppContextHolder.context, Navigator.mainActivityClass())
}
