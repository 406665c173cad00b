/*
 * Robolectric tests for lifecycle helpers that hang listeners, a broadcast receiver and an Rx
 * disposable on one activity, and for helpers that make the status bar transparent and later
 * restore its earlier color. In the first test everything is attached while the activity is only
 * created. The controller then drives it through resume, pause and destroy. The test checks that
 * events arrive in that order, that the receiver works while the activity is live, and that the
 * receiver and the disposable are released once it is destroyed.
 */
package com.vk.core.extensions

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.vk.extensions.applyTranslucentStatusBar
import com.vk.extensions.restoreStatusBarColor
import com.vk.lifecycle.ActivityLifecycleListener
import com.vk.lifecycle.LifecycleListener
import io.reactivex.disposables.Disposables
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LifecycleExtTest {

    @Test
    fun listenersReceiversAndSubscriptionsFollowTheActivity() {
        // Only create() is called here, so the listeners and receiver are attached before start
        // and resume and the resume event is recorded.
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val activity = controller.get()
        val events = mutableListOf<String>()
        activity.addLifecycleListener(object : ActivityLifecycleListener {
            override fun onResume() { events += "resume" }
            override fun onDestroy() { events += "destroy" }
        })
        // Non-extension form of the same registration; this listener overrides only onPause, so it
        // adds just the "pause" entry.
        addLifecycleListener(activity, object : LifecycleListener {
            override fun onPause() { events += "pause" }
        })
        var received = 0
        activity.registerLifecycleReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received++ }
        }, IntentFilter("test.ACTION"))
        // An empty disposable starts undisposed; disposeWith ties it to the activity, and the
        // check after destroy shows it was disposed then.
        val disposable = Disposables.empty().disposeWith(activity)

        controller.start().resume()
        activity.sendBroadcast(Intent("test.ACTION"))
        // Robolectric's main looper is paused, so the broadcast is delivered only when the looper
        // is idled; the counter is read after that.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, received)
        assertFalse(disposable.isDisposed)

        controller.pause().stop().destroy()
        // Stop leaves no entry because neither listener overrides onStop; the list shows the two
        // listeners' events interleaved in lifecycle order.
        assertEquals(listOf("resume", "pause", "destroy"), events)
        assertTrue(disposable.isDisposed)
        // A second broadcast after destroy is idled the same way, so an unchanged count of 1 means
        // the receiver no longer gets it.
        activity.sendBroadcast(Intent("test.ACTION"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("unregistered on destroy", 1, received)
    }

    @Test
    fun translucentStatusBarIsRestored() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.window.statusBarColor = Color.RED
        // prepareForSwipe turns the red status bar transparent, and restoreAfterSwipe later brings
        // red back after applyTranslucentStatusBar.
        prepareForSwipe(activity)
        assertEquals(Color.TRANSPARENT, activity.window.statusBarColor)
        activity.applyTranslucentStatusBar()
        restoreAfterSwipe(activity)
        assertEquals(Color.RED, activity.window.statusBarColor)
        activity.window.statusBarColor = Color.BLUE
        // Called with no earlier color kept, restoreStatusBarColor leaves the blue set just before
        // it.
        activity.restoreStatusBarColor()
        assertEquals("nothing kept, nothing changed", Color.BLUE, activity.window.statusBarColor)
    }
}
