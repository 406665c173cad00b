/*
 * Stand-in for the push host's client SDK (not served): a push message as the host delivers it,
 * its id, its data and, for a message the SDK shows itself, its notification part.
 */
package com.vk.push.common.messaging

class RemoteMessage(
    val messageId: String,
    val data: Map<String, String> = emptyMap(),
    val notification: Notification? = null
) {
    class Notification(val title: String?, val body: String?, val imageUrl: String? = null)
}
