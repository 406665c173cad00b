/*
 * Inflates the clip overlay layout and fills its title, icon, description, info row and two
 * buttons from one of three sources: a video or ad, a clip's interactive buttons, or
 * original-series data. All binds share the same child views, so each bind sets visibility, text
 * and listeners again instead of relying on an earlier state, and one listener goes to every
 * clickable view. bindVideo and bindOriginal share setTitle and updateSecondary, while bindButtons
 * restyles the title and both buttons itself. For originals, bindAutoAdvance can start a countdown
 * on the primary button that clicks it when it ends, and hiding the overlay cancels that
 * countdown.
 */
package com.vk.clips.viewer.impl.feed.view.list.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.vk.clips.viewer.impl.feed.view.OriginalNavigationType
import com.vk.core.extensions.hide
import com.vk.core.extensions.show
import com.vk.core.extensions.setMarginStart as updateMarginStart
import com.vk.core.util.Screen
import com.vk.core.utils.VerifyInfoHelper
import com.vk.core.view.links.LinkedTextView
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.VideoFile
import com.vk.extensions.setSize as setLayoutSize
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import java.util.concurrent.TimeUnit
import xsna.ClipsBridge
import shared.DrawableSpanBuilder
import shared.R
import shared.SpaceSpans
import com.vk.extensions.findView

/**
 * Overlay shown over a clip, with three binding modes:
 *
 *   - `bindVideo` — regular or ad clip: title, icon, description, info row and action button
 *   - `bindButtons` — clip with interactive buttons
 *   - `bindOriginal` — original clip with a navigation action
 */
class ClipOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Attaching to this FrameLayout adds the layout's children to it. This block must run
        // before the property initializers below, because they look up those children by id and
        // initializers run in declaration order.
        LayoutInflater.from(context).inflate(R.layout.vkclips_overlay, this, true)
    }

    val action = findView<HorizontalFillingButton>(R.id.primary)
    val secondary = findView<AppCompatTextView>(R.id.secondary)
    val icon = findView<VKImageView>(R.id.icon)
    val title = findView<AppCompatTextView>(R.id.title)
    private val description = findView<LinkedTextView>(R.id.description)
    private val info = findView<AppCompatTextView>(R.id.info)
    private val scrim = findView<View>(R.id.scrim)

    /**
     * A clickable view consumes touch events in its own area, so taps on empty parts of the
     * overlay stay with it.
     */
    init {
        apply {
            isClickable = true
            isFocusable = true
        }
    }

    fun bindVideo(file: VideoFile, listener: OnClickListener) {
        scrim.visibility = View.VISIBLE
        // Ads use the advertiser name and other files use the owner name. A verified file gets the
        // verified icon as the end drawable, and null clears a drawable left from an earlier bind.
        setTitle(
            listener = listener,
            text = when (file.isAd()) {
                true -> file.adInfo?.getAdvertiserName()
                else -> file.ownerName
            },
            textEnd = when {
                file.verifyInfo.isVerified -> VerifyInfoHelper.getVerifiedIcon(
                    /* verifyInfo = */ file.verifyInfo,
                    /* context = */ context,
                    /* hintColor = */ VerifyInfoHelper.ColorTheme.white,
                    shouldAddLegalCheck = false
                )

                else -> null
            }
        )
        icon.run {
            // A null owner makes the comparison false, so the icon shows only for an owner that
            // exists and is not anonymous.
            isVisible = file.getOwner()?.isAnonymous() == false
            load(file.ownerPhoto)
            setOnClickListener(listener)
        }
        // The ad description comes first, then the clip's or video's own text, with a space only
        // after a non-empty ad part. For example, "Buy now" and "Cute cat" give "Buy now Cute
        // cat", and no ad text gives just "Cute cat".
        val descriptionText = SpannableStringBuilder().apply {
            append(file.adInfo?.getDescription().orEmpty())
            if (isNotEmpty()) {
                append(" ")
            }
            if (file is ClipVideoFile) {
                append(file.getDescriptionText() ?: "")
            } else {
                append(file.description.orEmpty())
            }
        }
        description.run {
            setTextColor(Color.WHITE)
            // Hidden when the text is empty or only whitespace.
            isVisible = descriptionText.isNotBlank()
            setText(descriptionText, TextView.BufferType.SPANNABLE)
            setHighlightCornerRadius(Screen.dp(4))
            setDrawHighlightInBackground(true)
        }
        val label = file.actionLink?.getSnippet()?.getText()
        action.run {
            setOnClickListener(listener)
            // Without a description the button gets actionMargin at its start; with one it sits
            // flush.
            updateMarginStart(
                when (descriptionText.isEmpty()) {
                    true -> actionMargin
                    else -> 0
                }
            )
            setText(label)
            // Shown only when the file's action link has snippet text.
            isVisible = label != null
        }
        info.run {
            show()
            val infoText = StringBuilder()
            // Originals use their promo label and other files use the ad title. The disclaimer
            // follows after one space only when both parts exist, so "Sponsored" and "18+" give
            // "Sponsored 18+".
            infoText.append(
                when (ClipsBridge.get().isOriginal(file)) {
                    true -> file.originalsInfo?.promoLabel
                    else -> file.adInfo?.getTitle()
                }.orEmpty()
            )
            if (infoText.isNotEmpty() && !file.adInfo?.getDisclaimer().isNullOrBlank()) {
                infoText.append(" ")
            }
            text = infoText.append(file.adInfo?.getDisclaimer().orEmpty())
        }
        // isPrimary true puts the group icon before the secondary label.
        updateSecondary(listener, isPrimary = true)
    }

    fun bindButtons(file: ClipVideoFile, listener: OnClickListener) {
        // Without interactive buttons the method returns before touching any view, so the overlay
        // keeps what the previous bind set.
        val buttons = file.getInteractiveButtons() ?: return
        scrim.visibility = View.VISIBLE
        icon.hide()
        description.hide()
        info.hide()
        // The title holds the buttons' prompt over up to three lines, at full width (-1) and
        // wrap-content height (-2), with its end drawable and click listener cleared.
        title.run {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            setTextColor(Color.WHITE)
            text = buttons.getText()
            maxLines = 3
            setOnClickListener(null)
            setLayoutSize(-1, -2)
        }
        // The action link at index 0 fills action and the one at index 1 fills secondary, and a
        // missing link hides its view. Both views get the overlay button colour and background,
        // and the text set here replaces any label set earlier by updateSecondary.
        listOf(action, secondary).forEachIndexed { index, view ->
            if (view == action) {
                view.updateMarginStart(actionMarginStart)
            }
            val button = buttons.getActionLinks().getOrNull(index)
            view.isVisible = button != null
            view.setTextColor(ContextCompat.getColor(view.context, R.color.clips_overlay_button_text))
            view.background = AppCompatResources.getDrawable(view.context, R.drawable.bg_vkclips_overlay_button)
            view.setOnClickListener(listener)
            view.text = button?.getSnippet()?.getText()
        }
    }

    fun bindOriginal(file: VideoFile, listener: OnClickListener, navigationType: OriginalNavigationType) {
        // Returns before changing any view when the file has no originals info.
        val original = file.originalsInfo ?: return
        icon.isVisible = false
        info.isVisible = false
        scrim.isVisible = false
        setTitle(
            listener = listener,
            text = original.title
        )
        action.run {
            setOnClickListener(listener)
            updateMarginStart(0)
            isVisible = true
            val link = file.actionLink?.getSnippet()?.getText()
            // The file's own action link text wins; otherwise the label comes from the navigation
            // type.
            setText(
                link ?: getNavigationLabel(navigationType, context)
            )
        }
        // isPrimary false leaves the group icon out of the secondary label.
        updateSecondary(listener, isPrimary = false)
    }

    /**
     * Sets the click listener and label of [secondary]; [buildSecondaryLabel] determines the label
     * content based on `isPrimary`. Called from both `bindVideo` and `bindOriginal`.
     */
    fun updateSecondary(listener: OnClickListener, isPrimary: Boolean) {
        secondary.run {
            setOnClickListener(listener)
            text = buildSecondaryLabel(isPrimary)
        }
    }

    /**
     * Shared setup for any state that shows a single-line title row.
     * Resets max lines and width, then binds the listener, text and end drawable.
     */
    fun setTitle(
        listener: OnClickListener,
        text: CharSequence?,
        textEnd: Drawable? = null
    ) {
        title.run {
            maxLines = 1
            // Resetting to wrap content undoes the full width that bindButtons sets.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            setTextColor(Color.WHITE)
            setOnClickListener(listener)
            this.text = text
            setCompoundDrawablesWithIntrinsicBounds(null, null, textEnd, null)
        }
    }

    /**
     * When isPrimary is true, the group icon as a drawable span and an 8-unit space span go before
     * the string resource.
     */
    fun buildSecondaryLabel(isPrimary: Boolean): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            if (isPrimary) {
                append(
                    DrawableSpanBuilder(R.drawable.ic_vkclips_group_24)
                        .withHorizontalPadding()
                        .withAlignment(3)
                        .withVerticalPadding(Screen.dp(3))
                        .build(context)
                )
                append(SpaceSpans.create(8F))
            }
            append(context.getString(R.string.clips_overlay_secondary))
        }
    }

    fun getNavigationLabel(type: OriginalNavigationType, context: Context): CharSequence {
        return context.getString(
            when (type) {
                OriginalNavigationType.ToNextEpisode -> R.string.clips_original_next_episode
                OriginalNavigationType.ToOriginalPlaylist -> R.string.clips_original_playlist
                OriginalNavigationType.ToOtherOriginals -> R.string.clips_other_originals
            }
        )
    }

    /**
     * Syncs the primary action button's label to [type].
     * Skips the assignment when the text already matches.
     */
    fun updateActionLabel(type: OriginalNavigationType) {
        val text = getNavigationLabel(
            type = type,
            context = context
        )
        when (text) {
            action.text -> Unit
            else -> action.setText(text)
        }
    }

    /**
     * Sets the navigation label and, for [OriginalNavigationType.ToNextEpisode] only, starts a
     * countdown on [action] that performs a click on it when it completes.
     */
    fun bindAutoAdvance(navigationType: OriginalNavigationType, seconds: Long) {
        updateActionLabel(navigationType)
        if (navigationType != OriginalNavigationType.ToNextEpisode) {
            return
        }
        // The countdown is converted to milliseconds, so 5 seconds gives 5000. On completion it
        // clicks action, so auto-advance runs the same listener as a manual tap.
        action.startCountdown(
            TimeUnit.SECONDS.toMillis(seconds)
        ) {
            action.performClick()
        }
    }

    /**
     * Cancels the countdown on [action] when the overlay's visibility changes to something other
     * than VISIBLE.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        // onVisibilityChanged also fires for ancestors, but the identity check limits cancelling
        // to changes on the overlay itself.
        if (changedView === this && visibility != VISIBLE) {
            action.cancelCountdown()
        }
    }

    /**
     * Each dp value is converted once, when the companion is first initialized.
     */
    companion object {
        private val hiddenVisibility = 8

        private val actionMarginStart = Screen.dp(32)

        private val padding = Screen.dp(12)

        private val actionMargin = Screen.dp(8)
    }
}
