/*
 * Exercises VkpnsPushService the way a push host would: the manifest must resolve the messaging
 * action to it, and the binder from onBind is cast to IPushCallback and called directly. Each host
 * call reports through an IResultCallback, which the test turns into a list of "ok" strings and
 * error messages in call order. Token handling is checked through PushTokenStoreFactory's store,
 * which deliverToken polls until the token appears. Messages are checked through the shadow
 * NotificationManager.
 */
package com.vk.push.clientsdk

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.vk.push.common.messaging.RemoteMessage
import com.vk.pushes.VkpnsPushService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import xsna.IPushCallback
import xsna.IResultCallback
import xsna.PushTokenStoreFactory

/**
 * The app's own push messages as the push host delivers them: it binds the service that the
 * manifest declares for its messaging action and calls it with a token and with messages.
 */
@RunWith(RobolectricTestRunner::class)
class VkpnsMessagingServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ServiceController<VkpnsPushService>
    private lateinit var host: IPushCallback
    private val answers = mutableListOf<String>()
    private val callback = object : IResultCallback {
        override fun onSuccess() {
            answers += "ok"
        }

        override fun onError(message: String) {
            answers += message
        }
    }

    @Before
    fun setUp() {
        val intent = Intent("com.vk.push.MESSAGING_EVENT").setPackage(app.packageName)
        // Fails early if the manifest's declaration for this action is missing or points to
        // another service.
        assertEquals(VkpnsPushService::class.java.name, app.packageManager.resolveService(intent, 0)!!.serviceInfo.name)
        controller = Robolectric.buildService(VkpnsPushService::class.java, intent).create()
        // create() runs onCreate; binding by hand then gives the test the callback object a host
        // would receive.
        host = controller.get().onBind(intent) as IPushCallback
    }

    @After
    fun tearDown() {
        // Destroys the service so that each test starts with a fresh one.
        controller.destroy()
    }

    private fun storedToken() = PushTokenStoreFactory.create(app).getToken()

    /**
     * Waits up to 5 seconds for the store to hold the token and returns either way; the result
     * callback adds one answer for the call.
     */
    private fun deliverToken(token: String) {
        host.onPushToken(token, callback)
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline && storedToken() != token) {
            Thread.sleep(20)
        }
    }

    private fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun aNewTokenIsStoredAndTheHostSeesTheAppRegistered() {
        // Before any token exists, the query reports an error; after delivery it succeeds. The
        // answers are therefore error, ok for the delivery, and ok for the second query.
        host.onCallbackReceived(callback)
        deliverToken("token-1")
        host.onCallbackReceived(callback)

        assertEquals("token-1", storedToken())
        assertEquals(listOf("The app holds no push token", "ok", "ok"), answers)
    }

    @Test
    fun aDeliveredMessageShowsItsNotification() {
        deliverToken("token-1")
        // A message with an id, a peer_id data entry, and a title and body for its notification.
        val message = RemoteMessage("m-1", mapOf("peer_id" to "2"), RemoteMessage.Notification("Ann Lee", "See you at six"))
        host.onReceivedMessages(mutableListOf(message), callback)

        val shown = notifications().single()
        assertEquals("Ann Lee", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("See you at six", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // One "ok" from the token delivery and one for the message batch.
        assertEquals(listOf("ok", "ok"), answers)
    }

    @Test
    fun aMalformedMessageIsDropped() {
        deliverToken("token-1")
        // A blank message id makes the message malformed: no notification is shown, and the batch
        // answers with an error.
        host.onReceivedMessages(mutableListOf(RemoteMessage("", notification = RemoteMessage.Notification("Ann Lee", "See you at six"))), callback)

        assertTrue(notifications().isEmpty())
        assertEquals(listOf("ok", "No well-formed message"), answers)
    }
}
