/*
 * Checks the notification action receivers. Each receiver's factory builds broadcast intents
 * carrying a call id and an action, and registers listeners by call id in a map shared through the
 * receiver class. On a broadcast, the receiver calls the listener for that id. send broadcasts and
 * then idles the main looper, so delivery has happened before events is read. tearDown clears both
 * listener maps so that no listener outlives its test.
 */
package com.vk.voip.ui.notifications

import android.content.Intent
import android.os.Looper
import com.vk.voip.ui.notifications.incoming.IncomingCallNotifierReceiver
import com.vk.voip.ui.notifications.ongoing.OngoingCallNotifierReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The call notification's buttons: broadcasts built by each receiver's factory reach the receiver
 * the manifest declares and the listener registered for that call.
 */
@RunWith(RobolectricTestRunner::class)
class CallNotifierReceiversTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Records each callback in order, so a single list comparison checks both which callbacks ran
     * and their sequence.
     */
    private val events = ArrayList<String>()

    @After
    fun tearDown() {
        IncomingCallNotifierReceiver.listeners.clear()
        OngoingCallNotifierReceiver.listeners.clear()
    }

    private fun send(intent: Intent) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun incomingCallButtonsReachTheCallsListener() {
        IncomingCallNotifierReceiver.factory.register("call1", object : IncomingCallNotifierReceiver.ActionListener {
            override fun onAccept() { events.add("accept call1") }
            override fun onDecline() { events.add("decline call1") }
        })
        send(IncomingCallNotifierReceiver.factory.createAcceptIntent(app, "call1"))
        send(IncomingCallNotifierReceiver.factory.createDeclineIntent(app, "call1"))
        // another call's button, an intent without the call, an unknown action: nothing
        send(IncomingCallNotifierReceiver.factory.createAcceptIntent(app, "call2"))
        // This intent has the accept action but no call id, so no registered listener can match
        // it.
        send(Intent(app, IncomingCallNotifierReceiver::class.java).setAction("com.vk.voip.ui.notifications.IncomingCallNotifierReceiver.ACTION_ACCEPT"))
        send(IncomingCallNotifierReceiver.factory.createIntent(app, "call1", "other"))
        // Only the two call1 buttons got through, in the order they were sent.
        assertEquals(listOf("accept call1", "decline call1"), events)
    }

    @Test
    fun ongoingCallButtonsReachTheListenerUntilUnregistered() {
        OngoingCallNotifierReceiver.factory.register("c", object : OngoingCallNotifierReceiver.ActionListener {
            override fun onAccept() { events.add("accept") }
            override fun onDecline() { events.add("decline") }
            override fun onFinish() { events.add("finish") }
        })
        send(OngoingCallNotifierReceiver.factory.createFinishIntent(app, "c"))
        send(OngoingCallNotifierReceiver.factory.createAcceptIntent(app, "c"))
        // After unregister, the decline broadcast still reaches the receiver but finds no
        // listener, so events ends with the two earlier callbacks.
        OngoingCallNotifierReceiver.factory.unregister("c")
        send(OngoingCallNotifierReceiver.factory.createDeclineIntent(app, "c"))
        assertEquals(listOf("finish", "accept"), events)
    }
}
