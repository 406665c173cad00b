/*
 * Uses Author.FACTORY to build clip grid header authors from masks and challenges. The author's
 * name comes from the owner objects passed in, and the id from the mask. When a mask has no owner
 * object, the factory returns null. Two isAllowed cases are pinned as well.
 */
package com.vk.dto.shortvideo.entries

import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.dto.masks.Mask
import com.vk.dto.shortvideo.ClipsChallenge
import com.vk.dto.user.UserProfile
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClipsGridHeaderEntryTest {

    private val factory = ClipsGridHeaderEntry.Author.FACTORY
    private val user = UserProfile(JSONObject("""{"id": 5, "first_name": "Ann", "last_name": "Lee", "photo_100": "https://x/a.jpg", "friend_status": 3, "verified": 1}"""))
    /**
     * The group's id is 9, while the mask's owner is UserId(-9); the author's id comes from the
     * mask.
     */
    private val group = Group(JSONObject("""{"id": 9, "name": "Club", "photo_100": "https://x/g.jpg", "member_status": 0}"""))

    @Test
    fun authorsOfMasksAndChallengesComeFromTheirOwners() {
        val effect = Mask(1, UserId(-9), "Snow", true, null, group)
        val author = factory.ofMask(effect)!!
        assertEquals(ClipsGridHeaderEntry.Author.ContentType.EFFECT, author.contentType)
        assertEquals(UserId(-9), author.id)
        assertEquals("Club", author.name)
        // Not a member: not subscribed.
        assertFalse(author.subscribed)

        val challenge = ClipsChallenge(2, "#dance", "Dance", UserId(5), user, group)
        val compilation = factory.ofChallenge(challenge, true)!!
        // The profile wins over the group.
        assertEquals("Ann Lee", compilation.name)
        assertEquals(ClipsGridHeaderEntry.Author.ContentType.COMPILATION, compilation.contentType)
        assertTrue(compilation.subscribed)
        assertTrue(compilation.verifyInfo.isVerified)
    }

    @Test
    fun withoutOwnersThereIsNoAuthor() {
        // This mask is built without a group or a profile, so ofMask has nothing to take a name
        // from and returns null.
        assertNull(factory.ofMask(Mask(3, UserId(1), null, false)))
        assertFalse(factory.isAllowed(UserId(1), -1))
        assertTrue(factory.isAllowed(UserId(-1), 1))
    }
}
