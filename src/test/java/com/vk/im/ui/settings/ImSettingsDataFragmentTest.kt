/*
 * Opens ImSettingsDataFragment in a bare AppCompatActivity and checks each control against the
 * store behind it: ImDataSettings, the default preferences, MessageCacheManager, the ImEngine
 * storage and ProxyManager. Each test prepares the store first and then opens the screen, so the
 * views bind the prepared values. Results that do not appear after one idle pass are awaited by
 * settle, which keeps idling the main looper until a condition holds or ten seconds pass.
 */
package com.vk.im.ui.settings

import android.os.Looper
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import bp0.ImDataSettings
import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.BaseImEngineCmd
import xsna.ImEnvironment
import com.vk.core.preference.Preference
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.im.ui.views.settings.LabelSettingsView
import com.vk.im.ui.views.settings.SwitchSettingsView
import i50.MessageCacheManager
import m70.ProxyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The messenger's data settings screen: switches kept in the settings, autoplay choices kept in
 * the default preferences, and the cache actions.
 */
@RunWith(RobolectricTestRunner::class)
class ImSettingsDataFragmentTest {

    @Before
    fun setUp() {
        // This is set before any screen opens, so code that reads AppContextHolder.context finds
        // the test application.
        AppContextHolder.context = RuntimeEnvironment.getApplication()
    }

    /**
     * Polls rather than idling once. Each round runs the queued main-looper tasks, checks the
     * condition, then sleeps 20 ms so work on other threads can post results. After 10 s it
     * returns false, so assertTrue fails instead of the test hanging.
     */
    private fun settle(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        return false
    }

    private fun open(): ImSettingsDataFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ImSettingsDataFragment()
        // commitNow attaches the fragment synchronously, so requireView works as soon as this
        // returns.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun switchesShowTheSettingsAndOnlyTheUsersTapsChangeThem() {
        ImDataSettings.setCompressPhotoEnabled(false)
        ImDataSettings.setPrefetchAudioMsgEnabled(true)
        val view = open().requireView()
        val compress = view.findViewById<SwitchSettingsView>(R.id.compress_photo)
        val prefetch = view.findViewById<SwitchSettingsView>(R.id.prefetch_audiomsg)
        assertFalse(compress.isChecked())
        assertTrue(prefetch.isChecked())

        // performClick goes through the same path as a user's tap, which is the path that writes
        // to ImDataSettings.
        compress.performClick()
        assertTrue(ImDataSettings.isCompressPhotoEnabled())

        // A change made by the code is not the user's and is not kept.
        prefetch.setChecked(false)
        assertTrue(ImDataSettings.isPrefetchAudioMsgEnabled())
    }

    @Test
    fun autoplayShowsTheStoredChoiceAndKeepsANewOne() {
        // Both values are stored before the screen opens. The gif value is not one of the list's
        // values, which leads to the fallback checked below.
        Preference.getDefaultPrefs().edit().putString("video_autoplay", "never").putString("gif_autoplay", "something-old").commit()
        val view = open().requireView()
        val video = view.findViewById<LabelSettingsView>(R.id.auto_play_videos)
        val gif = view.findViewById<LabelSettingsView>(R.id.auto_play_gifs)
        assertEquals("Never", video.getSubtitle().toString())
        // A value the list does not hold falls back to the last label.
        assertEquals("Never", gif.getSubtitle().toString())

        video.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // Position 1 of the dialog's list is the choice stored as "wifi" and labelled "Wi-Fi
        // only". The idle lets the click's handler store it and refresh the subtitle.
        dialog.listView.performItemClick(null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("wifi", Preference.getDefaultPrefs().getString("video_autoplay", null))
        assertEquals("Wi-Fi only", video.getSubtitle().toString())
    }

    @Test
    fun clearingTheMessagesCacheMarksItForTheNextStart() {
        // Reset first, so the assertion reflects the click and not a value left over from earlier.
        MessageCacheManager.getInstance().clearOnAppStart(false)
        open().requireView().findViewById<android.view.View>(R.id.clear_msg_cache).performClick()
        assertTrue(MessageCacheManager.getInstance().isClearOnAppStart())
    }

    @Test
    fun forgettingContactsAfterTheConfirmationDropsTheKeptOnes() {
        val engine = ImEngine.getInstance()
        engine.init(ImConfig(RuntimeEnvironment.getApplication(), currentUserId = 1, dbName = null))
        // A read-only command reused for each check; submitBlocking waits for its result.
        val migrated = object : BaseImEngineCmd<Set<Int>>() {
            override fun onExecute(env: ImEnvironment): Set<Int> = env.storage().getMigratedDialogIds()
        }
        // Seeds two contact migrations whose dialog ids, -5 and -6, are the set expected below.
        engine.submitBlocking(null, object : BaseImEngineCmd<Unit>() {
            override fun onExecute(env: ImEnvironment) {
                env.storage().putContactMigration(-5, 105)
                env.storage().putContactMigration(-6, 106)
            }
        })
        open().requireView().findViewById<android.view.View>(R.id.clear_contacts).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Until the dialog is confirmed both migrations remain, so merely opening the dialog
        // changes nothing.
        assertEquals(setOf(-5, -6), engine.submitBlocking(null, migrated))

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The removal can finish after the click returns, so the query is repeated until it gives
        // an empty set.
        assertTrue(settle { engine.submitBlocking(null, migrated).isEmpty() })
    }

    @Test
    fun turningOnAProxyThatIsNotSetLeavesTheSwitchOff() {
        // Starts from a disabled proxy, so the click asks to turn it on.
        ProxyManager.getInstance().getProxy().disable()
        val proxy = open().requireView().findViewById<SwitchSettingsView>(R.id.enable_proxy)
        proxy.performClick()
        // The inner Switch is a direct child of SwitchSettingsView; single() fails if there is
        // none or more than one.
        val switch = (0 until proxy.childCount).map { proxy.getChildAt(it) }.filterIsInstance<Switch>().single()
        // The state is polled, so the check sees it after the queued work has run, not right after
        // the click.
        assertTrue(settle { !switch.isChecked })
        assertFalse(ProxyManager.getInstance().getProxy().isEnabled())
    }
}
