/*
 * Stand-in for the push host's client SDK (not served): how the SDK's notifications look, the
 * app's icon as their small icon, or the system's chat icon where the app has none.
 */
package com.vk.push.clientsdk.notification

import xsna.SdkInfoProvider

class NotificationConfigs(private val sdkInfoProvider: SdkInfoProvider) {

    val smallIcon: Int
        get() = sdkInfoProvider.context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_chat
}
