/*
 * Opens VideoCatalogFragment from the intent its Builder makes for owner -5 and checks the listed
 * items against SEED. The default view must list the two unarchived videos, and the archive view
 * only the archived one. settle waits for the expected item count because the items arrive after
 * the fragment opens. The builder's title and ref must come back as the grid title and the ref
 * scope.
 */
package com.vk.video.ui.catalog

import android.widget.TextView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.id.UserId
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** An owner's videos, opened through the builder the profile's "videos" section uses. */
@RunWith(RobolectricTestRunner::class)
class VideoCatalogFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    /**
     * Owner -5 matches the owner_id of seed videos 11 to 13; video 14 has owner 1 and must never
     * appear.
     */
    private fun open(fromArchive: Boolean): VideoCatalogFragment = rule.open(
        VideoCatalogFragment.Builder().setOwnerId(UserId(-5)).setTitle("Community videos").setRef("videos_group")
            .setFromArchive(fromArchive).createIntent(RuntimeEnvironment.getApplication())
    )

    @Test
    fun theOwnersVideosAreListedUnderTheTitle() {
        val fragment = open(fromArchive = false)
        rule.settle { fragment.items.size == 2 }
        assertEquals(listOf("Soup", "Pie"), fragment.items.map { it.title })
        assertEquals("Community videos", fragment.requireView().findViewById<TextView>(R.id.grid_title).text.toString())
        // The ref given to the builder comes back unchanged as the fragment's ref scope.
        assertEquals("videos_group", fragment.getRefScope())
    }

    @Test
    fun fromTheArchiveOnlyTheArchivedVideosAreListed() {
        val fragment = open(fromArchive = true)
        rule.settle { fragment.items.size == 1 }
        assertEquals(listOf("Old bread"), fragment.items.map { it.title })
    }

    private companion object {
        /**
         * Video 13 is the only one marked archived, so the archive view expects one item and the
         * normal view two.
         */
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Cooks Club"}],
            "videos": [
                {"id": 11, "owner_id": -5, "title": "Soup"},
                {"id": 12, "owner_id": -5, "title": "Pie"},
                {"id": 13, "owner_id": -5, "title": "Old bread", "archived": true},
                {"id": 14, "owner_id": 1, "title": "Anna's trip"}
            ]
        }"""
    }
}
