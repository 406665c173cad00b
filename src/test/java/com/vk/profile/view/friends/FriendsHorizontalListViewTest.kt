/*
 * Switches the profile friends block feature through FeatureManager and opens user 2's page,
 * signed in as user 1. With the block on, the header strip lists user 2's friends, users 1 and 3.
 * Tapping a friend opens that friend's ProfileFragment, carrying a friends_block track code. With
 * the block off, the profile carries no friends block and the strip view is GONE. The toggles are
 * reset after each test.
 */
package com.vk.profile.view.friends

import android.view.View
import android.widget.TextView
import com.syvitix.android.fragments.ProfileFragment
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.toggle.FeatureManager
import com.vk.toggle.Features
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import profile.R

/**
 * The friends block of a user's page: with the block switched on, users.get sends the first
 * friends and the header's strip shows them; a friend tapped opens their page.
 */
@RunWith(RobolectricTestRunner::class)
class FriendsHorizontalListViewTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = FeatureManager.reset()

    /**
     * The application context is set before the toggles are applied. Toggles are applied at the
     * version after the stored one, with only the friends block key in the first map and an empty
     * second map.
     */
    private fun switchBlock(enabled: Boolean) {
        AppContextHolder.context = app
        FeatureManager.applyToggles(
            FeatureManager.loadVersion() + 1,
            hashMapOf(Features.Type.FEATURE_PROFILE_FRIENDS_BLOCK.key to JSONObject().put("enabled", enabled)),
            hashMapOf()
        )
    }

    /**
     * Returns once the presenter holds a profile.
     */
    private fun openProfile(): ProfileFragment {
        val fragment = rule.open<ProfileFragment>(ProfileFragment.Builder(UserId(2)).createIntent(app))
        rule.settle { fragment.presenter.getProfile() != null }
        return fragment
    }

    private fun names(strip: FriendsHorizontalListView): List<String> {
        // An exact 1080 x 300 size with a full layout makes the strip's rows exist as children
        // that can be read.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        strip.layout(0, 0, 1080, 300)
        val list = strip.recyclerView
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.friends_block_name).text.toString() }
    }

    @Test
    fun theHeaderShowsTheFriendsAndATappedFriendOpensTheirPage() {
        switchBlock(true)
        val fragment = openProfile()
        val strip = { fragment.requireView().findViewById<FriendsHorizontalListView?>(R.id.profile_friends) }
        // User 2's friends in the seed are users 1 and 3, so the adapter should hold two items.
        rule.settle { strip()?.adapter?.itemCount == 2 }

        assertEquals(View.VISIBLE, strip()!!.visibility)
        // Each cell shows only the friend's first name.
        assertEquals(listOf("Anna", "Vera"), names(strip()!!))

        // Child 1 is user 3.
        strip()!!.recyclerView.getChildAt(1).performClick()
        val activity = fragment.requireActivity() as ImNavigationDelegateActivity
        // The new page must be a different ProfileFragment from the one the tap came from.
        rule.settle { activity.current() is ProfileFragment && activity.current() !== fragment }
        val opened = (activity.current() as ProfileFragment).presenter
        assertEquals(UserId(3), opened.getUid())
        // The track code is "friends_block_" followed by the tapped friend's id.
        assertEquals("friends_block_3", opened.getTrackCode())
    }

    @Test
    fun withTheBlockOffThePageAsksForNoFriendsAndShowsNoStrip() {
        switchBlock(false)
        val fragment = openProfile()
        // A page kept from an earlier load may show first; the server's answer holds no block.
        rule.settle {
            fragment.presenter.getProfile()?.let { it.friendsBlock == null } == true && fragment.requireView().findViewById<View?>(R.id.profile_friends) != null
        }

        assertNull(fragment.presenter.getProfile()!!.friendsBlock)
        // The strip view is still in the layout but is hidden.
        assertEquals(View.GONE, fragment.requireView().findViewById<FriendsHorizontalListView>(R.id.profile_friends).visibility)
    }

    companion object {
        /**
         * User 2 is friends with users 1 and 3, and each of them lists user 2 back.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna", "password": "p", "friends": [2]},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "friends": [1, 3]},
                {"id": 3, "first_name": "Vera", "last_name": "Sokolova", "friends": [2]}
            ]
        }"""
    }
}
