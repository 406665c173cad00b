/*
 * Shows the link attachment row of the clip publish screen in one of three looks, which setSate
 * picks from a State: disabled when the owner can't attach a link, filled when a link is present,
 * and an empty row with an add button otherwise. The inflated ClipPublishAttachmentView does the
 * drawing, and every click goes to the optional ClipsLinksCallback, which ActionCallback can build
 * from two lambdas.
 */
package com.vk.upload.clips.views.links

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.vk.core.extensions.setClickAction
import com.vk.dto.common.clips.ClipsLinkAttachment
import com.vk.upload.clips.views.ClipPublishAttachmentView
import common.DrawableLoader
import xsna.R

class ClipsLinksPublishView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val attachment by lazy { findViewById<ClipPublishAttachmentView>(R.id.clips_link_attachment) }

    /**
     * Each click lambda reads this at click time, so it can be set or replaced after setSate;
     * while it is null, clicks do nothing.
     */
    var callback: ClipsLinksCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.clips_links_publish_view, this, true)
    }

    fun setSate(state: State) {
        // ownerCanAttachLink is checked before item, so State(false, someLink) still shows the
        // disabled title and icon, not the link.
        if (!state.ownerCanAttachLink) {
            // In the disabled look every path ends in onRemoveClicked: the row's onClick, its
            // button handler and the whole-view click set below.
            attachment.callback = (ClipPublishAttachmentView.Callback(onClick = { callback?.onRemoveClicked() }) { callback?.onRemoveClicked() })
            attachment.setClickAction { callback?.onRemoveClicked() }

            val bitmap = DrawableLoader.getDrawable(context, R.drawable.ic_link_24)
            val title = context.getString(R.string.clips_link_attachment_title)
            val buttonIcon = DrawableLoader.getDrawable(context, R.drawable.ic_not_close_24)

            attachment.setState(
                ClipPublishAttachmentView.State(
                    iconDrawable = bitmap,
                    title = title,
                    buttonDrawable = buttonIcon
                )
            )
            // Half alpha marks the row as unavailable, and the other branches set it back to 1f
            // because the same view is reused across states.
            attachment.alpha = .5f
        } else if (state.item != null) {
            // Clears the whole-view click action the disabled branch may have set, so after a
            // switch only the attachment callback handles clicks.
            attachment.setOnClickListener(null)
            // A click on the row asks to attach or change the link, while the button handler
            // removes it.
            attachment.callback = (ClipPublishAttachmentView.Callback(onClick = { callback?.onAttachClicked() }) { callback?.onRemoveClicked() })

            val bitmap = DrawableLoader.getDrawable(context, R.drawable.ic_link_24)
            val title = state.item.title
            val subtitle = state.item.subtitle()
            val buttonIcon = DrawableLoader.getDrawable(context, R.drawable.ic_chevron_24)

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
            attachment.callback = (ClipPublishAttachmentView.Callback(onClick = { callback?.onAttachClicked() }) { callback?.onRemoveClicked() })

            val bitmap = DrawableLoader.getDrawable(context, R.drawable.ic_link_24)
            val title = context.getString(R.string.clips_link_attachment_title)
            val buttonIcon = DrawableLoader.getDrawable(context, R.drawable.ic_add)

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
     * With the defaults, the row shows the disabled look.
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
     * The constructor takes the remove action first, the reverse of the interface's order, so
     * ActionCallback({ remove() }, { attach() }) sends each lambda to its own method.
     */
    class ActionCallback(private val removeAction: () -> Unit, private val attachAction: () -> Unit) :
        ClipsLinksCallback {
        override fun onAttachClicked() = attachAction()
        override fun onRemoveClicked() = removeAction()
    }

    companion object
}
