package com.vk.upload.clips.views.links

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.vk.clips.attachments.core.ClipPublishAttachmentView
import com.vk.core.extensions.setClickAction
import com.vk.dto.common.clips.ClipsLinkAttachment
import common.DrawableIds
import common.DrawableLoader
import common.LayoutIds
import common.StringIds
import common.ViewIds

/**
 * Shows one link attachment row in one of three looks, picked by setSate. Clicks go to callback,
 * which may be null and is read at click time.
 */
class ClipsLinksPublishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved lazily on first use, which comes after init has inflated the layout that holds this
     * view.
     */
    private val attachment by lazy { findViewById<ClipPublishAttachmentView>(ViewIds.linkAttachment) }

    var callback: ClipsLinksCallback? = null

    init {
        LayoutInflater.from(context).inflate(LayoutIds.clipsLinksPublishView, this, true)
    }

    fun setSate(state: State) {
        // This is checked before item, so when linking is not allowed the row shows the dimmed
        // look even if an item is present.
        if (!state.ownerCanAttachLink) {
            attachment.setCallback(ClipPublishAttachmentView.Callback(onClick = { callback?.onRemoveClicked() }) { callback?.onRemoveClicked() })
            attachment.setClickAction { callback?.onRemoveClicked() }

            val bitmap = DrawableLoader.getDrawable(context, DrawableIds.linkIcon)
            val title = context.getString(StringIds.linkAttachmentTitle)
            val buttonIcon = DrawableLoader.getDrawable(context, DrawableIds.unavailableIcon)

            attachment.setState(
                ClipPublishAttachmentView.State(
                    iconDrawable = bitmap,
                    title = title,
                    buttonDrawable = buttonIcon
                )
            )
            // The view keeps this 0.5 across calls, which is why the other branches reset alpha to
            // 1f.
            attachment.alpha = .5f
        } else if (state.item != null) {
            // Drops a click listener that an earlier dimmed state may have left on this reused
            // view.
            attachment.setOnClickListener(null)
            attachment.setCallback(ClipPublishAttachmentView.Callback(onClick = { callback?.onAttachClicked() }) { callback?.onRemoveClicked() })

            val bitmap = DrawableLoader.getDrawable(context, DrawableIds.linkIcon)
            val title = state.item.title
            val subtitle = state.item.subtitle()
            val buttonIcon = DrawableLoader.getDrawable(context, DrawableIds.chevronRightIcon)

            attachment.setState(
                ClipPublishAttachmentView.State(
                    iconDrawable = bitmap,
                    title = title,
                    subtitle = subtitle,
                    buttonDrawable = buttonIcon
                )
            )
            attachment.alpha = 1f
        } else {
            attachment.setOnClickListener(null)
            attachment.setCallback(ClipPublishAttachmentView.Callback(onClick = { callback?.onAttachClicked() }) { callback?.onRemoveClicked() })

            val bitmap = DrawableLoader.getDrawable(context, DrawableIds.linkIcon)
            val title = context.getString(StringIds.linkAttachmentTitle)
            val buttonIcon = DrawableLoader.getDrawable(context, DrawableIds.addIcon)

            attachment.setState(
                ClipPublishAttachmentView.State(
                    iconDrawable = bitmap,
                    title = title,
                    subtitle = null,
                    buttonDrawable = buttonIcon,
                )
            )
            attachment.alpha = 1f
        }
    }

    /**
     * The defaults give the dimmed look, because ownerCanAttachLink is false.
     */
    data class State(
        val ownerCanAttachLink: Boolean = false,
        val item: ClipsLinkAttachment? = null
    )

    interface ClipsLinksCallback {
        fun onAttachClicked()
        fun onRemoveClicked()
    }

    /**
     * The constructor takes removeAction first and attachAction second.
     */
    class ActionCallback(private val removeAction: () -> Unit, private val attachAction: () -> Unit) :
        ClipsLinksCallback {
        override fun onAttachClicked() = attachAction()
        override fun onRemoveClicked() = removeAction()
    }

    companion object
}
