/*
 * Shows one horizontal row made of a left icon, a title with an optional subtitle, and a right
 * icon, all drawn from a State value. The init block inflates the layout, routes taps on the three
 * areas to the replaceable callback, and then renders a State built from XML attributes. Callers
 * later push new State objects through setState. LambdaCallback forwards each tap to its own
 * lambda, while Actions sends the right icon to delete and the other two areas to start.
 */
package com.vk.upload.clips.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.extensions.hide
import com.vk.core.extensions.show
import com.vk.extensions.onClick
import com.vk.extensions.setPaddingAll
import com.vk.core.ui.themes.ThemeUtils as ThemeColors
import xsna.R
import xsna.ViewLazy
import xsna.dp

class ClipPublishAttachmentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each tap area calls exactly one of these methods, and taps made while the view's callback is
     * null are ignored.
     */
    interface Callback {
        fun onLeftIconClick()
        fun onRightIconClick()
        fun onTitlesClick()

        companion object {
            /** The icon and the titles run [onClick]; the button (the right icon) runs [onButtonClick]. */
            operator fun invoke(onClick: () -> Unit, onButtonClick: () -> Unit): Callback =
                LambdaCallback(onFirstAction = onClick, onSecondAction = onButtonClick, onThirdAction = onClick)
        }
    }

    /**
     * Every lambda defaults to a no-op, so callers pass only the actions they need: the first
     * serves the left icon, the second the right icon, the third the titles.
     */
    class LambdaCallback(
        private val onFirstAction: () -> Unit = {},
        private val onSecondAction: () -> Unit = {},
        private val onThirdAction: () -> Unit = {},
    ) : Callback {
        override fun onLeftIconClick() {
            onFirstAction()
        }

        override fun onRightIconClick() {
            onSecondAction()
        }

        override fun onTitlesClick() {
            onThirdAction()
        }
    }

    /** The right icon removes the attachment; the left icon and the titles start choosing one. */
    class Actions(
        private val deleteClick: () -> Unit,
        private val startClick: () -> Unit,
    ) : Callback {
        override fun onLeftIconClick() = startClick()

        override fun onRightIconClick() = deleteClick()

        override fun onTitlesClick() = startClick()
    }

    /**
     * The primary constructor takes both drawables first, whereas the secondary takes the button
     * drawable last, so positional arguments line up differently between the two.
     */
    data class State(
        val leftIconDrawable: Drawable? = null,
        val rightIconDrawable: Drawable? = null,
        val title: String? = null,
        val subtitle: String? = null
    ) {
        /** The row's icon on the left and its button on the right. */
        constructor(iconDrawable: Drawable?, title: String?, subtitle: String? = null, buttonDrawable: Drawable?) :
            this(iconDrawable, buttonDrawable, title, subtitle)
    }

    /**
     * These lookups are lazy, so they only work after init has inflated the layout into this view.
     */
    private val leftIconView: View by ViewLazy.create { findViewById(R.id.clip_publish_attachment_left_icon) }
    private val titlesContainer: View by ViewLazy.create { findViewById(R.id.clip_publish_attachment_titles) }
    private val titleView: TextView by ViewLazy.create { findViewById(R.id.clip_publish_attachment_title) }
    private val subtitleView: TextView by ViewLazy.create { findViewById(R.id.clip_publish_attachment_subtitle) }
    private val rightIconView: View by ViewLazy.create { findViewById(R.id.clip_publish_attachment_right_icon) }

    /**
     * The listeners read this at tap time, so it can be set or swapped after construction without
     * rebinding them.
     */
    var callback: Callback? = null

    init {
        // This must run before any view property is touched, because attachToRoot true places the
        // children where findViewById looks for them.
        LayoutInflater.from(context).inflate(R.layout.clip_publish_attachment_view, this, true)
        setBackgroundColor(ThemeColors.resolveColor(context, R.attr.background_content))
        orientation = HORIZONTAL

        titlesContainer.onClick {
            callback?.onTitlesClick()
        }

        leftIconView.onClick {
            callback?.onLeftIconClick()
        }

        rightIconView.onClick {
            callback?.onRightIconClick()
        }

        leftIconView.setPaddingAll(8.dp)
        rightIconView.setPaddingAll(8.dp)

        // initial state from the XML attributes
        var state = State()
        // An attribute missing from XML leaves its State field null, so that part renders empty.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ClipPublishAttachmentView, 0, 0)
        a.getDrawable(R.styleable.ClipPublishAttachmentView_leftIcon)?.let { state = state.copy(leftIconDrawable = it) }
        a.getDrawable(R.styleable.ClipPublishAttachmentView_rightIcon)?.let { state = state.copy(rightIconDrawable = it) }
        a.getString(R.styleable.ClipPublishAttachmentView_title)?.let { state = state.copy(title = it) }
        a.getString(R.styleable.ClipPublishAttachmentView_subtitle)?.let { state = state.copy(subtitle = it) }
        setState(state)
        // The array is recycled only after the drawables and strings have been copied into state
        // and applied.
        a.recycle()
    }

    /**
     * Replaces the whole display: a null drawable or title clears its view instead of keeping the
     * previous value.
     */
    fun setState(state: State) {
        leftIconView.background = state.leftIconDrawable
        rightIconView.background = state.rightIconDrawable
        titleView.text = state.title
        val subtitle = state.subtitle
        // A blank subtitle such as "  " hides the view and empties its text, while "2 clips" shows
        // it.
        if (subtitle == null || subtitle.isBlank()) {
            subtitleView.hide()
            subtitleView.text = ""
        } else {
            subtitleView.show()
            subtitleView.text = state.subtitle
        }
    }
}
