/*
 * Stand-in for the push host's client SDK (not served): what the host's binder calls do besides
 * delivering messages. The host checks in (answered by whether the app holds a token), tells that
 * messages for the app were deleted before delivery, and hands a new token, which goes on to the
 * messaging service.
 */
package xsna

import com.vk.push.clientsdk.incoming.IncomingRegistrar

interface EventProcessor {
    fun onCallbackReceived(callingUid: Int, callback: IResultCallback)

    fun onReceivedMessage(callingUid: Int, callback: IResultCallback)

    fun onPushToken(token: String, callback: IResultCallback)

    fun onDestroy()
}

class DefaultEventProcessor(
    private val incomingRegistrar: IncomingRegistrar,
    private val callbackRegistry: CallbackRegistry,
    private val tokenRepository: TokenRepository
) : EventProcessor {

    override fun onCallbackReceived(callingUid: Int, callback: IResultCallback) {
        when {
            !incomingRegistrar.isKnownCaller(callingUid) -> callback.onError("Unknown caller $callingUid")
            incomingRegistrar.isRegistered() -> callback.onSuccess()
            else -> callback.onError("The app holds no push token")
        }
    }

    override fun onReceivedMessage(callingUid: Int, callback: IResultCallback) {
        if (!incomingRegistrar.isKnownCaller(callingUid)) {
            callback.onError("Unknown caller $callingUid")
            return
        }
        callbackRegistry.send(VkpnsChannelEvent.DeletedMessagesEvent)
        callback.onSuccess()
    }

    override fun onPushToken(token: String, callback: IResultCallback) {
        tokenRepository.token = token
        callbackRegistry.send(VkpnsChannelEvent.NewTokenEvent(token))
        callback.onSuccess()
    }

    override fun onDestroy() {
        tokenRepository.token = null
    }
}
