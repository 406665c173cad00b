/*
 * Parses apps sections, app group containers, podcast episodes and poll owners from JSON, and
 * checks that each one survives a write and read through Serializer. roundTrip uses the reified
 * type to pass that class's loader to fromBytes, and the !! fails the test if nothing is read
 * back.
 */
package com.vk.dto.apps

import com.vk.core.serialize.Serializer
import com.vk.dto.podcast.Episode
import com.vk.dto.polls.Owner
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppsAndPodcastsTest {

    private inline fun <reified T : Serializer.StreamParcelable> roundTrip(value: T): T =
        Serializer.fromBytes<T>(Serializer.toBytes(value), T::class.java.classLoader)!!

    @Test
    fun appsSectionSkipsNonObjectsAndKnowsWhenMoreExist() {
        val section = AppsSection.fromJson(JSONObject(
            """{"id": "games", "title": "Games", "count": 10, "items": [{"id": 1, "title": "Chess"}, 7, {"id": 2, "title": "Go"}]}"""))
        assertEquals(listOf("Chess", "Go"), section.items.map { it.title })
        // count 10 is more than the two items parsed, so more exist; with count 2 and the same two
        // items, hasMore is false.
        assertTrue(section.hasMore())
        val back = roundTrip(section)
        assertEquals(section, back)
        assertFalse(AppsSection("x", back.items, "X", 2).hasMore())
    }

    @Test
    fun appsGroupsContainerCarriesTheCommunity() {
        val container = AppsGroupsContainer.fromJson(JSONObject(
            """{"group": {"id": 42, "name": "Devs", "photo_100": "https://x/g.jpg"}, "can_install": true, "install_description": "Add"}"""))
        val back = roundTrip(container)
        // Group id 42 comes back negated, as -42.
        assertEquals(-42L, back.group.id.value)
        assertEquals("Devs", back.group.name)
        assertEquals(true, back.isCanInstall)
    }

    @Test
    fun podcastEpisodeTakesPositionInSeconds() {
        val episode = Episode.parse(JSONObject(
            """{"plays": 12, "is_favorite": true, "position": 90, "cover": {"sizes": [{"url": "https://x/c.jpg", "width": 300, "height": 300}]}}"""))!!
        // A position of 90 is stored multiplied by 1000, as 90000.
        assertEquals(90000L, episode.position)
        val back = roundTrip(episode)
        assertEquals(12, back.plays)
        assertTrue(back.favorite)
        // getSize(100) returns the url of the cover's single 300 by 300 size.
        assertEquals("https://x/c.jpg", back.cover!!.getSize(100)!!.url)
        // A cover object without sizes gives a null cover, and a null object gives a null episode.
        assertNull(Episode.parse(JSONObject("""{"cover": {}}"""))!!.cover)
        assertNull(Episode.parse(null))
    }

    @Test
    fun pollOwnersOfUsersAndGroups() {
        val user = Owner.parseUser(JSONObject("""{"id": 1, "first_name": "Ann", "last_name": "Lee", "photo_100": "p"}"""))
        // A user's name joins first_name and last_name with a space.
        assertEquals("Ann Lee", user.name)
        val group = Owner.parseGroup(JSONObject("""{"id": 5, "name": "Club"}"""))
        // A group's id 5 becomes -5.
        assertEquals(-5, group.id)
        assertEquals(group, roundTrip(group))
    }
}
