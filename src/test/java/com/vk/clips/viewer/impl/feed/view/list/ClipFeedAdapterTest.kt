/*
 * Drives the feed's list through ClipFeedAdapter after opening it the router's way and waiting for
 * the two seeded clips. Helpers lay out the list before looking up holders, advance the main
 * looper in 16 ms frames until a condition holds, and send a synthetic upward swipe. The tests
 * check the holder for each clip, that a swipe snaps to the second clip, that each kind of feed
 * item gets its holder class, and that a long tap toggles a clip's controls. The last test serves
 * a lives seed instead and opens an owner's lives grid. Tapping its one ended live opens a feed
 * that shows it with a recording holder.
 */
package com.vk.clips.viewer.impl.feed.view.list

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem
import com.vk.clips.viewer.impl.feed.view.ClipFeedListFragment
import com.vk.clips.viewer.impl.feed.view.ClipsTabsFragment
import com.vk.clips.viewer.impl.feed.view.list.viewholders.autoplay.OriginalClipViewHolder
import com.vk.clips.viewer.impl.grid.lists.fragments.AbstractClipsGridListFragment
import com.vk.clips.viewer.impl.grid.lists.fragments.ClipsGridLivesListFragment
import com.vk.dto.common.id.UserId
import com.vk.dto.common.VideoFile
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import xsna.ClipViewHolder
import xsna.ClipsComponent
import xsna.LiveRecordingViewHolder
import xsna.LiveViewHolder
import java.time.Duration

/** The clips feed shows its clips through [ClipFeedAdapter], one a screen: a swipe shows the next. */
@RunWith(RobolectricTestRunner::class)
class ClipFeedAdapterTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun openPage(): ClipFeedListFragment {
        val app = RuntimeEnvironment.getApplication()
        ClipsComponent.get().router().openFeed(app, ClipFeedTab.TopVideo::class)
        val tabs = rule.open<ClipsTabsFragment>(shadowOf(app).nextStartedActivity)
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        rule.settle { (page()?.items()?.size ?: 0) == 2 }
        return page()!!
    }

    /**
     * A holder exists only for laid-out children, so the list is laid out before each lookup.
     */
    private fun holderAt(list: RecyclerView, position: Int): RecyclerView.ViewHolder? {
        ClipsScreenRule.layOut(list)
        return list.findViewHolderForAdapterPosition(position)
    }

    /**
     * Up to 200 frames of 16 ms, 3.2 seconds of looper time, checking the condition after each; on
     * timeout it returns without failing.
     */
    private fun frames(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            if (condition()) return
        }
    }

    /**
     * All events share one down time and x = 540. The finger goes down at y 1700, moves up 130 px
     * every 16 ms to 400 at 160 ms, and lifts at 400 at 176 ms: a 1300 px drag quick enough to
     * move to the next clip.
     */
    private fun swipeUp(list: RecyclerView) {
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float, at: Long) {
            val event = MotionEvent.obtain(start, start + at, action, 540f, y, 0)
            list.dispatchTouchEvent(event)
            // recycle returns the event to MotionEvent's pool once dispatched.
            event.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, 1700f, 0)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, 1700f - it * 130f, it * 16L) }
        touch(MotionEvent.ACTION_UP, 400f, 176)
    }

    @Test
    fun theFeedShowsItsTwoClipsAndASwipeShowsTheSecond() {
        val page = openPage()
        val list = page.getRecyclerView()!!
        assertTrue(list.adapter is ClipFeedAdapter)
        val first = holderAt(list, 0) as ClipViewHolder
        // "newest" is clip 2, dated 1002, so it comes first.
        assertEquals("newest", first.text.text.toString())
        assertEquals(0, page.currentPosition())

        swipeUp(list)
        // Both conditions are required: position 1 alone may be reached while the list is still
        // scrolling toward it.
        frames { list.scrollState == RecyclerView.SCROLL_STATE_IDLE && page.currentPosition() == 1 }

        assertEquals(1, page.currentPosition())
        val second = holderAt(list, 1) as ClipViewHolder
        assertEquals("older", second.text.text.toString())
        // Top 0 means the second clip has snapped fully into place.
        assertEquals(0, second.itemView.top)
        assertEquals(1, (list.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition())
    }

    @Test
    fun eachKindOfItemHasItsHolderAndALongTapHidesTheControls() {
        val page = openPage()
        val list = page.getRecyclerView()!!
        val adapter = list.adapter as ClipFeedAdapter
        fun video(id: Int) = VideoFile(JSONObject("""{"id": $id, "owner_id": -5, "title": "video $id"}"""))
        // setItems replaces the two loaded clips with three items, one of each kind. The expected
        // holder classes follow that order: Interactive, LiveItem, OriginalItem.
        adapter.setItems(listOf(ClipFeedItem.Interactive(video(1)), ClipFeedItem.LiveItem(video(2)), ClipFeedItem.OriginalItem(video(3))))
        assertEquals(listOf(ClipViewHolder::class.java, LiveViewHolder::class.java, OriginalClipViewHolder::class.java),
            (0..2).map { position ->
                list.scrollToPosition(position)
                holderAt(list, position)!!.javaClass
            })

        list.scrollToPosition(0)
        val clip = holderAt(list, 0) as ClipViewHolder
        // A first long click hides both the controls and the overlay; a second shows the controls
        // again.
        clip.itemView.performLongClick()
        assertEquals(View.GONE, clip.controls.visibility)
        assertEquals(View.GONE, clip.overlay.visibility)
        clip.itemView.performLongClick()
        assertEquals(View.VISIBLE, clip.controls.visibility)
    }

    @Test
    fun theFeedOfAnOwnersEndedLivesShowsThemAsRecordings() {
        // The rule is closed, given the LIVES seed and signed in again, in that order, before the
        // grid opens.
        rule.close()
        rule.serve(LIVES)
        rule.signIn(1)
        val builder = ClipsGridLivesListFragment.LivesListBuilder()
        // Owner 7 matches the owner_id of the seeded live.
        builder.args.putParcelable(AbstractClipsGridListFragment.ARG_OWNER_ID, UserId(7))
        val grid = rule.open<ClipsGridLivesListFragment>(builder.createIntent(RuntimeEnvironment.getApplication()))
        rule.settle { grid.adapter().itemCount == 1 }
        // The grid's list is taken to be its root's first child.
        val lives = ClipsScreenRule.layOut((grid.view as ViewGroup).getChildAt(0) as RecyclerView)
        lives.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        rule.settle { rule.activity.current() is ClipsTabsFragment }
        val tabs = rule.activity.current() as ClipsTabsFragment
        fun page() = tabs.childFragmentManager.fragments.filterIsInstance<ClipFeedListFragment>().firstOrNull()
        rule.settle { (page()?.items()?.size ?: 0) == 1 }

        // The live's status is "ended", and the feed shows it with LiveRecordingViewHolder, titled
        // as seeded.
        val recording = holderAt(page()!!.getRecyclerView()!!, 0) as LiveRecordingViewHolder
        assertEquals("ended live", recording.text.text.toString())
    }

    companion object {
        const val LIVES = """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "lives": [{"id": 1, "owner_id": 7, "title": "ended live", "date": 100, "status": "ended"}]}"""

        /**
         * Titles follow the dates: "newest" is dated 1002 and "older" 1001, so the list shows id 2
         * before id 1.
         */
        const val SEED = """{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "clips": [{"id": 1, "owner_id": -5, "title": "older", "date": 1001, "duration": 30},
                      {"id": 2, "owner_id": -5, "title": "newest", "date": 1002, "duration": 45}]}"""
    }
}
