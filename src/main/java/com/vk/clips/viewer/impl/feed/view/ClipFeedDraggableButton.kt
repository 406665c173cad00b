/*
 * A dismissible image button for the clip feed, inflated from a layout holding an image and a
 * close control, and invisible at start. Visibility follows a small state machine: each show call
 * acts only from one specific hidden state. A user dismissal or an ad-driven hide is therefore
 * remembered and not undone by the generic showIfHidden. The close control records a user hide
 * before notifying onHideClickListener.
 */
package com.vk.clips.viewer.impl.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.AttrRes
import com.vk.dto.common.Image
import androidx.core.view.isVisible
import com.vk.extensions.onClick
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import shared.R
import com.vk.core.util.Screen
import com.vk.extensions.findView
import shared.getDimenPx
import shared.hideWithAnimation
import com.vk.core.extensions.show

internal class ClipFeedDraggableButton @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    @AttrRes defStyleAttrex: Int = 0
): FrameLayout(context, attributeSet, defStyleAttrex) {

    companion object {
        private const val MARGIN = 8

        @Deprecated("")
        private val IMAGE_SIZE = Screen.dp(64)
    }

    /**
     * HIDDEN_BY_USER is left only through hide(), because neither show method accepts it; for
     * example hide() followed by showIfHidden shows the button again.
     */
    private enum class VisibilityState {
        VISIBLE,
        HIDDEN,
        HIDDEN_BY_USER,
        HIDDEN_BY_AD;
    }

    private val imageView: VKImageView
    private val closeButton: ImageView
    /**
     * Starts as HIDDEN, matching isVisible = false in init, so the first showIfHidden displays the
     * button.
     */
    private var visibilityState: VisibilityState = VisibilityState.HIDDEN

    var onHideClickListener: (() -> Unit)? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.clips_draggable_button, this, true)

        imageView = findView(R.id.image)
        closeButton = findView(R.id.close)
        closeButton.onClick {
            hideByUser()
            onHideClickListener?.invoke()
        }
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        val margin = context.getDimenPx(R.dimen.draggable_button_padding)
        setPadding(margin, margin, margin, margin)
        isVisible = false
    }

    /**
     * Every state other than VISIBLE runs the animated hide, even when the button is already
     * hidden.
     */
    private fun setVisibilityState(state: VisibilityState) {
        visibilityState = state
        if (state == VisibilityState.VISIBLE) {
            show()
        } else {
            hideWithAnimation()
        }
    }

    fun showIfHiddenByAd() {
        if (visibilityState == VisibilityState.HIDDEN_BY_AD) {
            setVisibilityState(
                VisibilityState.VISIBLE
            )
        }
    }

    /**
     * Only a visible button is marked HIDDEN_BY_AD, so showIfHiddenByAd later restores just what
     * an ad hid; a user-hidden button stays HIDDEN_BY_USER.
     */
    fun hideByAd() {
        if (visibilityState == VisibilityState.VISIBLE) {
            setVisibilityState(
                VisibilityState.HIDDEN_BY_AD
            )
        }
    }

    fun hide() {
        setVisibilityState(VisibilityState.HIDDEN)
    }

    fun hideByUser() {
        setVisibilityState(VisibilityState.HIDDEN_BY_USER)
    }

    fun showIfHidden() {
        if (visibilityState == VisibilityState.HIDDEN) {
            setVisibilityState(
                VisibilityState.VISIBLE
            )
        }
    }

    /**
     * Loads the variant chosen for the IMAGE_SIZE width; when getImageByWidth returns null, the
     * current image is kept.
     */
    fun setContent(image: Image) {
        image.getImageByWidth(IMAGE_SIZE)?.let {
            imageView.load(it.url)
        }
    }
}
