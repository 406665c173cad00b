/*
 * Opens GeoNewsFragment through its builder for a place id against the seeded server of
 * ClipsScreenRule, signed in as user 1, and checks what reaches the screen once rule.settle has
 * waited for loading. The seed splits stories and posts between place 7 and place 8, so each test
 * can show that only place 7's content comes through. Place 99 is absent from the seed and drives
 * the error path.
 */
package com.vk.stories.geo

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.appcompat.widget.Toolbar
import com.vk.clips.ClipsScreenRule
import com.vk.dto.newsfeed.entries.Post
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The geo news of a place opened through its builder: the place in the title, the stories taken
 * there (stories.getGeo) and the posts made there (newsfeed.search by place).
 */
@RunWith(RobolectricTestRunner::class)
class GeoNewsFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun open(placeId: Int): GeoNewsFragment =
        rule.open(GeoNewsFragment.GeoNewsFragmentBuilder(placeId).createIntent(RuntimeEnvironment.getApplication()))

    @Test
    fun thePlaceShowsItsTitleStoriesAndPosts() {
        // Only the posts at place 7 appear, newest first: the one dated 300 comes before the one
        // dated 200, and the place 8 post is left out.
        val fragment = open(7)
        val posts = fragment.getStoriesSource().getAdapter()
        rule.settle { posts.itemCount == 2 }
        assertEquals(listOf("Picnic by the pond", "Morning run"), posts.items.map { (it as Post).text })
        val toolbar = fragment.requireView().findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Central Park", toolbar.title)
        assertEquals("5th Avenue", toolbar.subtitle)
        // Laying the list out binds its rows; the story by user 3 at place 7 is shown, and the one
        // by user 4 at place 8 is not.
        val shown = ClipsScreenRule.shownTexts(ClipsScreenRule.layOut(fragment.getRecyclerView()!!))
        assertTrue("5th Avenue" in shown)
        assertTrue(shown.any { it.startsWith("Clara") })
        assertFalse(shown.any { it.startsWith("Dmitri") })
        assertFalse("At the office" in shown)
    }

    @Test
    fun withTheLocationAllowedTheHeaderTellsHowFarThePlaceIs() {
        val app = RuntimeEnvironment.getApplication()
        // Coarse permission, an enabled GPS provider and a last known location 0.01° of latitude
        // north of place 7 at the same longitude, about 1.1 km, let the header show the distance.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 40.79
            longitude = -73.96
        })
        val fragment = open(7)
        val list = fragment.getRecyclerView()!!
        // Each check lays the list out again, so a header bound after the location arrives is
        // still read.
        rule.settle { "1.1 km from you" in ClipsScreenRule.shownTexts(ClipsScreenRule.layOut(list)) }
        assertTrue("1.1 km from you" in ClipsScreenRule.shownTexts(list))
    }

    @Test
    fun anUnknownPlaceShowsTheErrorUnderTheDefaultTitle() {
        // Place 99 is not in the seed, so the list shows its error view, holds no items and the
        // toolbar keeps the default title.
        val fragment = open(99)
        rule.settle { fragment.getRecyclerPaginatedView()?.errorView?.isShown == true }
        assertTrue(fragment.getRecyclerPaginatedView()!!.errorView.isShown)
        assertEquals(0, fragment.getStoriesSource().getAdapter().itemCount)
        assertEquals("Geo news", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)
    }

    companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}, {"id": 2, "first_name": "Boris", "last_name": "Orlov"},
                {"id": 3, "first_name": "Clara", "last_name": "Orlova"}, {"id": 4, "first_name": "Dmitri", "last_name": "Popov"}],
            "places": [{"id": 7, "title": "Central Park", "address": "5th Avenue", "latitude": 40.78, "longitude": -73.96}],
            "stories": [
                {"id": 11, "owner_id": 3, "type": "photo", "date": 300, "place_id": 7},
                {"id": 12, "owner_id": 4, "type": "photo", "date": 200, "place_id": 8}
            ],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 300, "text": "Picnic by the pond", "place_id": 7},
                {"id": 4, "owner_id": 2, "from_id": 2, "date": 250, "text": "At the office", "place_id": 8},
                {"id": 5, "owner_id": 2, "from_id": 2, "date": 200, "text": "Morning run", "place_id": 7}
            ]
        }"""
    }
}
