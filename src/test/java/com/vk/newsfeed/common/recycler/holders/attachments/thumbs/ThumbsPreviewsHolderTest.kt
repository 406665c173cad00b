/*
 * Checks how ThumbsPreviewsHolder shows a post's photo attachments in the section feed, under
 * ClipsScreenRule with a seed of two posts, one of which carries two photos. openFeed waits for
 * three rows; the photo post sits at row 1 and the post without photos at row 2. A tap on a thumb
 * opens a dialog, and shownText reads the first TextView found depth-first in it, which the tests
 * expect to be the tapped photo's caption. The second test rebinds one holder to other positions
 * to check that thumbs are removed, hidden and reused.
 */
package com.vk.newsfeed.common.recycler.holders.attachments.thumbs

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.core.view.FlowLayout
import com.vk.im.R
import com.vk.lists.RecyclerPaginatedView
import com.vk.newsfeed.impl.fragments.NewsfeedSectionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A post's photos in the feed (ThumbsPreviewsHolder in PostTextHolder), against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ThumbsPreviewsHolderTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)

    private fun openFeed(): RecyclerView {
        val app = RuntimeEnvironment.getApplication()
        val activity = rule.launch(NewsfeedSectionFragment.Builder().withFeedType(app, 3).createIntent(app))
        val list = activity.findViewById<RecyclerPaginatedView>(R.id.rpb_list).recyclerView
        rule.settle { list.childCount == 3 }
        return list
    }

    private fun shownText(): String {
        val root = ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup
        // Walks the view tree depth-first, returning the view itself if it is a TextView,
        // otherwise the first match among its children in order.
        fun find(v: View): TextView? = v as? TextView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(root)!!.text.toString()
    }

    @Test
    fun aPostsPhotosShowAsThumbsAndATapOpensThatPhotoInTheViewer() {
        val list = openFeed()
        val flow = list.getChildAt(1).findViewById<FlowLayout>(R.id.flow_layout)
        assertEquals(2, flow.childCount)
        val first = flow.getChildAt(0)
        assertTrue(first.width in 1..first.layoutParams.let { (it as FlowLayout.LayoutParams).maxWidth })
        // The first photo is 600×400, so its height should be two-thirds of its width, within one
        // pixel for rounding.
        assertEquals(first.width * 2 / 3.0, first.height.toDouble(), 1.0)
        assertEquals(View.GONE, list.getChildAt(2).findViewById<View>(R.id.post_thumbs).visibility)

        flow.getChildAt(1).performClick()
        rule.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("Second", shownText())

        // While the viewer for "Second" is open, a tap on the first thumb leaves the latest dialog
        // on "Second".
        flow.getChildAt(0).performClick()
        assertEquals("Second", shownText())
        ShadowDialog.getLatestDialog().dismiss()
        // Draining the main looper lets the dismissal finish before the next tap.
        shadowOf(Looper.getMainLooper()).idle()
        flow.getChildAt(0).performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Sea", shownText())
    }

    @Test
    fun aRowRebindsItsThumbsFromThePoolAndHidesThemForAPostWithoutPhotos() {
        val list = openFeed()
        val holder = list.getChildViewHolder(list.getChildAt(1))
        val flow = list.getChildAt(1).findViewById<FlowLayout>(R.id.flow_layout)
        // The adapter is cast to its ViewHolder-typed form so that onBindViewHolder can be called
        // directly; position 2 is the post without photos and position 1 the post with them.
        val secondThumb = flow.getChildAt(1)
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, 2)
        assertEquals(0, flow.childCount)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.post_thumbs).visibility)
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, 1)
        assertEquals(2, flow.childCount)
        // The same thumb view comes back at index 1, so the thumbs are taken from a pool rather
        // than created anew.
        assertSame(secondThumb, flow.getChildAt(1))
    }

    companion object {
        const val SEED = """{
            "users": [{"id": 1, "first_name": "Ann", "last_name": "Lee", "login": "ann", "password": "pw"}],
            "posts": [
                {"id": 3, "owner_id": 1, "from_id": 1, "date": 100, "text": "Hello"},
                {"id": 7, "owner_id": 1, "from_id": 1, "date": 200, "text": "Holiday",
                 "attachments": [
                    {"type": "photo", "photo": {"id": 11, "owner_id": 1, "text": "Sea", "sizes": [{"url": "http://127.0.0.1:9/sea.jpg", "width": 600, "height": 400, "type": "x"}]}},
                    {"type": "photo", "photo": {"id": 12, "owner_id": 1, "text": "Second", "sizes": [{"url": "http://127.0.0.1:9/2.jpg", "width": 400, "height": 400, "type": "x"}]}}
                 ]}
            ]
        }"""
    }
}
