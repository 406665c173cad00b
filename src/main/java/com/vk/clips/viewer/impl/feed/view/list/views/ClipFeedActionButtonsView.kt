/*
 * Shows a clip's primary and secondary action buttons and decides when the primary one appears
 * during playback. bindVideo derives a TimeRange and an activation threshold from the video's
 * action link, sets the label and runs a first visibility pass. After that, callers pass the
 * current time to updateVisibility, which shows or hides the button with a transition and marks it
 * activated once the threshold is reached. ActionButtonsStateController reports availability and
 * colors, and updateColors re-attaches it when it becomes available. bindButtons is a separate
 * path for a clip's interactive buttons, and reset clears the shown and activated flags.
 */
package com.vk.clips.viewer.impl.feed.view.list.views

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import com.vk.clips.viewer.impl.R
import com.vk.clips.viewer.impl.feed.view.list.ActionButtonsStateController
import com.vk.clips.viewer.impl.utils.ClipActionTextBinder
import com.vk.core.util.Screen
import com.vk.dto.common.ClipVideoFile
import com.vk.dto.common.VideoFile
import com.vk.extensions.roundCorners
import java.util.concurrent.TimeUnit
import xsna.AttachmentsUserLinksRenderer
import xsna.ClipActionButtons
import xsna.ClipFeatureFlags
import xsna.ContextColors
import xsna.Di
import xsna.Experiments
import xsna.ExperimentsComponent
import xsna.LinksComponent
import xsna.MusicTemplateActionButtonUtils
import xsna.ScopeOf
import xsna.ThemeDrawables
import xsna.TimeRange
import com.vk.extensions.findView

/**
 * Video action button in clip feed.
 */
class ClipFeedActionButtonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), ClipActionButtons {

    /**
     * Resolved lazily from this view's DI scope on first use rather than during construction.
     */
    private val attachmentsUserLinksRenderer: AttachmentsUserLinksRenderer by lazy {
        Di.get(ScopeOf.from(this), LinksComponent::class).attachmentsUserLinksRenderer()
    }
    private val experiments: Experiments by lazy {
        Di.get(ScopeOf.from(this), ExperimentsComponent::class).experiments()
    }
    private val musicTemplateActionButtonUtils by lazy { MusicTemplateActionButtonUtils(experiments) }
    /**
     * Attached to actionBtn in init and again by updateColors whenever it is available.
     */
    private val stateController = ActionButtonsStateController(context)

    /**
     * The window in which the primary button may be shown. It is compared against the time passed
     * to updateVisibility and isVisibleFor.
     */
    private var timeRange = TimeRange.unset()
    /**
     * The activation threshold. It is only kept for ads. A value of -1 never passes the `0 <=
     * progress` check, so such a button never activates.
     */
    private var progress = 0
    /**
     * Makes activation happen at most once until reset clears it.
     */
    private var actionActivated = false
    /**
     * Lets setVisible skip repeated calls so a transition starts only on a real change.
     */
    private var buttonVisible = false

    val actionBtn: AppCompatTextView
    val actionBtnSecondary: AppCompatTextView

    init {
        val layout = LayoutInflater.from(context)
        layout.inflate(R.layout.view_v2_clip_feed_action_buttons, this, true)
        // This value is used as the corner radius of both buttons.
        val spacing = buttonSpacing
        actionBtn = findView<AppCompatTextView>(R.id.clips_action_button_primary).apply {
            roundCorners(spacing)
        }
        actionBtnSecondary =
            findView<AppCompatTextView>(R.id.clips_action_button_secondary).apply {
                roundCorners(spacing)
            }
        stateController.attach(actionBtn)
    }

    companion object {
        private val buttonSpacing = Screen.dp(8f)
    }

