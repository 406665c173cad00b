package com.vk.stories.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.core.util.Screen
import com.vk.dto.stories.model.StoryEntry
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.stories.StoriesController
import com.vk.stories.StoryParentView
import com.vk.stories.StoryViewDialog

/**
 * One story of the viewer, full screen: its picture and, for a reply, the card of the story it
 * answers. [host] is the screen the viewer runs in, [sourceType] where the viewer was opened from.
 */
class StoryView(
    context: Context,
    @JvmField val host: Activity?,
    @JvmField val sourceType: StoriesController.SourceType,
) : FrameLayout(context) {

    var currentStory: StoryEntry? = null
        private set

    private val image = VKImageView(context)
    private val parentView = StoryParentView(context)

    init {
        addView(image, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val margin = Screen.dp(16)
        addView(parentView, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.START).apply {
            setMargins(margin, margin, margin, margin)
        })
        parentView.storyView = this
    }

    fun bind(story: StoryEntry?) {
        currentStory = story
        image.load(story?.photo?.image?.getImageByWidth(resources.displayMetrics.widthPixels)?.url)
        parentView.bindEntry(story)
    }

    /** Opens another viewer over this one (the story a reply answers). */
    fun openDialog(dialog: StoryViewDialog) {
        dialog.show()
    }

    /** The parent card changed its state or was shown or hidden: the page lays out again. */
    fun onParentViewUpdated() {
        requestLayout()
    }
}
