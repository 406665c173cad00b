/*
 * Stand-in for the push host's client SDK (not served): the SDK's entry, which the app initializes
 * at start with its context; until then the messaging service processes nothing. It holds the SDK's
 * component (callback registry, datapoint sender, token repository) and its info provider. It also
 * plays the push host's part for the API stand-in: a data message sent to a token reaches this
 * device's app when the host handed the app that token.
 */
package xsna

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.vk.push.common.messaging.RemoteMessage
import java.util.UUID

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

    /**
     * The host delivers [data] to [token]: when it is this app's token, the host binds the app's
     * messaging service (the manifest's messaging action) and hands it the message; other tokens
     * belong to other devices.
     */
    @JvmStatic
    fun deliver(token: String, data: Map<String, String>) {
        if (component?.tokenRepository?.token != token) return
        val context = sdkInfoProvider.context
        val logger = sdkInfoProvider.getLogger("VKPNS")
        val intent = Intent("com.vk.push.MESSAGING_EVENT").setPackage(context.packageName)
        context.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                (service as? IPushCallback)?.onReceivedMessages(mutableListOf(RemoteMessage(UUID.randomUUID().toString(), data)), object : IResultCallback {
                    override fun onSuccess() = logger.info("Message delivered")

                    override fun onError(message: String) = logger.warn(message)
                })
                context.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }, Context.BIND_AUTO_CREATE)
    }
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
