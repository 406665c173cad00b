/*
 * Checks the clips not-found placeholder against the feed screen class held in the shared
 * ClipsComponent. With none set, the placeholder hides its go-to-feed button. With one set, the
 * button opens that screen with the top-video tab in its arguments, and the router's openFeed
 * throws when no class is set. feedScreen is process-wide state, so tearDown resets it to null
 * after every test.
 */
package com.vk.clips.viewer.impl.unknown

import android.view.View
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.core.fragments.FragmentImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import xsna.ClipsComponent
import xsna.R

@RunWith(RobolectricTestRunner::class)
class NotFoundClipsFragmentTest {
    @get:Rule
    val app = ClipsScreenRule()

    /** The feed screen as the feed sets it in the clips component. */
    class FeedScreen : FragmentImpl()

    @After
    fun tearDown() {
        ClipsComponent.get().feedScreen = null
    }

    /**
     * Launches the placeholder of type PROFILE through its builder's intent. Callers sign in
     * first.
     */
    private fun open() = app.launch(NotFoundClipsFragment.Builder(NotFoundClipsFragment.Type.PROFILE).createIntent(RuntimeEnvironment.getApplication()))

    @Test
    fun withoutAFeedThePlaceholderOffersNoWayToIt() {
        // The app sets its feed at its start; this case is an app without one.
        ClipsComponent.get().feedScreen = null
        app.signIn()
        val activity = open()

        assertTrue(activity.current() is NotFoundClipsFragment)
        // The toolbar stays visible even when the feed button is gone.
        assertTrue(activity.findViewById<View>(R.id.toolbar).isShown)
        assertFalse(activity.findViewById<View>(R.id.goToFeedButton).isShown)
    }

    @Test
    fun theButtonOpensTheFeedOnTheTopTab() {
        ClipsComponent.get().feedScreen = FeedScreen::class.java
        app.signIn()
        val activity = open()
        val button = activity.findViewById<View>(R.id.goToFeedButton)
        assertTrue(button.isShown)

        button.performClick()
        app.settle { activity.current() is FeedScreen }

        val feed = activity.current()
        assertTrue(feed.toString(), feed is FeedScreen)
        // The tab travels as the class name of ClipFeedTab.TopVideo under KEY_TAB. The !! cannot
        // fail because feed has just been asserted to be a FeedScreen.
        assertEquals(ClipFeedTab.TopVideo::class.java.name, feed!!.requireArguments().getString(ClipsComponent.KEY_TAB))
    }

    @Test(expected = IllegalStateException::class)
    fun openingTheFeedWhenTheAppHoldsNoneFails() {
        ClipsComponent.get().feedScreen = null
        // No feed class is set, so openFeed fails with IllegalStateException instead of starting
        // anything.
        ClipsComponent.get().router().openFeed(RuntimeEnvironment.getApplication(), ClipFeedTab.TopVideo::class)
    }
}
