/*
 * Builds story models from JSON and sends them through Serializer.copy. GetStoriesResponse accepts
 * both bare story arrays and typed objects with a stories list, resolving owners from profiles and
 * groups. A local upload's uniqueKey differs from server and publish entries that share its id and
 * owner. StoryUploadParams turns publishing off once it is a reply. The remaining tests pin
 * container visibility, ad parsing defaults, stat states, point rounding and gif search results.
 */
package com.vk.dto.stories.model

import com.vk.core.serialize.Serializer
import com.vk.dto.stories.entities.StoryStat
import com.vk.dto.stories.entities.StoryStatState
import com.vk.dto.stories.entities.StoryStatistic
import com.vk.dto.stories.model.clickable.ClickablePoint
import com.vk.dto.user.UserProfile
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The stories' models as the feed parses, keeps and hands them on.
 */
@RunWith(RobolectricTestRunner::class)
class StoriesContainerTest {

    @Test
    fun aFeedAnswerGroupsStoriesByOwnerInEitherForm() {
        // Four items yield two containers: the empty array and the discover object, which has no
        // stories, are dropped. The bare array becomes a regular container and the promo object a
        // promo one. Story 1 is seen, so Ivan has 0 unseen; story 2 is not, so the club has 1.
        val response = GetStoriesResponse(JSONObject("""{
            "items": [
                [{"id": 1, "owner_id": 5, "type": "video", "seen": 1, "replies": {"count": 2, "new": 1}, "views": 9}],
                {"type": "promo", "stories": [{"id": 2, "owner_id": -7}]},
                [],
                {"type": "discover"}
            ],
            "profiles": [{"id": 5, "first_name": "Ivan", "last_name": "Petrov"}],
            "groups": [{"id": 7, "name": "Club"}]
        }"""))

        assertEquals(2, response.containers.size)
        val ivan = response.containers[0]
        assertEquals("Ivan Petrov", ivan.owner.name)
        assertTrue(ivan.isRegular)
        assertEquals(0, ivan.unseenCount)
        val story = ivan.stories[0]
        assertTrue(story.isVideo && story.seen && story.canSee && story.canSeeReplies)
        // replies.count 2 and replies.new 1 become repliesCount and newRepliesCount; views 9
        // becomes viewsCount.
        assertEquals(listOf(2, 1, 9), listOf(story.repliesCount, story.newRepliesCount, story.viewsCount))
        val club = response.containers[1]
        assertEquals("Club", club.owner.name)
        assertTrue(club.isPromo && !club.isRegular)
        assertEquals(1, club.unseenCount)
    }

    @Test
    fun aLocalUploadKeepsItsFilesAndKeyThroughTheSerializer() {
        // A local photo upload with a file and a parent story; the copy must keep the file and the
        // parent's owner id 9.
        val story = StoryEntry().apply {
            id = 3; ownerId = 5; local = true; type = "photo"; localFile = File("/tmp/a.jpg")
            parentStory = StoryEntryExtended(StoryEntry().apply { id = 1; ownerId = 9 }, StoryOwner(UserProfile()))
        }

        val copy = Serializer.copy(story) as StoryEntry

        assertEquals(story.uniqueKey, copy.uniqueKey)
        assertEquals(File("/tmp/a.jpg"), copy.localFile)
        // No preview was set, so none comes back.
        assertNull(copy.localPreview)
        assertEquals(9, copy.parentStory.story.ownerId)
        // A server story with the same owner and id is another story.
        assertNotEquals(StoryEntry().apply { id = 3; ownerId = 5 }.uniqueKey, story.uniqueKey)
        // A PublishStoryEntry with the same id, owner and local flag still gets a different key,
        // so something beyond those three values goes into the key.
        assertNotEquals(story.uniqueKey, PublishStoryEntry().apply { id = 3; ownerId = 5; local = true }.uniqueKey)
    }

    @Test
    fun aReplyIsNotPublishedToTheAuthorsStories() {
        // By default the params publish to stories and are not a reply. Setting a parent story
        // below makes them a reply and turns publishing off.
        val params = StoryUploadParams()
        assertTrue(params.isPublishToStories)
        assertFalse(params.isReply)

        params.setParentStory(StoryEntryExtended(StoryEntry(), StoryOwner(UserProfile())))
        assertTrue(params.isReply)
        assertFalse(params.isPublishToStories)

        // The builder calls chain because each returns the params. Owner -42 reads back as groupId
        // 42, and addToMyStory false leaves publishing off after the copy.
        val copy = Serializer.copy(StoryUploadParams().setOwnerId(-42).setAddToMyStory(false).setReceiverIds(listOf(1, 2))) as StoryUploadParams
        assertEquals(42, copy.groupId)
        assertFalse(copy.isPublishToStories)
        assertEquals(listOf(1, 2), copy.receiverIds)
    }

