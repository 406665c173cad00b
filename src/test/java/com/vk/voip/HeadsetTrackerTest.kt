/*
 * Checks HeadsetTracker's registration. A headset plug broadcast must reach the EventBus as one
 * HeadsetPlugEvent only while registered, even when register or unregister is called twice in a
 * row. isHeadsetConnected reads the AudioManager's output devices: true for a wired headset, false
 * for the built-in speaker. tearDown unregisters so no receiver outlives a test.
 */
package com.vk.voip

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import xsna.EventBus

@RunWith(RobolectricTestRunner::class)
class HeadsetTrackerTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = HeadsetTracker.unregister()

    @Test
    fun headsetPlugReachesTheBusWhileRegistered() {
        val events = EventBus.getInstance().events().test()
        HeadsetTracker.register()
        // Registering twice must still yield one event per broadcast; the count of 1 below shows
        // no duplicate receiver was added.
        HeadsetTracker.register()
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG))
        shadowOf(Looper.getMainLooper()).idle()
        HeadsetTracker.unregister()
        // A second unregister, when nothing is registered, must not throw.
        HeadsetTracker.unregister()
        // Sent after unregistering, so it must not reach the bus; the expected total stays 1.
        app.sendBroadcast(Intent(Intent.ACTION_HEADSET_PLUG))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events.values().count { it is HeadsetTracker.HeadsetPlugEvent })
        events.dispose()
    }

    @Test
    fun headsetConnectedOnlyForHeadphoneOutputs() {
        val audio = shadowOf(app.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
        // The shadow's output device list is what isHeadsetConnected reads; only the device type
        // changes between the two checks.
        audio.setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()))
        assertFalse(HeadsetTracker.isHeadsetConnected())
        audio.setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()))
        assertTrue(HeadsetTracker.isHeadsetConnected())
    }
}
