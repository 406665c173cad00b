package com.vk.stories

import android.app.Activity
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
import com.vk.stories.view.StoryView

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
    inOutAnimation: InOutAnimation,
    val sourceType: StoriesController.SourceType = StoriesController.SourceType.LIST,
) : Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    /** A viewer that grows from the view [anchorViewProvider] gives and tells it when it is let go. */
    constructor(
        activity: Activity,
        containers: List<StoriesContainer>,
        uniqueId: String,
        anchorViewProvider: AnchorViewProvider?,
        sourceType: StoriesController.SourceType,
    ) : this(activity, containers, uniqueId, anchorViewProvider?.let { provider ->
        object : SourceViewCallback {
            override fun findView(uniqueId: String): View? = provider.getAnchorView(uniqueId)

            override fun scrollTo(uniqueId: String) = provider.onAnchorViewReleased(uniqueId)
        }
    }, InOutAnimation.PointToFullScreen, sourceType)

    /** How the opening screen hands over the view the viewer grows from and returns to. */
    interface SourceViewCallback {
        fun findView(uniqueId: String): View?

        fun scrollTo(uniqueId: String)
    }

    interface AnchorViewProvider {
        fun getAnchorView(uniqueId: String): View?

        fun onAnchorViewReleased(uniqueId: String)
    }

    enum class InOutAnimation {
        PointToFullScreen,
        RectToFullScreen,
    }

    val stories: List<StoryEntry> = containers.flatMap { it.stories }

    private var animation = inOutAnimation
    val inOutAnimation: InOutAnimation get() = animation

    var position = 0
        private set

    private val page = StoryView(context, context as? Activity, sourceType)
    private val counter = TextView(context).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER_HORIZONTAL
    }

    init {
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        root.addView(page, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        root.addView(counter, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        root.setOnClickListener { showNext() }
        setContentView(root)
        setOnDismissListener { sourceViewCallback?.scrollTo(uniqueId) }
        showStory()
    }

    fun setInOutAnimation(inOutAnimation: InOutAnimation): StoryViewDialog {
        animation = inOutAnimation
        return this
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
        page.bind(story)
    }
}
