/*
 * Checks the onboarding tooltip over the avatar on a community page. A community is opened through
 * ProfileRouter, the activity that routing starts is handed to the rule, and the tooltip is found
 * among Robolectric's shown dialogs by its avatar hint text. One test taps through the tooltip to
 * the photo and checks that the story viewer opens and the hint is consumed. The others check that
 * community 10 gets no popups delegate, and that a hint already hidden does not show again.
 */
package com.vk.profile.community.impl.onboarding.community_tooltips_popup

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import bridges.HintsBridge
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import com.vk.profile.ui.community.CommunityFragment
import com.vk.profile.ui.community.CommunityFragmentTest
import com.vk.stories.StoryViewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import profile.R
import router.ProfileRouteOptions
import router.ProfileRouter

/** The onboarding tooltips of an admin's community page, over the targets the page names. */
@RunWith(RobolectricTestRunner::class)
class CommunityPopupsDelegateTest {
    /**
     * Reuses CommunityFragmentTest's seed, so the ids 10 and 11 and the names Hikers and Runners
     * come from there.
     */
    @get:Rule
    val rule = ClipsScreenRule(CommunityFragmentTest.SEED, signedIn = 1)

    /**
     * The text that identifies the tooltip's dialog. tip() finds nothing if the shown text
     * differs.
     */
    private val avatarText = "Put your community's photo here: tap it to change it"

    /**
     * openProfile only starts an activity on the application. nextStartedActivity picks up that
     * intent, and rule.open launches it and returns its CommunityFragment.
     */
    private fun openCommunity(id: Long): CommunityFragment {
        val app = RuntimeEnvironment.getApplication()
        ProfileRouter.get().openProfile(app, UserId(-id), ProfileRouteOptions.Options())
        return rule.open<CommunityFragment>(shadowOf(app).nextStartedActivity)
    }

    /**
     * The last still-showing dialog whose window shows the avatar text, or null. Other dialogs,
     * such as the page's tab-order hint, are ignored.
     */
    private fun tip(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.window?.decorView?.let { view -> avatarText in shownTexts(view) } == true
    }

    /** Waits as long as a tooltip would take to show. */
    private fun settleWithoutTip(fragment: CommunityFragment, name: String) {
        // First waits for the page to show the community's name, so the profile has loaded before
        // the wait for a tooltip starts.
        rule.settle { fragment.view?.let { name in shownTexts(it) } == true }
        rule.settle { tip() != null }
    }

    @Test
    fun anAdminsAvatarTooltipShowsOverThePhotoAndATapOnItOpensThePhoto() {
        val fragment = openCommunity(11)
        // The stories come after the header, which the tooltip points at: a tap before them opens nothing.
        rule.settle { tip() != null && fragment.presenter.getProfile()?.hasStories() == true }
        val dialog = tip()!!
        // The tap goes to the overlay view inside the dialog's content, the first child of its
        // first child, not to the photo itself.
        val overlay = ((dialog.window!!.decorView.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as ViewGroup).getChildAt(0)
        val photo = fragment.requireView().findViewById<View>(R.id.profile_photo)
        // The photo's screen position plus half its size gives its centre, the point where the
        // overlay is tapped.
        val location = IntArray(2).also { photo.getLocationOnScreen(it) }
        val now = SystemClock.uptimeMillis()
        val x = location[0] + photo.width / 2f
        val y = location[1] + photo.height / 2f

        // A single ACTION_UP at the photo's centre, with down time and event time both set to now.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        // The page's tab-order hint may show too, so the viewer is looked for among the shown dialogs.
        val viewer = { ShadowDialog.getShownDialogs().filterIsInstance<StoryViewDialog>().lastOrNull { it.isShowing } }
        rule.settle { viewer() != null }

        assertTrue(!dialog.isShowing)
        // Story 203 comes from the shared seed and is the one the tap must open.
        assertEquals(listOf(203), viewer()!!.stories.map { it.id })
        // After the tap the hint is gone from the hints store, so it is not offered again.
        assertNull(HintsBridge.get().hints.getHint(CommunityPopupTarget.AVATAR.hintId))
    }

    @Test
    fun aCommunityTheViewerDoesNotRunGetsNoTooltip() {
        val fragment = openCommunity(10)
        settleWithoutTip(fragment, "Hikers")

        // No popups delegate is created for community 10, so no tooltip can appear.
        assertNull(fragment.popups)
        assertNull(tip())
    }

    @Test
    fun aSeenAvatarHintIsNotShownAgain() {
        val hints = HintsBridge.get().hints
        // Hides the avatar hint before the page opens, as if it had already been seen.
        hints.hide(hints.getHint(CommunityPopupTarget.AVATAR.hintId)!!)
        val fragment = openCommunity(11)
        settleWithoutTip(fragment, "Runners")

        // Community 11 still gets its popups delegate; only the hidden hint is skipped.
        assertNotNull(fragment.popups)
        assertNull(tip())
    }
}
