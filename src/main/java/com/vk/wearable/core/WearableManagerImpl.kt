/*
 * checkBoundingStatus first drops any earlier binding, then binds the service through a new
 * ServiceConnection. On connect it attaches this manager as the service's dependencies and asks
 * the service to bind, with report as its callback. report, disconnect and onServiceDisconnected
 * are the only writers of status, and isConnected reads it. At most one connection is kept at a
 * time.
 */
package com.vk.wearable.core

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import com.vk.wearable.api.WearableManager
import com.vk.wearable.api.WearableManager.BoundingStatus
import com.vk.wearable.ohos.OhosWearableClient
import io.reactivex.rxjava3.core.Single
import xsna.WearableBinder
import xsna.WearableClient
import xsna.WearableDependencies
import xsna.WearableSession

/**
 * The app's wearable manager: binds [WearableServiceImpl], gives it the watch (the watch engine's
 * client) and the app's music player, and reports how binding ended; a failed binding unbinds.
 */
class WearableManagerImpl(
    private val context: Context,
    private val client: WearableClient = OhosWearableClient.device,
    private val session: WearableSession = MusicWearableSession(),
) : WearableManager, WearableDependencies {
    /**
     * The binding to undo. It is null when there is none, so disconnect unbinds at most once per
     * binding.
     */
    private var connection: ServiceConnection? = null

    /**
     * Written from the connection's callbacks and read by isConnected, so every thread sees the
     * latest write.
     */
    @Volatile
    private var status: BoundingStatus? = null

    override fun client() = client

    override fun session() = session

    override fun checkBoundingStatus(supportedWearable: WearableManager.SupportedWearable): Single<BoundingStatus> =
        Single.create { emitter ->
            disconnect()
            val connection = object : ServiceConnection {
                override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                    val service = (binder as? WearableBinder)?.service()
                    // A binder that is not a WearableBinder, or that gives no service, is reported
                    // as a failure, which also unbinds.
                    if (service == null) {
                        report(BoundingStatus.UNKNOWN_FAIL_REASON)
                        return
                    }
                    service.attach(this@WearableManagerImpl)
                    service.bind(::report)
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    // Only status is cleared; the connection is kept, so a later disconnect still
                    // unbinds it.
                    status = null
                }

                private fun report(result: BoundingStatus) {
                    // disconnect sets status to null, so status must be written after it; this way
                    // a failure stays readable.
                    if (result != BoundingStatus.SUCCESS) disconnect()
                    status = result
                    // A Single takes only the first onSuccess; later reports still set status but
                    // emit nothing.
                    emitter.onSuccess(result)
                }
            }
            this.connection = connection
            // When bindService returns false, nothing is kept to unbind and the failure is emitted
            // at once.
            if (!context.bindService(WearableServiceImpl.createIntent(context), connection, Context.BIND_AUTO_CREATE)) {
                this.connection = null
                emitter.onSuccess(BoundingStatus.UNKNOWN_FAIL_REASON)
            }
        }

    override fun disconnect() {
        connection?.let { context.unbindService(it) }
        connection = null
        status = null
    }

    /**
     * True only after the service reported SUCCESS and nothing has cleared status since.
     */
    override fun isConnected() = status == BoundingStatus.SUCCESS
}