    @Test
    fun aDiscoverStubIsShownWithoutStoriesAndKeepsItsTextAndPlace() {
        val stub = DiscoverStubStoriesContainer("Make your first story", true, "order_3")
        // isSelected is set here, but the copy reads false, so selection is not written.
        stub.isSelected = true

        val copy = Serializer.copy(stub) as DiscoverStubStoriesContainer

        assertEquals("Make your first story", copy.text)
        assertEquals("order_3", copy.orderId)
        assertTrue(copy.isCompilation && copy.isDiscover)
        assertFalse(copy.isSelected)
        // The stub is visible without holding any story.
        assertTrue(copy.isVisible)
        // An ordinary container is shown only while it holds a story the viewer may see.
        val plain = Serializer.copy(StoriesContainer(StoryOwner(UserProfile()), arrayListOf(StoryEntry().apply { canSee = false }), null)) as StoriesContainer
        assertFalse(plain.isVisible)
        assertFalse(StoriesContainer(StoryOwner(UserProfile()), arrayListOf(), null).isVisible)
    }

    @Test
    fun anExternalAdIsReadFromItsJsonAndKeptThroughTheSerializer() {
        // link_url_target "internal" is expected as 2 and content_scale_type "fit" as FIT. The
        // icon list keeps its single image.
        val ad = ExternalAdsInfo.Companion().fromJson(JSONObject("""{
            "title": "Shop", "content_scale_type": "fit", "link": {"link_url_target": "internal"},
            "android_app": {"app_id": "com.shop", "open_url": "shop://open"},
            "photo_icon": [{"url": "https://icon/64", "width": 64, "height": 64}]
        }"""))!!

        assertEquals(listOf<Any?>("Shop", 2, "com.shop", "shop://open", ExternalAdsInfo.ScaleType.FIT),
            listOf(ad.title, ad.linkUrlTarget, ad.appBundle, ad.deepLink, ad.scaleType))
        assertEquals("https://icon/64", ad.photoIcon.images[0].url)
        assertEquals(ad, Serializer.copy(ad))

        // fromJson still returns an ad when only content_scale_type is present; "stretch" maps to
        // FILL.
        val bare = ExternalAdsInfo.Companion().fromJson(JSONObject("""{"content_scale_type": "stretch"}"""))!!
        assertEquals(listOf<Any?>("", 0, null, ExternalAdsInfo.ScaleType.FILL), listOf(bare.title, bare.linkUrlTarget, bare.appBundle, bare.scaleType))
    }

    @Test
    fun storyStatsClickablePointsAndGifSearchKeepTheirFieldsThroughTheSerializer() {
        // Only lower-case "on" maps to ON, so open_link's "ON" becomes HIDDEN while its count 3 is
        // kept. shares has no count and reads 0.
        val stats = Serializer.copy(StoryStatistic(JSONObject("""{"views": {"count": 12, "state": "on"}, "shares": {"state": "off"},
            "open_link": {"count": 3, "state": "ON"}}"""))) as StoryStatistic
        assertEquals(StoryStat(12, StoryStatState.ON), stats.views)
        assertEquals(StoryStat(0, StoryStatState.OFF), stats.shares)
        // An unknown or missing state is hidden.
        assertEquals(listOf(StoryStat(3, StoryStatState.HIDDEN), StoryStat(0, StoryStatState.HIDDEN)), listOf(stats.openLink, stats.bans))

        // A missing y reads as 0, and toJSONObject writes it back as 0.
        val point = ClickablePoint.fromJson(JSONObject("""{"x": 40}"""))
        assertEquals(ClickablePoint(40, 0), Serializer.copy(point))
        assertEquals(0, point.toJSONObject().getInt("y"))
        // fromFloats pairs the values and rounds each to the nearest int: (1.4, 2.6) gives (1, 3)
        // and (4.5, 6) gives (5, 6), so a half rounds up.
        assertEquals(listOf(ClickablePoint(1, 3), ClickablePoint(5, 6)), ClickablePoint.fromFloats(floatArrayOf(1.4f, 2.6f, 4.5f, 6f)))

        // The true queue flag and the null queue url both survive the copy, and each gif keeps its
        // id and url.
        val gifs = Serializer.copy(StoryGifSearchResult(true, null, listOf(GifItem("g1", "https://x/g1.gif")))) as StoryGifSearchResult
        assertTrue(gifs.needGetFromQueue)
        assertNull(gifs.queueUrl)
        assertEquals(listOf("g1" to "https://x/g1.gif"), gifs.gifStickers!!.map { it.id to it.url })
    }
}