    /**
     * Bind action button to video.
     */
    fun bindVideo(file: VideoFile, time: Long) {
        // The controller is bound first so the availability read by updateColors and
        // updateVisibility reflects this file. The range is computed before updateVisibility
        // because that call reads timeRange.
        stateController.bind(file)
        updateColors()
        val (range, progress) = computeRangeAndProgress(file)
        timeRange = range
        // For non-ads the threshold is 0, so activation happens on the first update once the
        // controller is available.
        this.progress = if (file.isAd) progress else 0
        bindActionText(file)
        updateVisibility(file, time, forceShow = true)
        actionBtn.apply {
            minHeight = 0
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.vk_clips_action_button_text_size)
            )
            // Ads get the flat raised highlight as foreground, and all other videos get the
            // primary clips control drawable.
            foreground = if (file.isAd) {
                ThemeDrawables.getDrawable(context, R.attr.vk_ui_highlight_raised_flat)
            } else {
                ThemeDrawables.getDrawable(context, R.attr.vk_ui_controls_clips_primary)
            }
        }
    }

    fun bindButtons(isClipOfDay: Boolean, clip: ClipVideoFile) {
        // When interactiveButtons is null nothing is changed, so the buttons keep their previous
        // state.
        clip.interactiveButtons?.let {
            val button = it.actionLinks.firstOrNull()
            ClipActionTextBinder.bindText(actionBtn, button?.snippet?.text, clip)
            actionBtn.isVisible = it.actionLinks.isNotEmpty() && isClipOfDay
            actionBtn.setTextColor(ContextColors.getColor(actionBtn.context, R.color.text_button))
            actionBtn.setBackgroundColor(ContextColors.getColor(actionBtn.context, R.color.fill_button))

            // The secondary button needs at least two links. Its text becomes null when there is
            // no second link.
            actionBtnSecondary.isVisible = it.actionLinks.size >= 2 && isClipOfDay
            actionBtnSecondary.setTextColor(ContextColors.getColor(actionBtnSecondary.context, R.color.text_button))
            actionBtnSecondary.setBackgroundColor(ContextColors.getColor(actionBtnSecondary.context, R.color.fill_button))
            actionBtnSecondary.text = it.actionLinks.getOrNull(1)?.snippet?.text
        }
    }

    /**
     * Example: an ad with an action link that has no open or close time and a duration of 20 s
     * gives a duration of 20000 ms. It gets makeRange(0, 0, 20000), which is (5000, MAX), and a
     * threshold of 10000.
     */
    fun computeRangeAndProgress(file: VideoFile): Pair<TimeRange, Int> {
        val hasActionLink = file.actionLink != null
        val duration = TimeUnit.SECONDS.toMillis(file.duration.toLong())
        val snippet = file.actionLink?.snippet
        val openTime =
            snippet?.openTime ?: 0
        val closeTime =
            snippet?.closeTime ?: 0
        // A zero open or close time is treated as not set.
        val hasOpenOrCloseTimeSet = openTime != 0 || closeTime != 0
        return when {
            !file.isAd && hasActionLink && !hasOpenOrCloseTimeSet -> {
                // unspecified open or close time - show button immediately
                TimeRange(0, Long.MAX_VALUE) to 0
            }
            // Reached by ads with a link, and by non-ads whose link sets at least one of the
            // times.
            hasActionLink -> makeRange(openTime, closeTime, duration) to (duration * 0.5f).toInt()
            // A music template without an action link is shown for the whole video and never has a
            // threshold that blocks activation.
            musicTemplateActionButtonUtils.isMusicTemplate(file) -> TimeRange(0, Long.MAX_VALUE) to 0
            else -> TimeRange.unset() to -1
        }
    }

    /**
     * Hides both buttons directly, without a transition. timeRange and progress are left for the
     * next bindVideo to replace.
     */
    fun reset() {
        buttonVisible = false
        actionActivated = false
        actionBtn.isActivated = false
        actionBtn.isVisible = false
        actionBtnSecondary.isVisible = false
    }

    /**
     * When action button is shown it should be displayed until the end of the video.
     */
    fun fixOpenEndedRange() {
        // Example: once shown, (5000, MAX) becomes (0, MAX), so a later time of 2000 still keeps
        // the button visible. Bounded ranges are left unchanged.
        if (timeRange.start != 0L && timeRange.end == Long.MAX_VALUE) {
            timeRange = TimeRange(0, Long.MAX_VALUE)
        }
    }

    /**
     * Create time range for showing action button.
     */
    fun makeRange(openTime: Int, closeTime: Int, duration: Long) = when {
        // Example: with a duration of 20000 and no times set, the range is (5000, MAX), which is a
        // quarter of the way in and open-ended.
        openTime == 0 && closeTime == 0 ->
            // neither open time nor close time is set
            TimeRange((duration * 0.25f).toLong(), Long.MAX_VALUE)
        closeTime == 0 ->
            // only open time is set
            TimeRange(start = openTime.toLong(), end = Long.MAX_VALUE)
        openTime == 0 ->
            // only close time is set
            TimeRange(start = 0, end = closeTime.toLong())
        // Example: an open time of 8000 and a close time of 3000, or equal times, yield an unset
        // range.
        closeTime <= openTime -> {
            // close time is not after open time
            TimeRange.unset()
        }
        else ->
            TimeRange(start = openTime.toLong(), end = closeTime.toLong())
    }

    fun updateVisibility(file: VideoFile, time: Long, forceShow: Boolean) {
        if (isVisibleFor(file, time, forceShow)) {
            setVisible(true)
            // The range is widened only after the button has actually been shown.
            fixOpenEndedRange()
        } else {
            setVisible(false)
        }
        // Activation is checked independently of visibility and is never undone here.
        if (shouldActivate(time)) {
            actionActivated = true
            actionBtn.isActivated = true
        }
    }

    fun bindActionText(file: VideoFile) {
        // Branch order matters. Feature-flagged clips use the links renderer, music templates get
        // a fixed one-line label, and everything else shows the link snippet on up to two lines.
        if (file is ClipVideoFile && (ClipFeatureFlags.isEnabled() && ClipFeatureFlags.isEnabledFor(file))) {
            actionBtn.maxLines = 1
            attachmentsUserLinksRenderer.render(file, actionBtn, context)

        } else if (musicTemplateActionButtonUtils.isMusicTemplate(file)) {
            actionBtn.maxLines = 1
            actionBtn.setText(R.string.drawnclip_open)
        } else {
            actionBtn.maxLines = 2
            val text = file.actionLink?.snippet?.text
            ClipActionTextBinder.bindText(actionBtn, text, file)
        }
    }

    fun shouldActivate(time: Long): Boolean {
        return stateController.isAvailable() && !actionActivated
                && 0 <= progress && progress <= time
    }

    fun isVisibleFor(file: VideoFile, time: Long, forceShow: Boolean): Boolean {
        // The time window is checked first and overrides every other rule.
        return if (time > timeRange.end || timeRange.start > time) {
            false
        } else if (musicTemplateActionButtonUtils.isMusicTemplate(file)) {
            true
        } else if (ClipFeatureFlags.isEnabledFor(file)) {
            attachmentsUserLinksRenderer.canRender(file) && stateController.isAvailable()
        } else if (!file.isAd) {
            forceShow
        } else {
            forceShow && stateController.isAvailable()
        }
    }

    fun setVisible(visible: Boolean) {
        if (buttonVisible != visible) {
            buttonVisible = visible
            // Any running transition on the parent is ended before a new delayed transition is
            // started. Only the primary button's visibility is animated.
            TransitionManager.endTransitions(parent as? ViewGroup)
            TransitionManager.beginDelayedTransition(parent as? ViewGroup)
            actionBtn.isVisible = visible
        }
    }

    fun updateColors() {
        if (stateController.isAvailable()) {
            // The pending callback is cleared so a later color change does not re-attach the
            // controller a second time.
            stateController.setOnColorsChanged(null)
            stateController.attach(actionBtn)
        } else {
            // retry once the controller becomes available
            stateController.setOnColorsChanged(::updateColors)
        }
    }

    fun setListener(listener: View.OnClickListener) {
        // Both buttons share one listener, so the listener must check the clicked view to tell
        // them apart.
        actionBtn.setOnClickListener(listener)
        actionBtnSecondary.setOnClickListener(listener)
    }
}
