/*
 * Checks when the tab-order hint's tip appears under a community page's More button, using
 * ClipsScreenRule to serve data, sign in, open the page and settle the main looper. Each test
 * first sets up the hints with serve and, usually, seeAvatarTooltip or markSeen. Only then does it
 * open the page through the profile router with openCommunity, so the page starts with those hints
 * in place. tip() finds the tip's dialog by its title text and returns null when none shows. That
 * lets tests both wait for the tip and assert that it is absent. Showing the tip consumes the
 * hint, and so does picking the tab-order item from More.
 */
package com.vk.profile.ui.community

import android.app.Dialog
import android.view.ViewGroup
import android.widget.LinearLayout
import bridges.HintsBridge
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.id.UserId
import com.vk.dto.hints.HintId
import com.vk.profile.community.impl.onboarding.community_tooltips_popup.CommunityPopupTarget
import hints.HintsManager
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowPopupMenu
import profile.R
import router.ProfileRouteOptions
import router.ProfileRouter
import xsna.HintsComponent

/** The server's tab-order hint on an admin's community page: a tip under the More button, once. */
@RunWith(RobolectricTestRunner::class)
class CommunityHintTipTest {
    @get:Rule
    val rule = ClipsScreenRule(null)

    /**
     * One id string serves both the JSON sent to the app and every HintsManager lookup, so the
     * assertions check the same hint the server offered.
     */
    private val tabOrder = HintId.GROUP_TAB_ORDER_ONBOARDING.id

    private fun serve(withHint: Boolean) {
        // The fragment ends in a comma so it can sit right after an opening brace as the object's
        // first key. With withHint false it is empty and the seed is served unchanged.
        val hints = if (withHint) {
            """"hints": [{"id": "$tabOrder", "title": "Tabs in your order", "description": "Choose which tabs come first in More"}],"""
        } else ""
        // replaceFirst touches only the first "{", the top-level object's brace, so "hints"
        // becomes a top-level key.
        rule.serve(CommunityFragmentTest.SEED.replaceFirst("{", "{$hints"))
        rule.signIn(1)
    }

    private fun openCommunity(id: Long): CommunityFragment {
        val app = RuntimeEnvironment.getApplication()
        // Community ids are passed negated, so community 11 is UserId(-11). The router only starts
        // an activity, so the rule builds the fragment from the next intent recorded by the shadow
        // application.
        ProfileRouter.get().openProfile(app, UserId(-id), ProfileRouteOptions.Options())
        return rule.open<CommunityFragment>(shadowOf(app).nextStartedActivity)
    }

    /**
     * Takes the last dialog that is still showing and whose window text holds the hint's title.
     * Dialogs that were dismissed or show other text are ignored.
     */
    private fun tip(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull {
        it.isShowing && it.window?.decorView?.let { view -> "Tabs in your order" in shownTexts(view) } == true
    }

    /** Waits as long as the page and its hints take to load. */
    private fun settleWithoutTip(fragment: CommunityFragment) {
        // First waits until the page shows "Runners", then waits for a tip, so a tip has the same
        // chance to appear as in the positive test before the caller asserts there is none.
        rule.settle { fragment.view?.let { "Runners" in shownTexts(it) } == true }
        rule.settle { tip() != null }
    }

    private fun seeAvatarTooltip() {
        val hints = HintsBridge.get().hints
        // Hides the avatar tooltip's hint so it no longer stands in front of the tab-order tip.
        // The `!!` fails the test if the served hints lack the avatar hint.
        hints.hide(hints.getHint(CommunityPopupTarget.AVATAR.hintId)!!)
    }

    @Test
    fun anAdminSeesTheServersTabOrderHintUnderMoreOnceAndATapOpensTheMenu() {
        serve(withHint = true)
        seeAvatarTooltip()
        val fragment = openCommunity(11)
        rule.settle { tip() != null }

        val dialog = tip()!!
        assertTrue("Choose which tabs come first in More" in shownTexts(dialog.window!!.decorView))
        // Showing the tip consumes the hint: the fragment keeps it as currentTip, a fresh
        // HintsManager says not to show it again, and the hints component no longer holds it.
        assertNotNull(fragment.currentTip)
        assertFalse(HintsManager().shouldShow(tabOrder))
        assertNull(HintsComponent.get().hintsManager().getHint(tabOrder))

        // The tap target is found by nesting: the content view's first child, then its second
        // child (the column), then the first LinearLayout in that column. A change to the tip's
        // layout breaks this path.
        val content = dialog.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val column = content.getChildAt(1) as ViewGroup
        (0 until column.childCount).map { column.getChildAt(it) }.first { it is LinearLayout }.performClick()
        rule.settle { !dialog.isShowing }

        assertFalse(dialog.isShowing)
        // The tap closed the tip and opened the More popup, which must hold the tab-order item.
        val more = ShadowPopupMenu.getLatestPopupMenu()
        assertNotNull(more.menu.findItem(R.id.community_tabs_order))
    }

    /** The admin's page once its avatar tooltip is seen, with the server's hint or without it, seen before or not. */
    private fun assertNoTipOnTheAdminsPage(withHint: Boolean, seen: Boolean) {
        serve(withHint)
        seeAvatarTooltip()
        // The hint is marked seen before the page opens, so the page loads with it already seen.
        if (seen) HintsComponent.get().hintsManager().markSeen(tabOrder)
        val fragment = openCommunity(11)
        settleWithoutTip(fragment)

        assertNull(tip())
        assertNull(fragment.currentTip)
    }

    @Test
    fun noTipWhenTheServerOffersNoHint() = assertNoTipOnTheAdminsPage(withHint = false, seen = false)

    @Test
    fun noTipWhenTheHintWasSeen() = assertNoTipOnTheAdminsPage(withHint = true, seen = true)

    @Test
    fun theHintWaitsWhileTheAvatarTooltipIsToShowAndForAPageTheViewerDoesNotRun() {
        serve(withHint = true)
        // The avatar hint is left as it is here, so its tooltip is still due and the tab-order tip
        // must wait. The hint stays unconsumed, and shouldShow is still true.
        val admin = openCommunity(11)
        settleWithoutTip(admin)
        assertNull(tip())
        assertTrue(HintsManager().shouldShow(tabOrder))

        seeAvatarTooltip()
        // Community 10 ("Hikers") is, by the test's name, a page the viewer doesn't run. Even with
        // the avatar tooltip out of the way, no tip shows and the hint is kept.
        val fragment = openCommunity(10)
        rule.settle { fragment.view?.let { "Hikers" in shownTexts(it) } == true }
        rule.settle { tip() != null }
        assertNull(tip())
        assertTrue(HintsManager().shouldShow(tabOrder))
    }

    @Test
    fun orderingTheTabsFromMoreMarksTheHintSeen() {
        serve(withHint = false)
        seeAvatarTooltip()
        val fragment = openCommunity(11)
        settleWithoutTip(fragment)
        // No hint is served, so More is opened directly through the fragment's anchored action.
        // The tab-order item is then clicked through the shadow's click listener.
        fragment.onAnchoredAction(fragment.menuAnchorView!!)
        val popup = ShadowPopupMenu.getLatestPopupMenu()

        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.community_tabs_order))

        // Picking the item marks the hint seen even though the server never offered it.
        assertFalse(HintsManager().shouldShow(tabOrder))
    }
}
