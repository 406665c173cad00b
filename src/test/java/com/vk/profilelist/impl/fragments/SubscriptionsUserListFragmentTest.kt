/*
 * Opens user 2's subscriptions list through a Navigator intent with ClipsScreenRule, which seeds
 * the API data and signs in as user 1. The fragment receives the target user and a title in its
 * arguments bundle and loads asynchronously. The test waits on its items, then checks that people
 * and communities come back in one list.
 */
package com.vk.profilelist.impl.fragments

import android.os.Bundle
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.navigation.Navigator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** What a user follows, opened as the profile's "subscriptions" section opens it. */
@RunWith(RobolectricTestRunner::class)
class SubscriptionsUserListFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun theUsersPeopleAndCommunitiesAreListedTheCommunitiesUnderTheirNegativeIds() {
        // The "uid" key carries the user whose subscriptions are listed (2), not the signed-in
        // user (1).
        val args = Bundle().apply {
            putParcelable("uid", UserId(2))
            putCharSequence("title", "Subscriptions")
        }
        val fragment: SubscriptionsUserListFragment =
            rule.open(Navigator(SubscriptionsUserListFragment::class.java, args).createIntent(RuntimeEnvironment.getApplication()))
        // settle waits until both entries are in; the assertions then expect the seed's
        // subscription order, user 3 then group 5, with the group's id negated to -5 in the uid.
        rule.settle { fragment.items.size == 2 }
        assertEquals(listOf("Clara Orlova", "Cooks Club"), fragment.items.map { it.fullName })
        assertEquals(listOf(3L, -5L), fragment.items.map { it.uid.value })
    }

    private companion object {
        /**
         * Only user 2 has subscriptions, and its -5 refers to group 5; user 1 serves as the
         * signed-in account and user 3 as a followed person.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "subscriptions": [3, -5]},
                {"id": 3, "first_name": "Clara", "last_name": "Orlova"}],
            "groups": [{"id": 5, "name": "Cooks Club"}]
        }"""
    }
}
