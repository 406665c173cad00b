/*
 * Stand-in for the push host's client SDK (not served): the binder interface the push host calls
 * on the app's messaging service, and the callback that answers the host.
 */
package xsna

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import com.vk.push.common.messaging.RemoteMessage

interface IPushCallback : IInterface {
    fun onCallbackReceived(callback: IResultCallback?)

    fun onReceivedMessage(callback: IResultCallback?)

    fun onPushToken(token: String?, callback: IResultCallback?)

    fun onReceivedMessages(packagesInfo: MutableList<RemoteMessage>?, callback: IResultCallback?)

    abstract class Stub : Binder(), IPushCallback {
        override fun asBinder(): IBinder = this
    }
}

interface IResultCallback {
    fun onSuccess()

    fun onError(message: String)
}
