/*
 * Opens GroupMembersFragment through a Navigator intent carrying a community id and a title, as
 * user 1, and waits on the fragment's state with rule.settle. A known community lists its members'
 * full names in the seed's member order. An unknown one shows the API error in grid_empty and
 * leaves items empty.
 */
package com.syvitix.android.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A community's members, opened as the community page's "members" section opens them. */
@RunWith(RobolectricTestRunner::class)
class GroupMembersFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun open(group: Long): GroupMembersFragment {
        val args = Bundle().apply {
            // Community ids are negative here: -5 is group 5 of the SEED.
            putParcelable("gid", UserId(group))
            putCharSequence("title", "Members")
        }
        return rule.open(Navigator(GroupMembersFragment::class.java, args).createIntent(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun theCommunitysMembersAreListedUnderTheTitle() {
        val fragment = open(-5)
        // settle polls until both items have arrived; members 2 and 3 give the two names in that
        // order.
        rule.settle { fragment.items.size == 2 }
        assertEquals(listOf("Boris Orlov", "Clara Orlova"), fragment.items.map { it.fullName })
        assertEquals("Members", fragment.requireView().findViewById<TextView>(R.id.grid_title).text.toString())
    }

    @Test
    fun anUnknownCommunityShowsTheError() {
        // No group 9 exists, so groups.getMembers fails with code 104 and its message becomes the
        // empty view's text.
        val fragment = open(-9)
        val empty = fragment.requireView().findViewById<TextView>(R.id.grid_empty)
        rule.settle { empty.visibility == View.VISIBLE }
        assertEquals("Api error 104 in groups.getMembers: Not found", empty.text.toString())
        assertEquals(0, fragment.items.size)
    }

    private companion object {
        /**
         * Group 5's members are users 2 and 3; user 1, the signed-in user, is not a member.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Clara", "last_name": "Orlova"}],
            "groups": [{"id": 5, "name": "Cooks Club", "members": [2, 3]}]
        }"""
    }
}
