/*
 * Stand-in for the push host's client SDK (not served): the SDK's entry, which the app initializes
 * at start with its context; until then the messaging service processes nothing. It holds the SDK's
 * component (callback registry, datapoint sender, token repository) and its info provider.
 */
package xsna

import android.content.Context

object VKPNS {
    @JvmStatic
    val sdkInfoProvider = SdkInfoProvider()

    @Volatile
    private var component: SdkComponent? = null

    @JvmStatic
    fun init(context: Context) {
        sdkInfoProvider.context = context.applicationContext
        component = SdkComponent(MessageSender(sdkInfoProvider.getLogger("MessageSender")))
    }

    @JvmStatic
    fun isMessageProcessingEnabled(): Boolean = component != null

    @JvmStatic
    fun getSdkComponent(): SdkComponent = checkNotNull(component) { "VKPNS is not initialized" }
}

class SdkComponent(val messageSender: MessageSender) {
    val callbackRegistry = CallbackRegistry()
    val tokenRepository = TokenRepository()
}

/** The SDK's context and its loggers, which write to the system log. */
class SdkInfoProvider {
    lateinit var context: Context

    fun getLogger(tag: String): SdkLogger = SdkLogger(tag)
}

class SdkLogger(private val tag: String) {
    fun info(message: String) {
        android.util.Log.i(tag, message)
    }

    fun warn(message: String) {
        android.util.Log.w(tag, message)
    }
}

/** The token the host last handed this app. */
class TokenRepository {
    @Volatile
    var token: String? = null
}
