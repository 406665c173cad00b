/*
 * Shows a story's replies and views counters and sizes the wrapper around them. The constructors
 * inflate one layout into this frame and look up four children. bind then decides the texts,
 * visibility, margins, padding and wrapper width from the container and the entry. There are two
 * modes: when the container allows seeing viewers, views and replies appear side by side;
 * otherwise only the replies counter is used.
 */
package com.vk.stories.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.core.util.CompactNumbers
import com.vk.core.util.Screen
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.im.R
import com.vk.stories.StoriesController
import com.vk.stories.util.CountFormatter

class StoryRepliesAndViewsView : FrameLayout {
    private val viewersRepliesWrap: View
    private val repliesCount: TextView
    private val viewsCount: TextView
    private val newRepliesBadge: View
    /**
     * Every constructor repeats the same inflate and lookup because the four fields are read-only
     * and must be assigned in each one.
     */
    constructor(context: Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_story_replies_and_views, this)
        viewersRepliesWrap = findViewById(R.id.viewers_replies_wrap)
        repliesCount = findViewById(R.id.replies_count)
        viewsCount = findViewById(R.id.views_count)
        newRepliesBadge = findViewById(R.id.new_replies_badge)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_story_replies_and_views, this)
        viewersRepliesWrap = findViewById(R.id.viewers_replies_wrap)
        repliesCount = findViewById(R.id.replies_count)
        viewsCount = findViewById(R.id.views_count)
        newRepliesBadge = findViewById(R.id.new_replies_badge)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_story_replies_and_views, this)
        viewersRepliesWrap = findViewById(R.id.viewers_replies_wrap)
        repliesCount = findViewById(R.id.replies_count)
        viewsCount = findViewById(R.id.views_count)
        newRepliesBadge = findViewById(R.id.new_replies_badge)
    }

    fun bind(storyContainer: StoriesContainer, entry: StoryEntry?) {
        // A null entry leaves whatever the previous bind set.
        if (entry == null) return
        // Both branches change the wrapper's params in place, and they are reassigned at the end
        // so the new width is applied.
        val params = viewersRepliesWrap.layoutParams
        val isStoryOwner: Boolean = StoriesController.canCreateStories()
        // Replies plus this story's pending uploads, counted only when canCreateStories is true.
        // For example, 3 replies and 2 uploads give 5; otherwise the count is 0.
        val repliesUploadsCount: Int =
            if (isStoryOwner) entry.repliesCount + StoriesController.countUploadsFor(entry.ownerId, entry.id) else 0
        val isSeen: Boolean = storyContainer.canSeeViewers()
        if (isSeen) {
            viewsCount.setText(if (entry.viewsCount > 0) CountFormatter.format(entry.viewsCount) else "")
            viewsCount.visibility = if (entry.viewsCount == 0) View.GONE else View.VISIBLE
            val lp: MarginLayoutParams = viewsCount.layoutParams as MarginLayoutParams
            // The 8dp gap is kept only when the replies counter can appear beside the views
            // counter.
            lp.marginStart =
                if ((entry.canSeeReplies || storyContainer.repliesEnabled()) && (repliesUploadsCount != 0 || storyContainer.showsEmptyReplies())) Screen.dp(
                    8
                ) else 0
            viewsCount.layoutParams = lp
            viewersRepliesWrap.setPaddingRelative(Screen.dp(12), 0, Screen.dp(16), 0)
            // INVISIBLE rather than GONE, so the badge keeps its space in the layout.
            newRepliesBadge.visibility = if (entry.newRepliesCount > 0) View.VISIBLE else View.INVISIBLE
            repliesCount.text = if (repliesUploadsCount > 0) CountFormatter.format(repliesUploadsCount) else ""
            repliesCount.visibility =
                if ((entry.canSeeReplies || storyContainer.repliesEnabled()) && (repliesUploadsCount > 0 || storyContainer.showsEmptyReplies())) View.VISIBLE else View.GONE
            visibility =
                if (repliesUploadsCount != 0 || entry.viewsCount != 0) View.VISIBLE else View.GONE
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            // When both counts are zero and empty replies are shown, this overrides the hiding
            // above and shows a fixed 48dp blank replies slot with no end padding.
            if (storyContainer.showsEmptyReplies() && entry.canSeeReplies && (repliesUploadsCount == 0 && entry.viewsCount == 0)) {
                visibility = View.VISIBLE
                repliesCount.visibility = View.VISIBLE
                repliesCount.text = ""
                viewersRepliesWrap.setPaddingRelative(Screen.dp(12), 0, 0, 0)
                params.width = Screen.dp(48)
            }
        } else {
            newRepliesBadge.visibility = if (entry.newRepliesCount > 0) View.VISIBLE else View.INVISIBLE
            viewsCount.visibility = View.GONE
            repliesCount.visibility = View.VISIBLE
            // With no replies, the wrapper shrinks to the same 48dp blank slot used in the other
            // branch.
            if (repliesUploadsCount > 0) {
                repliesCount.text = CompactNumbers.format(repliesUploadsCount)
                viewersRepliesWrap.setPaddingRelative(Screen.dp(12), 0, Screen.dp(16), 0)
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                repliesCount.text = ""
                viewersRepliesWrap.setPaddingRelative(Screen.dp(12), 0, 0, 0)
                params.width = Screen.dp(48)
            }
            // && binds tighter than ||. The view is hidden when stories can't be created, or when
            // there is nothing to count and replies can't be seen. For example, a count of 0 with
            // canSeeReplies true stays visible.
            visibility =
                if (!StoriesController.canCreateStories() || repliesUploadsCount <= 0 && !entry.canSeeReplies) View.GONE else View.VISIBLE
        }
        viewersRepliesWrap.layoutParams = params
    }
}
