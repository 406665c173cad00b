/*
 * Stand-in for the push host's client SDK (not served): takes the messages the host delivers.
 */
package xsna

import com.vk.push.common.messaging.RemoteMessage

interface MessageDispatcher {
    fun onReceivedMessages(callingUid: Int, messages: List<RemoteMessage>, callback: IResultCallback)

    fun onDestroy()
}
