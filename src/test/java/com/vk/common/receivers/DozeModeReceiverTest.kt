/*
 * Checks that DozeModeReceiver, once registered on the application, copies the power manager's
 * idle flag into DozeModeUtils on each idle-mode broadcast and ignores other actions. The shadow
 * PowerManager sets the flag and the broadcast is queued on the main looper. Idling that looper is
 * what runs onReceive before each check.
 */
package com.vk.common.receivers

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import com.vk.core.util.AppContextHolder
import com.vk.core.util.DozeModeUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DozeModeReceiverTest {

    @Test
    fun idleBroadcastsUpdateTheDozeState() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        val power = shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager)
        val receiver = DozeModeReceiver.register(app)

        power.setIsDeviceIdleMode(true)
        app.sendBroadcast(Intent("android.os.action.DEVICE_IDLE_MODE_CHANGED"))
        // Broadcasts are delivered through the main looper, so it must be idled before the state
        // can change.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(DozeModeUtils.isDozeMode())

        power.setIsDeviceIdleMode(false)
        app.sendBroadcast(Intent("android.os.action.DEVICE_IDLE_MODE_CHANGED"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(DozeModeUtils.isDozeMode())

        // other actions are ignored
        power.setIsDeviceIdleMode(true)
        // This is a direct call with an unrelated action while the flag is true. The state stays
        // false, so the receiver acted on nothing.
        receiver.onReceive(app, Intent("other"))
        assertFalse(DozeModeUtils.isDozeMode())
        // Unregistered so that later broadcasts in the same process do not reach this receiver.
        app.unregisterReceiver(receiver)
    }
}
