/*
 * Shows the match sheet through its companion's show on a fresh themed activity. It runs pending
 * transactions so the fragment can be found by its tag, then checks the text, the open button and
 * how the sheet reads missing arguments. The activity controller is kept so tearDown can pause,
 * stop and destroy it.
 */
package com.vk.music.ui.match

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.vk.im.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class PlaylistMatchedFragmentTest {
    private var controller: ActivityController<AppCompatActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    private fun show(matchText: String?, link: String?): Pair<AppCompatActivity, PlaylistMatchedFragment> {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        this.controller = controller
        val activity = controller.get()
        // The theme is applied before setup, so everything built from the activity afterwards uses
        // it.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        controller.setup()
        (PlaylistMatchedFragment::class.java.getField("Companion").get(null) as PlaylistMatchedFragment.Companion).show(activity, matchText, "https://example.org/a.jpg", null, link)
        activity.supportFragmentManager.executePendingTransactions()
        return activity to activity.supportFragmentManager.findFragmentByTag("PlaylistMatchedFragment") as PlaylistMatchedFragment
    }

    @Test
    fun theSheetShowsTheMatchAndOpensThePlaylist() {
        val (activity, fragment) = show("Your taste matches by 87%", "https://vk.com/music/playlist/1_2")
        val view = fragment.requireView()
        assertEquals("Your taste matches by 87%", view.findViewById<TextView>(R.id.playlist_match_text).text.toString())

        view.findViewById<View>(R.id.playlist_match_open).performClick()
        // The open button starts an ACTION_VIEW intent for the link, and then the sheet dismisses
        // itself.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://vk.com/music/playlist/1_2", started.dataString)
        activity.supportFragmentManager.executePendingTransactions()
        // The dismissal only takes effect after pending transactions and the main looper have run,
        // and then the tag lookup comes back empty.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("PlaylistMatchedFragment"))
    }

    @Test
    fun missingValuesReadAsEmptyAndWithoutALinkThereIsNothingToOpen() {
        val (_, fragment) = show(null, null)
        // Null arguments read back as empty strings, while the given artist photo is kept.
        assertEquals("", fragment.matchText)
        assertEquals("", fragment.userPhoto)
        assertEquals("https://example.org/a.jpg", fragment.artistPhoto)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.playlist_match_open).visibility)
    }
}
