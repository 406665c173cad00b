package com.vk.stories

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load

/**
 * The story viewer over the screen that opened it: the stories of [containers] one at a time,
 * full screen, with their place in the run; a tap shows the next one and a tap on the last closes
 * it. On closing it brings the opening screen back to the item [uniqueId] names.
 */
class StoryViewDialog(
    context: Context,
    containers: List<StoriesContainer>,
    private val uniqueId: String,
    private val sourceViewCallback: SourceViewCallback?,
    val inOutAnimation: InOutAnimation,
) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    /** How the opening screen hands over the view the viewer grows from and returns to. */
    interface SourceViewCallback {
        fun findView(uniqueId: String): View?

        fun scrollTo(uniqueId: String)
    }

    enum class InOutAnimation {
        PointToFullScreen,
        RectToFullScreen,
    }

    val stories: List<StoryEntry> = containers.flatMap { it.stories }

    var position = 0
        private set

    private val image = VKImageView(context)
    private val counter = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER_HORIZONTAL
    }

    init {
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        root.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(counter, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        root.setOnClickListener { showNext() }
        setContentView(root)
        setOnDismissListener { sourceViewCallback?.scrollTo(uniqueId) }
        showStory()
    }

    /** The view the viewer returns to, as the opening screen finds it now. */
    fun sourceView(): View? = sourceViewCallback?.findView(uniqueId)

    fun showNext() {
        if (position + 1 >= stories.size) {
            dismiss()
        } else {
            position++
            showStory()
        }
    }

    private fun showStory() {
        val story = stories.getOrNull(position)
        counter.text = if (story == null) "" else "${position + 1}/${stories.size}"
        image.load(story?.photo?.image?.getImageByWidth(context.resources.displayMetrics.widthPixels)?.url)
    }
}
