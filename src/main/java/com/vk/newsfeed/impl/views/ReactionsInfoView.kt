/*
 * Shows a strip with up to three reaction images and a formatted total for a feed item, and grows
 * or shrinks its own height as the bound item gains or loses preview reactions. bind() fills the
 * photo stack and counter, then showOrHideReactions sends control to animateShow or animateHide.
 * Each of those either runs a 150 ms set of height, scale and alpha animators, scrolling the
 * RecyclerView by each height step, or falls back to showWithoutAnimation or hideWithoutAnimation.
 * The fields currentItem, lastShown, shownItem and the two animating flags persist across calls,
 * and together with canAnimate they decide which path a rebind takes. Posted end actions clear the
 * animating flags, and cancelAnimations removes them along with the running animators.
 */
package com.vk.newsfeed.impl.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.isRepeatedClick
import com.vk.core.extensions.setPaddingStart
import com.vk.core.extensions.setPaddingTop
import com.vk.core.util.Screen
import com.vk.core.view.PhotoStackView
import com.vk.core.widget.FluidHorizontalLayout
import com.vk.dto.reactions.ReactionMeta
import com.vk.extensions.setSize
import com.vk.extensions.setVisible
import com.vk.metrics.eventtracking.EventTracker
import com.vk.newsfeed.impl.R
import com.vk.newsfeed.impl.controllers.NewsfeedRouter
import com.vk.typography.FontFamily
import com.vk.typography.applyFont
import common.TextColors
import java.lang.ref.WeakReference
import xsna.CounterFormatter
import xsna.CubicBezierInterpolator
import xsna.ReactionsItem
import xsna.ReactionsListener
import xsna.ReactionsPreviewSource

class ReactionsInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FluidHorizontalLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * A flag to indicate that preview can animate a transition when item is rebound.
     */
    var canAnimate = false
    /**
     * When set, this delegate replaces the default click behaviour entirely, so openReactions is
     * not called.
     */
    private var clickDelegate: OnClickListener? = null
    /**
     * The previous and new item are compared by identity (===), so an equal but distinct item
     * object counts as a different item and is not animated.
     */
    private var currentItem: ReactionsItem? = null
    /**
     * Null until the first show or hide, then true after a show and false after a hide; a null
     * previous value always takes the non-animated path.
     */
    private var lastShown: Boolean? = null
    /**
     * The item whose show or hide state was last applied; when it differs from the item being
     * bound, the non-animated path is taken.
     */
    private var shownItem: ReactionsItem? = null
    private var showAnimator: AnimatorSet? = null
    private var hideAnimator: AnimatorSet? = null
    /**
     * Both flags are set when an AnimatorSet starts and cleared by the matching end action or by
     * cancelAnimations.
     */
    private var showAnimating = false
    private var hideAnimating = false
    /**
     * Held weakly; when get() returns null, every call site simply skips the setPreviewAnimating
     * notification.
     */
    private var listenerRef: WeakReference<ReactionsListener>? = null
    /**
     * Added to previewContainerHeight to give the expanded height, e.g. a container height of 100
     * and an inset of 12 expand this view to 112.
     */
    private var insetTop = 0
    /**
     * Used both as the container's start padding and as the photo stack's start margin.
     */
    private val previewMarginStart = resources.getDimensionPixelSize(R.dimen.reactions_margin_start)
    private val previewContainer = LinearLayout(context)
    private val photoStack = PhotoStackView(context)
    private val counterView = AppCompatTextView(context)
    private var previewContainerHeight = collapsedHeight

    private companion object {
        /**
         * Passed to getImageUrl so the requested image size matches the 20 dp stack height set
         * below.
         */
        val PHOTO_STACK_SIZE = Screen.dp(20)
        val collapsedHeight = Screen.dp(40)
    }

    /**
     * Builds the hierarchy: a horizontal previewContainer holding photoStack then counterView,
     * added as a fluid child of this layout; the container stays GONE until a show makes it
     * visible.
     */
    init {
        clipChildren = true

        photoStack.id = R.id.photo_stack
        photoStack.setDimensions(20f, 2f, 20f)
        photoStack.setRoundedImages(false)

        counterView.id = R.id.counter
        counterView.applyFont(FontFamily.REGULAR, 14f)
        TextColors.setTextColor(counterView, R.color.reactions_text)
        counterView.includeFontPadding = false
        counterView.setSingleLine()
        counterView.ellipsize = TextUtils.TruncateAt.END
        // The counter is silent for accessibility because bind puts the spoken count on the
        // container instead.
        counterView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        previewContainer.id = R.id.preview_container
        previewContainer.clipChildren = true
        previewContainer.orientation = LinearLayout.HORIZONTAL
        previewContainer.visibility = View.GONE
        // The photo stack gets a fixed 20 dp height, which setReactionsPreviewHeight can later
        // replace.
        var layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Screen.dp(20))
        layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        layoutParams.marginStart = previewMarginStart
        previewContainer.addView(photoStack, layoutParams)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        layoutParams.marginStart = Screen.dp(8)
        previewContainer.addView(counterView, layoutParams)
        // The container's height comes from previewContainerHeight;
        // setReactionsPreviewContainerHeight later edits these same layout params.
        var params = FluidHorizontalLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewContainerHeight)
            .apply {
                gravity = Gravity.TOP or Gravity.START
                isFluid = true
            }
        addView(previewContainer, params)
        previewContainer.setPaddingStart(previewMarginStart)
        previewContainer.setBackgroundResource(R.drawable.reactions_preview_background)
        // The container, not this view, is the click target, and its clicks arrive in onClick.
        previewContainer.setOnClickListener(this)
    }

    /**
     * Cancelling first removes pending end runnables and stops animators, so none of them keeps
     * running against a detached view.
     */
    override fun onDetachedFromWindow() {
        cancelAnimations()
        super.onDetachedFromWindow()
    }

    fun bind(item: ReactionsItem?, recycler: RecyclerView?, listener: ReactionsListener?) {
        // The old item and old shown state are captured before being overwritten, because the show
        // and hide paths compare them with the new item to decide whether to animate.
        val oldItem = currentItem
        val oldShown = lastShown
        currentItem = item
        listenerRef = listener?.let(::WeakReference)

        val source = item as? ReactionsPreviewSource
        val previewReactions = source?.getPreviewReactions(3)
        val itemReactionsTotal = source?.itemReactions?.count ?: 0

        // With no preview reactions, the stack and counter keep their previous content; the hide
        // path collapses them anyway.
        if (!previewReactions.isNullOrEmpty()) {
            // Caps the stack at three images even if the source returns more than requested.
            val count = previewReactions.size.coerceAtMost(3)
            photoStack.count = count
            for (index in 0 until count) {
                val url = previewReactions[index].getImageUrl(PHOTO_STACK_SIZE)
                photoStack.setImageUrl(index, url)
            }
            // count decides whether a number appears, while total is the number shown; e.g. count
            // 2 and total 57 show formatCounter(57) and announce 57, while count 0 clears the text
            // and makes the container silent.
            counterView.text = if (itemReactionsTotal > 0) {
                val total = source?.itemReactions?.total ?: 0
                previewContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                previewContainer.contentDescription = resources.getString(R.string.reactions_count, total)
                formatCounter(total)
            } else {
                previewContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                null
            }
        }
        showOrHideReactions(
            oldItem = oldItem,
            newItem = item,
            oldLastShown = oldShown,
            previewReactions = previewReactions,
            recyclerView = recycler
        )
    }

    fun setCounterMarginStart(start: Int) {
        // This only works when the counter's params are margin params, which holds for the
        // LinearLayout params set in init; otherwise it returns without change.
        val layoutParams = counterView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        if (layoutParams.marginStart != start) {
            layoutParams.marginStart = start
            counterView.requestLayout()
        }
    }

    fun setCounterTextSize(textSize: Float) {
        counterView.setTextSize(textSize)
    }

    /**
     * minimumHeight acts as the collapsed height: hides animate toward it, and a value of zero
     * makes a hide remove the view entirely.
     */
    fun setDividerHeight(height: Int) {
        if (height != minimumHeight) {
            minimumHeight = height
        }
    }

    fun setHeight(value: Int) {
        // Keeps the current width and replaces only the height; it does nothing before layout
        // params are assigned.
        val rvLayoutParams = layoutParams ?: return
        setSize(rvLayoutParams.width, value)
    }

    fun setInsetTop(inset: Int) {
        // Padding is applied every time, but the re-evaluation only runs on a change, since the
        // inset is part of the expanded height.
        setPaddingTop(inset)
        if (inset == insetTop) return
        insetTop = inset
        refreshFromItem()
    }

    fun setOnClickListenerDelegate(delegate: OnClickListener?) {
        clickDelegate = delegate
    }

    fun setPhotoStackParams(heightDp: Float, spacingDp: Float, sizeDp: Float) {
        photoStack.setDimensions(heightDp, spacingDp, sizeDp)
    }

    fun setPreviewReactionsVisibility(visible: Boolean) {
        // Hiding also makes the container silent for accessibility; showing does not restore that,
        // because bind sets it.
        if (!visible) {
            previewContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
        previewContainer.setVisible(visible)
    }

    fun setReactionsPreviewContainerHeight(value: Int) {
        // This height is also the base of the expanded target in animateShow and
        // showWithoutAnimation.
        if (previewContainerHeight != value) {
            previewContainerHeight = value
            val lp = previewContainer.layoutParams
            lp?.height = value
            previewContainer.requestLayout()
        }
    }

    fun setReactionsPreviewHeight(value: Int) {
        val lp = photoStack.layoutParams ?: return
        if (lp.height != value) {
            lp.height = value
            photoStack.requestLayout()
        }
    }

    /**
     * Scrolls the list by the height change and applies the new height on the next frame.
     */
    fun scrollAndResize(recycler: RecyclerView, delta: Int, newHeight: Int) {
        // Posting puts the scroll and the resize in the same later message, so the list shift and
        // the height change happen together; the scroll only runs if the list can move that way,
        // and a thrown error is logged while the new height is still applied.
        recycler.post {
            if (recycler.canScrollVertically(delta)) {
                try {
                    recycler.scrollBy(0, delta)
                } catch (e: Throwable) {
                    EventTracker.logException(e)
                }
            }
            layoutParams?.height = newHeight
            requestLayout()
        }
    }

    /**
     * Collapses the strip. It animates only when canAnimate is set and the same item is rebound
     * while it was shown; otherwise it may snap shut immediately.
     */
    fun animateHide(item: ReactionsItem?, recycler: RecyclerView?) {
        previewContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        val oldItem = currentItem
        val oldShown = lastShown  // capture BEFORE overwriting
        currentItem = item
        listenerRef?.get()?.setPreviewAnimating(false)
        if (canAnimate && oldItem === currentItem && oldShown == true) {
            cancelAnimations()
            val activeLp = layoutParams
            val startHeightNullable = activeLp?.height
            // A fixed layout height is used directly; for WRAP_CONTENT the measured height is
            // used, or minimumHeight if nothing is measured yet, e.g. WRAP_CONTENT with height 0
            // and minimumHeight 0 starts at 0.
            val startHeight = if (startHeightNullable == null || startHeightNullable != ViewGroup.LayoutParams.WRAP_CONTENT) {
                startHeightNullable ?: height
            } else {
                if (height > 0) height else minimumHeight
            }
            val targetHeight = minimumHeight.coerceAtLeast(0)
            var prevHeight = startHeight
            val heightAnim = ValueAnimator.ofInt(startHeight, targetHeight).apply {
                interpolator = CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f)
                addUpdateListener { animator ->
                    val animatedHeight = animator.animatedValue as Int
                    // Each frame scrolls by the step since the previous frame, e.g. going from 120
                    // to 96 scrolls the list by -24 while the height becomes 96.
                    val delta = animatedHeight - prevHeight
                    prevHeight = animatedHeight
                    if (recycler != null) {
                        scrollAndResize(recycler, delta, animatedHeight)
                    }
                }
                duration = 150L
            }
            val scaleX = ObjectAnimator.ofPropertyValuesHolder(
                photoStack,
                PropertyValuesHolder.ofFloat(View.SCALE_X, photoStack.scaleX, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, photoStack.scaleY, 0f)
            ).apply {
                interpolator = CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f)
                duration = 145L
            }
            val alpha = ObjectAnimator.ofFloat(counterView, View.ALPHA, counterView.alpha, 0f).apply {
                interpolator = CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f)
                duration = 145L
            }
            // State is updated before the animation starts, so a rebind during the 150 ms sees
            // lastShown false and this item as the shown one.
            canAnimate = false
            lastShown = false
            shownItem = currentItem
            hideAnimator = AnimatorSet().apply {
                playTogether(heightAnim, scaleX, alpha)
                start()
            }
            hideAnimating = true
            // The end action is posted to run after the set's 150 ms duration rather than being
            // attached as an animator listener.
            postOnAnimationDelayed(hideEndAction, 150L)
        } else if ((!canAnimate && oldItem === currentItem && oldShown == true) || shownItem !== currentItem || !hideAnimating || oldShown == null) {
            hideWithoutAnimation()
        }
    }

    /**
     * Re-applies the current item's state without animation, for example after the top inset
     * changes.
     */
    fun refreshFromItem() {
        val source = currentItem as? ReactionsPreviewSource
        val previewReactions = source?.getPreviewReactions(3)
        if (previewReactions != null && previewReactions.isNotEmpty()) {
            showWithoutAnimation(previewReactions)
        } else {
            hideWithoutAnimation()
        }
    }

    fun showOrHideReactions(
        oldItem: ReactionsItem?,
        newItem: ReactionsItem?,
        oldLastShown: Boolean?,
        previewReactions: ArrayList<ReactionMeta>?,
        recyclerView: RecyclerView?,
    ) {
        // A null or empty preview list hides the strip; anything else shows it.
        if (previewReactions.isNullOrEmpty()) {
            animateHide(item = newItem, recycler = recyclerView)
        } else {
            animateShow(
                oldItem = oldItem,
                newItem = newItem,
                oldLastShown = oldLastShown,
                previewReactions = previewReactions,
                recycler = recyclerView
            )
        }
    }

    fun showWithoutAnimation(previewReactions: ArrayList<ReactionMeta>?) {
        // Any running transition is cancelled first so its end action cannot undo this state.
        cancelAnimations()
        canAnimate = false
        // The whole view is made visible again, since a hide leaves it GONE when minimumHeight is
        // 0.
        setVisible(true)
        shownItem = currentItem
        lastShown = true
        previewContainer.setVisible(!previewReactions.isNullOrEmpty())
        val activeLayoutParams = layoutParams
        activeLayoutParams?.let {
            it.height = previewContainerHeight + insetTop
        }
        // Scale and alpha are reset to 1 because a hide leaves them at 0.
        photoStack.scaleX = 1.0f
        photoStack.scaleY = 1.0f
        counterView.alpha = 1.0f
        requestLayout()
    }

    /**
     * Expands the strip. The listener is told the preview is animating before the path is chosen,
     * even if the non-animated path follows; animation needs canAnimate and the same item rebound
     * after it was hidden.
     */
    fun animateShow(
        oldItem: ReactionsItem?,
        newItem: ReactionsItem?,
        oldLastShown: Boolean?,
        previewReactions: ArrayList<ReactionMeta>?,
        recycler: RecyclerView?
    ) {
        listenerRef?.get()?.setPreviewAnimating(true)
        if (canAnimate && oldItem === newItem && oldLastShown != null && !oldLastShown) {
            cancelAnimations()
            val activeLp = layoutParams
            val startHeightNullable = activeLp?.height
            val startHeight = if (startHeightNullable == null || startHeightNullable != ViewGroup.LayoutParams.WRAP_CONTENT) {
                startHeightNullable ?: height
            } else {
                if (height > 0) height else minimumHeight
            }
            // The expanded target, e.g. a container height of 100 and an inset of 12 give 112.
            val targetHeight = previewContainerHeight + insetTop
            var prevHeight = startHeight
            val heightAnim = ValueAnimator.ofInt(startHeight, targetHeight).apply {
                interpolator = CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f)
                addUpdateListener { animator ->
                    val newHeight = animator.animatedValue as Int
                    val delta = newHeight - prevHeight
                    prevHeight = newHeight
                    if (recycler != null) {
                        scrollAndResize(recycler, delta, newHeight)
                    }
                }
                duration = 150L
            }
            val scaleX = ObjectAnimator.ofPropertyValuesHolder(
                photoStack,
                PropertyValuesHolder.ofFloat(View.SCALE_X, photoStack.scaleX, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, photoStack.scaleY, 1f)
            ).apply {
                interpolator = CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f)
                // A 5 ms delay plus 145 ms ends the scale and fade together with the 150 ms height
                // animation.
                startDelay = 5L
                duration = 145L
            }
            val alpha = ObjectAnimator.ofFloat(counterView, View.ALPHA, counterView.alpha, 1f).apply {
                interpolator = CubicBezierInterpolator(0.42f, 0f, 0.58f, 1f)
                startDelay = 5L
                duration = 145L
            }
            canAnimate = false
            setVisible(true)
            shownItem = newItem
            lastShown = true
            previewContainer.setVisible(!previewReactions.isNullOrEmpty())
            showAnimator = AnimatorSet().apply {
                playTogether(heightAnim, scaleX, alpha)
                start()
            }
            showAnimating = true
            postOnAnimationDelayed(showEndAction, 150L)
        } else if ((!canAnimate && oldItem === newItem && oldLastShown != null && !oldLastShown) || shownItem !== newItem || !showAnimating || oldLastShown == null) {
            showWithoutAnimation(previewReactions)
        }
    }

    override fun onClick(v: View) {
        // A delegate takes priority; otherwise rapid repeated clicks are filtered out before the
        // reactions screen opens.
        when {
            clickDelegate != null -> clickDelegate?.onClick(v)
            !isRepeatedClick() -> openReactions()
        }
    }

    /**
     * Only clears the flag; the expanded height set by the animation stays in place.
     */
    private val showEndAction = Runnable { showAnimating = false }

    /**
     * After a collapse, the height returns to WRAP_CONTENT so minimumHeight governs, and the view
     * becomes GONE when minimumHeight is 0.
     */
    private val hideEndAction = Runnable {
        previewContainer.setVisible(false)
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        setVisible(minimumHeight != 0)
        listenerRef?.get()?.setPreviewAnimating(false)
        hideAnimating = false
    }

    fun formatCounter(counter: Int): CharSequence {
        // Screens narrower than 768 dp get the short counter format, and wider ones get the long
        // format.
        return if (Screen.widthDp() < 768) CounterFormatter.formatShort(counter) else CounterFormatter.formatLong(counter)
    }

    fun cancelAnimations() {
        // Both end actions are removed so a pending one cannot later overwrite state set by a
        // newer call.
        removeCallbacks(showEndAction)
        removeCallbacks(hideEndAction)
        showAnimator?.cancel()
        hideAnimator?.cancel()
        showAnimator = null
        hideAnimator = null
        showAnimating = false
        hideAnimating = false
    }

    fun hideWithoutAnimation() {
        previewContainer.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        cancelAnimations()
        canAnimate = false
        lastShown = false
        shownItem = currentItem
        // Scale and alpha are zeroed so that a later animated show starts from the collapsed look.
        photoStack.scaleX = 0.0f
        photoStack.scaleY = 0.0f
        counterView.alpha = 0.0f
        previewContainer.setVisible(false)
        layoutParams?.run {
            // With no minimum height the view is given a height of 0; otherwise it wraps its
            // content down to minimumHeight.
            height = if (minimumHeight != 0) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        }
        setVisible(minimumHeight != 0)
        listenerRef?.get()?.setPreviewAnimating(false)
        requestLayout()
    }

    fun openReactions() {
        // Does nothing when no item is bound.
        val item = currentItem ?: return
        NewsfeedRouter.openReactions(context, item)
    }
}
