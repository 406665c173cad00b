package com.vk.dto.stories.model.advice

import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.common.ImageSize
import com.vk.dto.common.id.UserId
import com.vk.dto.photo.Photo
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.user.UserProfile
import com.vk.stat.scheme.SchemeStat.StoryAdviceType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The story advices (memories of friends, photos, posts, stories, the registration date and a new
 * avatar) as the stories strip keeps them: written and read back through Serializer, turned into
 * story entries and shared by their links.
 */
@RunWith(RobolectricTestRunner::class)
class StoryAdviceTest {

    private val owner = UserId(42)

    private fun photo(id: Int, vararg widths: Int) =
        Photo(Image(widths.map { ImageSize("https://img/$id/$it.jpg", it, it) }), id, UserId(7))

    @Test
    fun eachAdviceKeepsItsFieldsThroughTheSerializer() {
        val post = PostAdvice("text", photo(3, 100, 400), null, 55, AdviceType.MEMORIES_POST, "A year ago", "You wrote", 1500L, 9, owner, true, "https://link")
        val copy = Serializer.copy(post) as PostAdvice

        assertEquals(AdviceType.MEMORIES_POST, copy.getType())
        assertEquals(listOf("A year ago", "You wrote", "text"), listOf(copy.getTitle(), copy.getDescription(), copy.text))
        assertEquals(1500000L, copy.getDate().time)
        assertEquals(listOf(9, 55), listOf(copy.getId(), copy.postId))
        assertEquals(owner, copy.getOwnerId())
        assertEquals("https://link", copy.getLink())
        assertEquals(post.photo, copy.photo)

        val avatar = NewAvatarAdvice("new", photo(1, 200), null, AdviceType.AVATAR, "t", "d", 1L, 2, owner, false, null)
        val avatarCopy = Serializer.copy(avatar) as NewAvatarAdvice
        assertEquals("new", avatarCopy.text)
        assertEquals(avatar.firstPhoto, avatarCopy.photo)
        assertNull(avatarCopy.secondPhoto)
        assertNull(avatarCopy.getLink())
    }

    @Test
    fun anAdviceBecomesAStoryEntryThatCarriesIt() {
        val advice = RegistrationAdvice("Since 2010", photo(4, 300), 12, AdviceType.REGISTRATION, "t", "d", 10L, 77, owner, true, "https://reg")

        val entry = Serializer.copy(advice.toStoryEntry()) as StoryEntry

        assertEquals(77, entry.id)
        assertEquals(42, entry.ownerId)
        assertTrue(entry.seen)
        assertEquals(advice.photo, entry.photo)
        val carried = entry.advice as RegistrationAdvice
        assertEquals("Since 2010", carried.text)
        assertEquals(advice.photo, carried.previewPhoto)
        assertFalse(carried.isSharable)
    }

    @Test
    fun aStoryAdviceShowsTheStorysPhoto() {
        val story = StoryEntry().apply { id = 5; ownerId = 42; photo = photo(8, 100) }
        val advice = StoryAdvice(story, AdviceType.MEMORIES_STORY, "t", "d", 10L, 3, owner, false, "")

        val copy = Serializer.copy(advice) as StoryAdvice

        assertEquals(5, copy.story!!.id)
        assertEquals(story.photo, copy.previewPhoto)
        assertEquals(story.photo, copy.toStoryEntry().photo)
    }

    @Test
    fun sharedAdvicesLinkToTheirPhotoPostOrFriend() {
        val photoAdvice = PhotoAdvice(photo(3, 100), AdviceType.MEMORIES_PHOTO, "t", "d", 1L, 1, owner, true, "https://l")
        val shared = photoAdvice.sharingInfo
        assertEquals("https://vk.com/photo7_3", shared.imageUrl)
        assertEquals(listOf("https://l", "https://l"), listOf(shared.link, shared.title))
        assertEquals(listOf<Any?>(18, 7L, 3L, "attach_photo"), listOf(shared.type, shared.ownerId, shared.itemId, shared.attachmentName))

        val post = PostAdvice("x", null, null, 55, AdviceType.MEMORIES_POST, "t", "d", 1L, 1, owner, true, null).sharingInfo
        assertEquals("https://vk.com/wall42_55", post.imageUrl)
        assertEquals(listOf<Any?>(31, 42L, 55L, ""), listOf(post.type, post.ownerId, post.itemId, post.link))

        val friend = UserProfile(JSONObject("""{"id": 9, "first_name": "Ann", "photo_50": "https://a/50", "photo_200": "https://a/200"}"""))
        val friendship = FriendshipAdvice(UserProfile(), friend, "friends", AdviceType.MEMORIES_FRIEND, "t", "d", 1L, 1, owner, true, null)
        assertEquals("https://vk.com/id9", friendship.sharingInfo.imageUrl)
        assertEquals("https://a/200", friendship.photo!!.url)
        assertNull(friendship.firstPhoto)
    }

    @Test
    fun aNewAvatarAdviceNeedsBothPhotos() {
        val both = NewAvatarAdvice("", photo(1, 100), photo(2, 100), AdviceType.AVATAR, "t", "d", 1L, 1, owner, true, null)
        val one = NewAvatarAdvice("", photo(1, 100), Photo(Image(emptyList())), AdviceType.AVATAR, "t", "d", 1L, 1, owner, true, null)

        assertTrue(both.hasPhotoUrls())
        assertFalse(one.hasPhotoUrls())
        assertNull(both.sharingInfo)
    }

    @Test
    fun adviceTypesComeFromTheirKeysAndReportTheirStatType() {
        assertEquals(AdviceType.MEMORIES_FRIEND, AdviceType.findByKey("memories_friend"))
        assertNull(AdviceType.findByKey("birthday"))
        assertEquals(StoryAdviceType.MEMORIES_REGISTERED, AdviceType.REGISTRATION.toStatType())
        assertEquals(StoryAdviceType.ADVICE_AVATAR, AdviceType.findByKey("avatar")!!.toStatType())
    }
}
