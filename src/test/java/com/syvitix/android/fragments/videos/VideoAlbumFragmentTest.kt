/*
 * Checks the video album screen against a seeded stub server that holds album 7 with videos 11 and
 * 12, and video 13 in album 8. open() launches the host activity and shows the screen for a given
 * album, optionally in select mode. row() scrolls a position into view so its holder can be read
 * or clicked. The tests cover playing a video, handing one back in select mode, a removal from the
 * album that succeeds and one that is refused, and album changes posted on the event bus.
 */
package com.syvitix.android.fragments.videos

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.dto.common.Image
import com.vk.dto.common.VideoAlbum
import com.vk.dto.common.VideoFile
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.libvideo.ui.VideoView
import com.vk.libvideo.R as LibvideoR
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import xsna.EventBus
import xsna.VideoAlbumChangedEvent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The videos of one album, opened through the screen's opener. */
@RunWith(RobolectricTestRunner::class)
class VideoAlbumFragmentTest {
    /**
     * The album and every seeded video are owned by user 1, the id signed in here.
     */
    @get:Rule
    val rule = ClipsScreenRule(seed(), signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * select makes a tapped video get handed back instead of played; the pair returned is the host
     * activity and the shown fragment.
     */
    private fun open(album: VideoAlbum, select: Boolean = false): Pair<ImNavigationDelegateActivity, VideoAlbumFragment> {
        val launcher = rule.launch(Intent(app, ImNavigationDelegateActivity::class.java))
        VideoAlbumFragment.newInstance(album, select).open(launcher)
        rule.settle { rule.shown(launcher) is VideoAlbumFragment }
        return launcher to rule.shown(launcher) as VideoAlbumFragment
    }

    /**
     * Builds the album passed to the screen; id 7 and owner 1 match the seeded album, and its
     * title Trips is what the grid title shows.
     */
    private fun album(id: Int, owner: Long) = VideoAlbum(id, UserId(owner), "Trips", 2, 1_700_000_000, Image(emptyList()), emptyList(), false)

    /**
     * Holders exist only for attached positions, so the list is scrolled first and the wait lasts
     * until the position has one.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        rule.settle { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun theAlbumShowsItsVideosAndATapPlaysOne() {
        val (launcher, fragment) = open(album(7, 1))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.grid_list)
        // The two items are videos 11 and 12, the ones whose album_ids include 7.
        rule.settle { fragment.items.size == 2 && list.childCount > 0 }
        assertEquals("Trips", fragment.requireView().findViewById<TextView>(R.id.grid_title).text.toString())
        assertEquals("Sea", text(row(list, 0), R.id.title))
        // Sea's duration of 65 seconds shows as one minute and five seconds, and its 3 views show
        // as "3 views".
        assertEquals("1:05", text(row(list, 0), R.id.duration))
        assertEquals("3 views", text(row(list, 0), R.id.views))
        assertEquals("Hills", text(row(list, 1), R.id.title))

        // Row 1 is Hills, so the player found under the "VideoDialog" tag should hold video 12.
        row(list, 1).performClick()
        rule.settle { launcher.supportFragmentManager.findFragmentByTag("VideoDialog")?.view != null }
        val dialog = launcher.supportFragmentManager.findFragmentByTag("VideoDialog")!!
        assertEquals(12, dialog.requireView().findViewById<VideoView>(LibvideoR.id.video_dialog_video_view).videoFile!!.videoId)
    }

    @Test
    fun inSelectModeATapHandsTheVideoBackInsteadOfPlayingIt() {
        val (launcher, fragment) = open(album(7, 1), select = true)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.grid_list)
        rule.settle { fragment.items.size == 2 && list.childCount > 0 }
        // Select mode hides each row's menu button, so no removal is offered there.
        assertEquals(View.GONE, row(list, 0).findViewById<View>(R.id.menu_button).visibility)
        row(list, 0).performClick()
        // The tap starts no activity; the video goes into the fragment's own result instead, here
        // Sea with id 11 from row 0.
        assertEquals(null, shadowOf(launcher).nextStartedActivity)
        assertEquals(android.app.Activity.RESULT_OK, fragment.resultCode)
        assertEquals(11, fragment.resultData!!.getParcelableExtra<VideoFile>("video")!!.videoId)
    }

    @Test
    fun removingAVideoFromTheAlbumTakesItOutOnTheServerAndInTheList() {
        val (_, fragment) = open(album(7, 1))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.grid_list)
        rule.settle { fragment.items.size == 2 && list.childCount > 0 }
        row(list, 0).findViewById<View>(R.id.menu_button).performClick()
        val sheet = ShadowDialog.getLatestDialog() as AlertDialog
        // The first entry of the row's menu sheet is the removal, which is then clicked by its
        // position.
        assertEquals("Remove from album", sheet.listView.adapter.getItem(0).toString())
        shadowOf(sheet).clickOnItem(0)
        rule.settle { fragment.items.size == 1 }
        assertEquals("Hills", fragment.items[0].title)
        val sea = rule.server.store().all("videos").first { it.optInt("id") == 11 }
        // On the server, video 11 loses album 7, which leaves its album_ids empty.
        assertEquals(0, sea.getJSONArray("album_ids").length())
    }

    @Test
    fun aRemovalTheServerRefusesKeepsTheVideoAndTellsWhy() {
        val (_, fragment) = open(album(7, 1))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.grid_list)
        rule.settle { fragment.items.size == 2 && list.childCount > 0 }
        // Video 11 is taken out of every album on the server first, so the removal below is
        // refused.
        rule.server.store().all("videos").first { it.optInt("id") == 11 }.put("album_ids", JSONArray())
        row(list, 0).findViewById<View>(R.id.menu_button).performClick()
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(0)
        rule.settle { ShadowToast.getTextOfLatestToast() != null }
        // The refusal shows the general error text, and the list keeps both videos.
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        assertEquals(2, fragment.items.size)
    }

    @Test
    fun albumChangesMadeElsewhereReachTheList() {
        val (_, fragment) = open(album(7, 1))
        rule.settle { fragment.items.size == 2 }
        // Video 13 is seeded only in album 8, and the event below reports it added to album 7 for
        // owner 1.
        val elsewhere = VideoFile(JSONObject().put("id", 13).put("owner_id", 1).put("title", "Elsewhere"))
        EventBus.getInstance().post(VideoAlbumChangedEvent(elsewhere, UserId(1), listOf(7), listOf(8)))
        rule.settle { fragment.items.size == 3 }
        // The added video goes to the front, ahead of 11 and 12.
        assertEquals(listOf(13, 11, 12), fragment.items.map { it.videoId })
        // As the outcomes show, the third argument lists albums the video joins and the fourth
        // albums it leaves; this event takes the video at index 1, Sea, out of album 7.
        EventBus.getInstance().post(VideoAlbumChangedEvent(fragment.items[1], UserId(1), emptyList(), listOf(7)))
        // This event names owner 2 rather than the album's owner 1, and the final list shows that
        // only one video was removed.
        EventBus.getInstance().post(VideoAlbumChangedEvent(fragment.items[1], UserId(2), emptyList(), listOf(7)))
        rule.settle { fragment.items.size == 2 }
        assertEquals(listOf(13, 12), fragment.items.map { it.videoId })
    }

    private companion object {
        /**
         * Video 11 carries a duration, views and album 7, video 12 only a longer duration, and
         * video 13 is in album 8 alone.
         */
        fun seed(): String = JSONObject()
            .put("users", JSONArray().put(JSONObject("""{"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}""")))
            .put("video_albums", JSONArray().put(JSONObject("""{"id": 7, "owner_id": 1, "title": "Trips"}""")))
            .put("videos", JSONArray()
                .put(JSONObject("""{"id": 11, "owner_id": 1, "title": "Sea", "duration": 65, "views": 3, "album_ids": [7]}"""))
                .put(JSONObject("""{"id": 12, "owner_id": 1, "title": "Hills", "duration": 3700, "album_ids": [7]}"""))
                .put(JSONObject("""{"id": 13, "owner_id": 1, "title": "Elsewhere", "album_ids": [8]}""")))
            .toString()
    }
}
