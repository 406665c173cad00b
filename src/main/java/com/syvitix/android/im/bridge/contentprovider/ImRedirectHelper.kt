package com.syvitix.android.im.bridge.contentprovider

import com.vk.im.ui.launch.VkLauncher
import com.vk.navigation.Navigator
import io.reactivex.rxjava3.core.Observable

/**
 * The messenger's link to the main app.
 */
object ImRedirectHelper {
    /**
     * Whether a main app stands beside the messenger: its activity is another one than the
     * messenger's own, so that the user can be handed over to it.
     */
    @JvmStatic
    fun observeVkClient(): Observable<Boolean> = Observable.fromCallable {
        VkLauncher.getVkComponent().className != Navigator.imActivityClass().name
    }
}
