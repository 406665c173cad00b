/*
 * A call-screen panel with a hand-raise button, a secondary button and a horizontal row of
 * reaction buttons, all driven by a FeedbackButtonsFeature. The layout is inflated once in the
 * constructor. Each click is sent as a FeedbackButtonsAction to whichever feature was last passed
 * to bind, and clicks before bind do nothing. bind subscribes three times to the feature's state
 * stream, for visibility, own hand state and reactions. Each subscription is delivered on the main
 * scheduler and registered through bindDisposable. The visibility animator is released when the
 * view is detached.
 */
package com.vk.voip.ui.viewholder.reactions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.concurrent.VkExecutors
import com.vk.core.ui.themes.ThemeUtils
import com.vk.extensions.onClick
import com.vk.im.R
import com.vk.voip.ui.call_view.feedback_buttons.FeedbackButtonsAction
import com.vk.voip.ui.call_view.feedback_buttons.FeedbackButtonsFeature
import com.vk.voip.ui.call_view.feedback_buttons.FeedbackButtonsFeatureState
import xsna.ReactionModel
import xsna.RotatableView
import xsna.ThemedContextWrapper
import xsna.ViewVisibilityAnimator

class FeedbackButtonsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), RotatableView {

    /**
     * Null until bind runs. The click lambdas read it at click time, so they always reach the
     * latest bound feature.
     */
    private var feature: FeedbackButtonsFeature? = null

    override val viewsToRotate: List<View> = emptyList()

    private val headerContainer: ViewGroup
    private val buttonsContainer: ViewGroup
    private val secondaryButton: AppCompatImageView
    private val handButton: AppCompatImageView
    private val reactionsList: RecyclerView
    private val visibilityController: ViewVisibilityAnimator

    /**
     * A new list holding both buttons is built on each read.
     */
    override val animatedViewsToRotate: List<View>
        get() = listOf(handButton, secondaryButton)

    init {
        // Inflation uses a wrapper carrying the theme current at construction, while getString
        // later uses the view's own context.
        val wrappedContext = ThemedContextWrapper(context, ThemeUtils.currentTheme())
        LayoutInflater.from(wrappedContext).inflate(R.layout.voip_feedback_buttons_view, this, true)

        headerContainer = findViewById(R.id.feedback_header_container)
        buttonsContainer = findViewById(R.id.feedback_buttons_container)

        // Clip content to the background shape
        buttonsContainer.clipToOutline = true
        buttonsContainer.outlineProvider = ViewOutlineProvider.BACKGROUND

        secondaryButton = findViewById(R.id.feedback_secondary_button)
        handButton = findViewById(R.id.feedback_hand_button)
        reactionsList = findViewById(R.id.feedback_reactions_list)

        with(reactionsList) {
            layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
            // The adapter callback turns a clicked item into a ReactionClick with its reactionId,
            // which is dropped if no feature is bound yet.
            adapter = ReactionsButtonsHolderAdapter {
                feature?.onAction(FeedbackButtonsAction.ReactionClick(it.reactionId))
            }
        }
        secondaryButton.onClick { feature?.onAction(FeedbackButtonsAction.SecondaryButtonClick) }
        handButton.onClick { feature?.onAction(FeedbackButtonsAction.HandButtonClick) }
        visibilityController = ViewVisibilityAnimator(this)
    }

    fun bind(feature: FeedbackButtonsFeature) {
        this.feature = feature
        val states = feature.observeState()

        // Visibility is not deduplicated, so every state emission calls setVisible, even when the
        // value is unchanged.
        FeedbackButtonsFeature.bindDisposable(
            states.map { it.isVisible }
                .observeOn(VkExecutors.mainScheduler())
                .subscribe { visibilityController.setVisible(it) },
            feature,
        )
        // distinctUntilChanged lets the hand button update only when the hand state differs by
        // equality from the previous one.
        FeedbackButtonsFeature.bindDisposable(
            states.map { it.ownHandState }
                .distinctUntilChanged()
                .observeOn(VkExecutors.mainScheduler())
                .subscribe { updateHandState(it) },
            feature,
        )
        FeedbackButtonsFeature.bindDisposable(
            states.map { it.reactions }
                .distinctUntilChanged()
                .observeOn(VkExecutors.mainScheduler())
                .subscribe { updateImages(it) },
            feature,
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the animator is released here; the three state subscriptions stay registered
        // through bindDisposable.
        visibilityController.release()
    }

    private fun updateHandState(state: FeedbackButtonsFeatureState.OwnHandState) {
        handButton.isActivated = state.isRaised
        // The description names what the next tap does: a raised hand reads as lower hand,
        // otherwise raise hand.
        handButton.contentDescription = context.getString(if (state.isRaised) R.string.voip_lower_hand else R.string.voip_raise_hand)
    }

    private fun updateImages(items: List<ReactionModel>) {
        // The cast relies on the adapter set in init. Each model is wrapped in a ReactionItem and
        // the whole list is passed to setItems.
        val adapter = reactionsList.adapter as ReactionsButtonsHolderAdapter
        adapter.setItems(items.map { ReactionItems.ReactionItem(it) })
    }
}
