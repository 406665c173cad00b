/*
 * Uses a SparseArray of owners keyed by signed id to turn the block's nested story arrays into one
 * container per inner array, each with its owner resolved. A reply carries its parent story and
 * parent owner. The Serializer test compares equal content, not identity, and shows that the
 * containers are kept for a remote block but not for a local one. filterContainers is checked
 * against one container per rejection rule plus one that passes.
 */
package com.vk.dto.newsfeed

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.entries.Stories
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryOwner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The feed's stories block: parsed from the feed's JSON with the owners the feed names, written
 * and read back through Serializer, and filtered down to the containers the viewer is shown.
 */
@RunWith(RobolectricTestRunner::class)
class StoriesBlockTest {

    /**
     * User 5 is keyed positive and community -7 negative, matching the owner_id values used in the
     * JSON.
     */
    private val owners = SparseArray<Owner>().apply {
        put(5, Owner(UserId(5), "Ivan Petrov", "https://p/5"))
        put(-7, Owner(UserId(-7), "Club", "https://p/7"))
    }

    /**
     * The two inner arrays become two containers. Story 2 is a reply whose parent story 9 belongs
     * to -7. Only story 1 is seen, so Ivan has one unseen story out of two.
     */
    private val remote = JSONObject("""{
        "block_type": "remote", "title": "Stories", "track_code": "tc",
        "stories": [
            [{"id": 1, "owner_id": 5, "seen": 1}, {"id": 2, "owner_id": 5, "parent_story_owner_id": -7, "parent_story_id": 9,
              "parent_story": {"id": 9, "owner_id": -7}}],
            [{"id": 3, "owner_id": -7}]
        ],
        "promo_story_id": "5_1"
    }""")

    @Test
    fun aRemoteBlockGroupsStoriesByOwnerWithTheirReplies() {
        val block = Stories.fromJson(remote, owners)

        // The entry key is "stories_" followed by the block_type.
        assertEquals("stories_remote", block.getEntryKey())
        assertEquals(25, block.type)
        assertEquals("tc", block.trackCode)
        // promo_story_id is kept as promoStoryId, while promoStoryAccessKey stays null.
        assertNull(block.promoStoryAccessKey)
        val (ivan, club) = block.stories!!
        assertEquals("Ivan Petrov", ivan.owner.name)
        assertEquals(5L, ivan.owner.ownerId)
        assertEquals(1, ivan.unseenCount)
        val reply = ivan.stories[1]
        // The reply's parentStory holds the story parsed from parent_story, with its owner looked
        // up as -7 in the table.
        assertEquals(9, reply.parentStory.story.id)
        assertEquals("Club", reply.parentStory.owner.name)
        assertNull(ivan.stories[0].parentStory)
        assertEquals(-7L, club.owner.ownerId)
        assertEquals("https://p/7", club.owner.photo)
        assertTrue(block.hasStories())
    }

    @Test
    fun onlyARemoteBlockKeepsItsContainersThroughTheSerializer() {
        val copy = Serializer.copy(Stories.fromJson(remote, owners)) as Stories

        // Two separate parses compare equal to the copy, so Stories equality compares content, not
        // identity.
        assertEquals(Stories.fromJson(remote, owners), copy)
        assertEquals(listOf(listOf(1, 2), listOf(3)), copy.stories!!.map { c -> c.stories.map { it.id } })
        assertEquals("Ivan Petrov", copy.stories!![0].owner.name)
        assertEquals("5_1", copy.promoStoryId)

        // A local block comes back from the copy with an empty story list but keeps its title.
        // Only the remote block writes its containers.
        val local = JSONObject("""{"block_type": "local", "title": "Mine", "stories": [[{"id": 4, "owner_id": 5}]]}""")
        val localCopy = Serializer.copy(Stories.fromJson(local, owners)) as Stories
        assertEquals(emptyList<StoriesContainer>(), localCopy.stories)
        assertEquals("Mine", localCopy.title)
    }

    @Test
    fun theFilterDropsUnnamedUnseeableAndDeletedContainers() {
        fun container(owner: Owner?, vararg stories: StoryEntry) =
            StoriesContainer(StoryOwner(owner), arrayListOf(*stories), null)
        fun story(canSee: Boolean = true, deleted: Boolean = false) =
            StoryEntry().apply { this.canSee = canSee; this.deleted = deleted }
        // Of the five containers only shown passes. The first has no owner, the second's story
        // cannot be seen, the third holds only a deleted story and the fourth holds none. shown
        // passes because one of its stories is visible and not deleted, even though the other is
        // deleted.
        val ivan = owners[5]
        val shown = container(ivan, story(deleted = true), story())
        val items = listOf(
            container(null, story()),
            container(ivan, story(canSee = false)),
            container(ivan, story(deleted = true)),
            container(ivan),
            shown
        )

        assertEquals(listOf(shown), Stories.filterContainers(items))
    }
}
