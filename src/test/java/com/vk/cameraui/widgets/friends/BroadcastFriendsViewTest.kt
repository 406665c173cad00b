/*
 * One BroadcastFriendsView is reused for four showFriends calls, each given a friends list, a
 * total count and a flag. After each call the test reads usersText and the users holder, so every
 * check also sees what the earlier calls left behind.
 */
package com.vk.cameraui.widgets.friends

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.dto.user.UserProfile
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The live broadcast's friends strip: names up to three friends with an avatar each, joins the
 * names with "and" when the list is complete, counts the rest otherwise, hides itself at zero.
 */
@RunWith(RobolectricTestRunner::class)
class BroadcastFriendsViewTest {

    /**
     * fullName is set by hand to "first last", the form the expected sentences contain.
     */
    private fun user(first: String, last: String) = UserProfile().apply {
        firstName = first
        lastName = last
        fullName = "$first $last"
    }

    @Test
    fun namesTheFriendsAndCountsTheRest() {
        val view = BroadcastFriendsView(RuntimeEnvironment.getApplication())
        val holder = view.findViewById<LinearLayout>(R.id.live_broadcast_friends_users_holder)
        val friends = listOf(user("Anna", "Lebedeva"), user("Boris", "Petrov"))

        // The count is 5 with two friends named, so the rest is 5 - 2 = 3, shown as "3 more
        // friends"; the holder gets one child per friend.
        view.showFriends(friends, 5, false)
        assertEquals("Anna Lebedeva, Boris Petrov and 3 more friends are watching", view.usersText.text.toString())
        assertEquals(2, holder.childCount)
        assertEquals(View.VISIBLE, view.usersText.visibility)

        // When the count equals the list size, the names are joined with "and" and no rest is
        // counted.
        view.showFriends(friends, 2, false)
        assertEquals("Anna Lebedeva and Boris Petrov are watching", view.usersText.text.toString())

        // With no friends and the flag set to true, only the count is shown, worded as members.
        view.showFriends(emptyList(), 7, true)
        assertEquals("7 members are watching", view.findViewById<TextView>(R.id.live_broadcast_friends_text).text.toString())

        // A count of 0 hides both the text and the holder, even though two friends are passed.
        view.showFriends(friends, 0, false)
        assertEquals(View.GONE, view.usersText.visibility)
        assertEquals(View.GONE, holder.visibility)
    }
}
