/*
 * Opens a video catalog page for the video_main section and checks that a deletion posted on the
 * video event bus removes that video from the page. The section is wrapped in a synthetic list and
 * opened through a Navigator intent, as the music catalog is. Texts are re-read from the laid-out
 * page after each change.
 */
package com.vk.music.fragment

import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog.core.CatalogFragment
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.dto.common.VideoFile
import com.vk.libvideo.events.VideoDeletedEvent
import com.vk.libvideo.events.VideoEventBus
import com.vk.navigation.Navigator
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The older video catalog: a CatalogFragment page of a section of video.getCatalogBlock shows its
 * videos, and a video deleted on the app's video bus leaves the page.
 */
@RunWith(RobolectricTestRunner::class)
class VKVideoCatalogTest {
    /**
     * Seeds one child block of video_main with two videos of user 1, and signs that user in.
     */
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    @Test
    fun theVideoCatalogShowsItsVideosAndDropsADeletedOne() {
        val section = BlockList("video_main", "", Block.DataType.SYNTHETIC_BLOCK_LIST, Block.ViewType.SYNTHETIC_LIST_SECTION, Block.ViewType.UNKNOWN)
        val page = CatalogFragment.create(VKVideoCatalog(), section)
        val fragment = rule.open(Navigator(CatalogFragment.BlockFragment::class.java, page.arguments).createIntent(RuntimeEnvironment.getApplication()),
            CatalogFragment.BlockFragment::class.java)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
        // A lambda, so each call lays the page out again and reads its current texts.
        val texts = { shownTexts(layOut(fragment.requireView())).filter { it.isNotEmpty() } }
        rule.settle { (list.adapter?.itemCount ?: 0) > 0 }
        // The block title comes first, then each video's title and view count, with "1 view"
        // singular and "5 views" plural.
        assertEquals(listOf("New videos", "Cats", "5 views", "Dogs", "1 view"), texts())

        // Only id 10 and owner 1 are set, matching the seeded Cats video.
        VideoEventBus.post(VideoDeletedEvent(VideoFile(JSONObject().put("id", 10).put("owner_id", 1))))
        // Removal is asynchronous, so this waits until the adapter holds two items.
        rule.settle { list.adapter!!.itemCount == 2 }

        assertEquals(listOf("New videos", "Dogs", "1 view"), texts())
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}],
            "video_catalog_blocks": [
                {"id": "new_videos", "parent": "video_main", "title": "New videos", "data_type": "videos", "block_view_type": "list",
                    "videos": [{"id": 10, "owner_id": 1, "title": "Cats", "views": 5}, {"id": 11, "owner_id": 1, "title": "Dogs", "views": 1}]}
            ]
        }"""
    }
}
