/*
 * Runs a one-time sequence of onboarding hints, remembering which hints were shown in a bitmask
 * kept by Tracker. There are two chains of steps: WELCOME (a bottom sheet), then NOTIFICATIONS,
 * then FOR_YOU tooltips; and EXPLORE, then SIDEBAR tooltips. A public show call checks the global
 * flags and picks the first unseen step of its chain. showStep fills one shared layout and
 * displays it. When that hint is dismissed, a closure from createNextStepProcessor looks up the
 * next unseen step and calls showStep again. When no step is left, onOnboardingEnd runs. The
 * onboardingActive flag blocks a new sequence while a hint is on screen.
 */
package com.vk.milkshake

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.vk.core.dialogs.bottomsheet.BottomSheet
import com.vk.core.drawable.TipDrawable
import com.vk.core.tips.Highlight
import com.vk.core.tips.TipBuilder
import com.vk.core.ui.themes.ThemeUtils
import com.vk.core.ui.themes.Tracker
import com.vk.core.util.Screen
import com.vk.core.util.getColorCompat
import com.vk.core.view.VKTabLayout
import com.vk.extensions.hide
import com.vk.extensions.locationRect
import com.vk.extensions.onClick
import com.vk.extensions.show
import com.vk.im.R
import com.vk.imageloader.view.VKImageView

object MilkshakeOnboardingHelper {

    /**
     * Each step owns one bit of the seen mask (FOR_YOU = 16 down to EXPLORE = 1). next links the
     * steps into the two chains, and null ends a chain.
     */
    private enum class OnboardingStep(val mask: Int, val next: OnboardingStep?) {
        FOR_YOU(0x01 shl 4, null),
        NOTIFICATIONS(0x01 shl 3, FOR_YOU),
        WELCOME(0x01 shl 2, NOTIFICATIONS),
        SIDEBAR(0x01 shl 1, null),
        EXPLORE(0x01 shl 0, SIDEBAR),
    }

    /**
     * Set to true while a bottom sheet or tooltip from this object is showing, and reset by its
     * dismiss callback, so isOnboardingAllowed rejects overlapping sequences.
     */
    private var onboardingActive = false

    /**
     * Lets callers check ahead of time whether showWelcome would display anything. It applies the
     * same two checks that showWelcome does.
     */
    fun canShowWelcome(): Boolean {
        return isOnboardingAllowed() && findDisplayableStep(OnboardingStep.WELCOME) != null
    }

    /**
     * Starts the WELCOME chain. On every path that shows nothing, onOnboardingEnd is called right
     * away, so the caller always gets exactly one end callback.
     */
    fun showWelcome(
        view: View,
        forYouTabIndex: Int,
        onOnboardingEnd: () -> Unit
    ) {
        if(!isOnboardingAllowed()){
            onOnboardingEnd()
            return
        }
        // May return NOTIFICATIONS or FOR_YOU instead of WELCOME, if earlier steps of the chain
        // were already seen.
        val nextDisplayable = findDisplayableStep(OnboardingStep.WELCOME)
        if(nextDisplayable == null){
            onOnboardingEnd()
            return
        }

        showStep(view, nextDisplayable, forYouTabIndex, onOnboardingEnd)
    }

    fun canShowExplore(): Boolean {
        return isOnboardingAllowed() && findDisplayableStep(OnboardingStep.EXPLORE) != null
    }

    /**
     * Starts the EXPLORE chain and reports through onOnboardingEnd in the same way as showWelcome.
     */
    fun showExplore(
        view: View,
        onOnboardingEnd: () -> Unit
    ) {
        if(!isOnboardingAllowed()){
            onOnboardingEnd()
            return
        }
        val nextDisplayable = findDisplayableStep(OnboardingStep.EXPLORE)
        if(nextDisplayable == null){
            onOnboardingEnd()
            return
        }

        // The tab index is passed as 0 because no step of the EXPLORE → SIDEBAR chain locates the
        // For You tab.
        showStep(view, nextDisplayable, 0, onOnboardingEnd)
    }

    private fun isOnboardingAllowed() =
        !onboardingActive && Tracker.isMilkshakeEnabled() && Tracker.isOnboardingEnabled()

    /**
     * Walks the chain from step and skips every step whose bit is already set. Example: with mask
     * 0b00100, WELCOME is seen, so the result is NOTIFICATIONS. A null start, or running off the
     * end of the chain, gives null.
     */
    private fun findDisplayableStep(
        step: OnboardingStep?
    ): OnboardingStep? {
        var current = step ?: return null
        val bitmask = Tracker.getOnboardingSeenMask()

        while (current.isStepSeen(bitmask)){
            current = current.next ?: return null
        }

        // The notifications step is marked as seen and replaced by the next one
        if(Tracker.shouldSkipNotificationsOnboarding() && current == OnboardingStep.NOTIFICATIONS) {
            // Marking the step here keeps it from being chosen again in later lookups.
            markStepSeen(OnboardingStep.NOTIFICATIONS)
            current = OnboardingStep.FOR_YOU
        }

        return current
    }

    /**
     * Kotlin's infix and binds tighter than ==, so this reads as (bitmask and mask) == mask.
     * Example: bitmask 0b00110 with WELCOME's mask 0b00100 gives true.
     */
    private fun OnboardingStep.isStepSeen(bitmask: Int): Boolean {
        return bitmask and this.mask == this.mask
    }

    /**
     * Adds the bit to the stored mask; bits already set stay set, so marking a step twice changes
     * nothing.
     */
    private fun markStepSeen(step: OnboardingStep) {
        val bitmask = step.mask or Tracker.getOnboardingSeenMask()
        Tracker.setOnboardingSeenMask(bitmask)
        // Once all five bits (31) are set, onboarding is switched off as a whole, and
        // isOnboardingAllowed fails from then on.
        if(bitmask and ALL_STEPS_MASK == ALL_STEPS_MASK) {
            Tracker.setOnboardingEnabled(false)
        }
    }

    /**
     * Shows a single step. The step is marked seen as soon as its display call reports success,
     * not when it is dismissed. If display fails, the step stays unseen and the sequence ends
     * through onOnboardingEnd.
     */
    private fun showStep(
        parent: View,
        step: OnboardingStep,
        forYouTabIndex: Int,
        onOnboardingEnd: () -> Unit
    ) {
        var ok = false
        val context = parent.context
        // A new layout is inflated for every step, so each step's button handler and texts are
        // bound to its own views.
        val onboardingViews = createOnboardingViews(context)
        when(step) {
            OnboardingStep.NOTIFICATIONS -> {
                bindOnboardingViews(
                    views = onboardingViews,
                    lightImage = R.drawable.ic_onboarding_notifications,
                    darkImage = R.drawable.ic_onboarding_notifications,
                    title = R.string.milkshake_onboarding_notifications_title,
                    description = R.string.milkshake_onboarding_notifications_description,
                    buttonTitle = R.string.milkshake_onboarding_notifications_button,
                    isBanner = false
                )

                ok = showNotificationsTooltip(
                    parent = parent,
                    views = onboardingViews,
                    forYouTabIndex = forYouTabIndex,
                    onOnboardingEnd = onOnboardingEnd
                )
            }
            OnboardingStep.FOR_YOU -> {
                bindOnboardingViews(
                    views = onboardingViews,
                    lightImage = R.drawable.ic_onboarding_for_you_light,
                    darkImage = R.drawable.ic_onboarding_for_you_dark,
                    title = R.string.milkshake_onboarding_for_you_title,
                    description = R.string.milkshake_onboarding_for_you_description,
                    buttonTitle = R.string.milkshake_onboarding_for_you_button,
                    isBanner = false
                )

                ok = showForYouTooltip(
                    parent = parent,
                    index = forYouTabIndex,
                    views = onboardingViews,
                    onOnboardingEnd = onOnboardingEnd
                )
            }
            OnboardingStep.EXPLORE -> {
                bindOnboardingViews(
                    views = onboardingViews,
                    lightImage = R.drawable.ic_onboarding_explore_light,
                    darkImage = R.drawable.ic_onboarding_explore_dark,
                    title = R.string.milkshake_onboarding_explore_title,
                    description = R.string.milkshake_onboarding_explore_description,
                    buttonTitle = R.string.milkshake_onboarding_explore_button,
                    isBanner = false
                )

                ok = showExploreTooltip(
                    parent = parent,
                    views = onboardingViews,
                    forYouTabIndex = forYouTabIndex,
                    onOnboardingEnd = onOnboardingEnd
                )
            }
            OnboardingStep.SIDEBAR -> {
                bindOnboardingViews(
                    views = onboardingViews,
                    lightImage = R.drawable.ic_onboarding_sidebar_light,
                    darkImage = R.drawable.ic_onboarding_sidebar_dark,
                    title = R.string.milkshake_onboarding_sidebar_title,
                    description = R.string.milkshake_onboarding_sidebar_description,
                    buttonTitle = R.string.milkshake_onboarding_sidebar_button,
                    isBanner = false
                )

                ok = showSidebarTooltip(
                    parent = parent,
                    views = onboardingViews,
                    forYouTabIndex = forYouTabIndex,
                    onOnboardingEnd = onOnboardingEnd
                )
            }
            OnboardingStep.WELCOME -> {
                bindOnboardingViews(
                    views = onboardingViews,
                    lightImage = R.drawable.onboarding_welcome_light,
                    darkImage = R.drawable.onboarding_welcome_dark,
                    title = R.string.milkshake_onboarding_welcome_title,
                    description = R.string.milkshake_onboarding_welcome_description,
                    buttonTitle = R.string.milkshake_onboarding_welcome_button,
                    isBanner = true
                )

                ok = tryToShowWelcomeOnboarding(
                    view = parent,
                    views = onboardingViews,
                    forYouTabIndex = forYouTabIndex,
                    onOnboardingEnd = onOnboardingEnd
                )
            }
        }

        // By the time the hint is dismissed and the next lookup runs, this bit is already set, so
        // the lookup moves past the current step.
        if(ok) {
            markStepSeen(step)
        } else {
            onOnboardingEnd()
        }
    }

    /**
     * Shows the welcome content in a bottom sheet. It returns true without checking the result of
     * show.
     */
    private fun tryToShowWelcomeOnboarding(
        view: View,
        views: OnboardingViewHolder,
        forYouTabIndex: Int,
        onOnboardingEnd: () -> Unit
    ): Boolean {

        onboardingActive = true

        // The closure is created now but runs only from the dismiss listener.
        val onStepEnd = createNextStepProcessor(OnboardingStep.WELCOME, view, forYouTabIndex, onOnboardingEnd)

        val context = view.context
        val dialog = BottomSheet.Builder(context)
            .setCustomView(views.view)
            .setViewDecorator { dialog ->

                dialog.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)

                val background = TipDrawable(
                    view.context,
                    R.drawable.bg_tip_tail_left,
                    R.drawable.bg_tip_no_tail_center,
                    R.drawable.bg_tip_no_tail_center,
                    R.drawable.bg_tip_tail_right
                )
                background.setCornersClipEnabled(false)
                // The tip drawable is tinted by multiplying it with the theme's modal card
                // background color.
                background.setColorFilter(ThemeUtils.resolveColor(R.attr.modal_card_background), PorterDuff.Mode.MULTIPLY)
                dialog.setBackground(background)
            }
            .setOnDismissListener(DialogInterface.OnDismissListener {
                // The flag is cleared before onStepEnd runs, so that the next step's own checks
                // and display start from a cleared state.
                onboardingActive = false
                onStepEnd()
            })
            .show("WelcomeOnboarding")

        // The button only dismisses the sheet. Moving on to the next step happens in the dismiss
        // listener, so a dismissal by any other means also continues the chain.
        views.button.onClick {
            dialog.dismiss()
        }

        return true
    }

    private fun showExploreTooltip(
        parent: View,
        views: OnboardingViewHolder,
        forYouTabIndex: Int,
        onOnboardingEnd: () -> Unit
    ): Boolean {

        // The lookup starts from the topmost view, because the bottom navigation is searched for
        // outside parent's own subtree.
        val rootGroup = parent.findRootView()
        val bottomAppbar = rootGroup.findViewById<View>(R.id.bottom_navigation) ?: return false
        val target = bottomAppbar.findViewById<View>(R.id.tab_discover) ?: return false
        val highlightRect = RectF(target.locationRect())

        // Returns false if TipBuilder.show gives no tooltip. showStep then ends the sequence.
        return showTooltip(
            step = OnboardingStep.EXPLORE,
            parent = parent,
            forYouTabIndex = forYouTabIndex,
            target = target,
            viewHolder = views,
            style = Highlight.Circle(getTooltipColor(parent.context)),
            highlightRect = highlightRect,
            onOnboardingEnd = onOnboardingEnd
        ) != null
    }

    private fun showSidebarTooltip(
        parent: View,
        views: OnboardingViewHolder,
        forYouTabIndex: Int,
        onOnboardingEnd: () -> Unit
    ): Boolean {

        val target = parent.findViewById<View>(R.id.open_right_menu) ?: return false
        // For this target the counter badge is searched for inside the button itself.
        val counter = target.findViewById<View>(R.id.counter)

        val highlightRect = computeHighlightRect(target, counter)

        return showTooltip(
            step = OnboardingStep.SIDEBAR,
            parent = parent,
            forYouTabIndex = forYouTabIndex,
            target = target,
            viewHolder = views,
            style = Highlight.Circle(getTooltipColor(parent.context)),
            highlightRect = highlightRect,
            onOnboardingEnd = onOnboardingEnd
        ) != null
    }

    private fun showNotificationsTooltip(
        parent: View,
        views: OnboardingViewHolder,
        forYouTabIndex: Int,
        onOnboardingEnd: () -> Unit
    ): Boolean {

        val target = parent.findViewById<View>(R.id.notifications_button) ?: return false
        // For this target the counter badge is searched for among the button's siblings, in its
        // parent view.
        val counter = (target.parent as? View)?.findViewById<View>(R.id.counter)

        val highlightRect = computeHighlightRect(target, counter)

        return showTooltip(
            step = OnboardingStep.NOTIFICATIONS,
            parent = parent,
            forYouTabIndex = forYouTabIndex,
            target = target,
            viewHolder = views,
            style = Highlight.Circle(getTooltipColor(parent.context)),
            highlightRect = highlightRect,
            onOnboardingEnd = onOnboardingEnd
        ) != null
    }

    private fun showForYouTooltip(
        parent: View,
        index: Int,
        views: OnboardingViewHolder,
        onOnboardingEnd: () -> Unit
    ): Boolean {

        // Assumes that the tab layout's first child is the group that holds the tab views. A
        // missing view or a different type returns false.
        val tabs = (parent.findViewById<View>(R.id.tabs) as? VKTabLayout)?.getChildAt(0) as? ViewGroup ?: return false
        // getChildAt returns null for an index out of range, and that also ends with false.
        val tab = tabs.getChildAt(index) ?: return false
        val highlightRect = RectF(tab.locationRect())

        return showTooltip(
            step = OnboardingStep.FOR_YOU,
            parent = parent,
            forYouTabIndex = index,
            target = tab,
            viewHolder = views,
            style = Highlight.RoundRect(horizontalPadding.toFloat(), getTooltipColor(parent.context)),
            highlightRect = highlightRect,
            onOnboardingEnd = onOnboardingEnd
        ) != null
    }

    /**
     * The layout is inflated without a parent. The !! calls throw if any of the expected ids is
     * missing from the layout.
     */
    private fun createOnboardingViews(context: Context): OnboardingViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.milkshake_onboarding_layout, null, false)
        return OnboardingViewHolder(
            view = view,
            image = view.findViewById(R.id.milkshake_onboarding_img)!!,
            banner = view.findViewById(R.id.milkshake_onboarding_banner)!!,
            title = view.findViewById(R.id.milkshake_onboarding_title)!!,
            description = view.findViewById(R.id.milkshake_onboarding_description)!!,
            button = view.findViewById(R.id.milkshake_onboarding_btn)!!,
        )
    }

    private fun bindOnboardingViews(
        views: OnboardingViewHolder,
        lightImage: Int,
        darkImage: Int,
        title: Int,
        description: Int,
        buttonTitle: Int,
        isBanner: Boolean
    ) {
        // Both image resources are passed for every step, even where they are the same, so this
        // choice is the only place that depends on the theme.
        val image = if(ThemeUtils.isDarkTheme()) darkImage else lightImage

        // Only one of the two image views is visible at a time. The banner view loads through its
        // own load call, while the plain image view takes a resource id.
        if(isBanner) {
            views.image.hide()
            views.banner.show()
            views.banner.load(image)
        } else {
            views.image.show()
            views.banner.hide()
            views.image.setImageResource(image)
        }

        views.title.setText(title)
        views.description.setText(description)
        views.button.setText(buttonTitle)
    }

    /**
     * Builds and shows a tooltip around highlightRect and returns the tooltip, or null if
     * TipBuilder.show returned null. The rect is changed in place when the style is a circle.
     */
    private fun showTooltip(
        step: OnboardingStep,
        parent: View,
        forYouTabIndex: Int,
        target: View,
        viewHolder: OnboardingViewHolder,
        style: Highlight.Shape,
        highlightRect: RectF,
        onOnboardingEnd: () -> Unit
    ): TipBuilder.Tooltip? {

        // The flag is set before show is called and is cleared only by the dismiss listener.
        onboardingActive = true

        val context = parent.context

        // Makes the rect a circle whose diameter is the rect's height. Example: a 100×56 tab
        // becomes a 56×56 circle with the same center. For rects that are already circles, height
        // / 2 equals the radius, so they stay the same.
        if(style is Highlight.Circle) {
            highlightRect.setCircleRect(highlightRect.height() / 2f)
        }

        val onStepEnd = createNextStepProcessor(step, parent, forYouTabIndex, onOnboardingEnd)

        // Title and text are left empty, because all visible content comes from the custom view
        // returned by customViewContainerFactory.
        val tip = TipBuilder(
            title = "",
            text = "",
            hasTail = true,
            backgroundColor = ThemeUtils.resolveColor(R.attr.modal_card_background),
            tailPivotRelativeToMaxTipWidth = 1.0f,
            showActions = true,
            customViewContainerFactory = { viewHolder.view },
            background = style,
            onTargetClickListener = View.OnClickListener { target.performClick() },
            onTipClickListener = NoOpClickListener,
            onTipDismissedListener = object : TipBuilder.OnDismissListener {
                // For a dismiss reason of 1, neither the next step nor onOnboardingEnd runs. Every
                // other reason continues the chain.
                override fun onDismiss(reason: Int) {
                    onboardingActive = false
                    if(reason != 1) {
                        onStepEnd()
                    }
                }
            }
        )

        val tooltip = tip.show(context, highlightRect)

        // dismiss(true) goes through the same OnDismissListener, so the button leads to the next
        // step just like any other dismissal.
        viewHolder.button.onClick {
            tooltip?.dismiss(true)
        }

        return tooltip
    }

    private val NoOpClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    /**
     * Climbs the parent chain while the parent is a View, and stops at the topmost View. The break
     * exits the loop as soon as the parent is not a View.
     */
    private fun View.findRootView(): View {
        var result = this
        do {
            val previous = result
            result = if (result.parent !is View) break else result.parent as View
        } while (previous !== result)

        return result
    }

    /**
     * In a dark theme the highlight gets the translucent white color resource; in a light theme it
     * is transparent.
     */
    private fun getTooltipColor(context: Context) = when(ThemeUtils.isDarkTheme()) {
        true -> context.getColorCompat(R.color.white_alpha15)
        false -> Color.TRANSPARENT
    }

    /**
     * Holds the views of one inflated onboarding layout. showStep fills them with one step's
     * content before the tooltip or sheet is shown.
     */
    private class OnboardingViewHolder(
        val view: View,
        val image: ImageView,
        val banner: VKImageView,
        val title: TextView,
        val description: TextView,
        val button: TextView
    )

    // Circle around the target, grown to cover the visible counter badge
    private fun computeHighlightRect(target: View, counter: View?): RectF {
        val highlightRect = RectF(target.locationRect())
        /**
         * Starts with half the target's width, minus a 6 dp inset. Example: a width of 48 px at
         * density 1 gives a radius of 24 − 6 = 18.
         */
        var radius = highlightRect.width() / 2f - circleInset

        if (counter != null && counter.visibility == View.VISIBLE) {
            val counterRect = RectF(counter.locationRect())
            // The distance from the target's center to the badge's top-right corner. Example: 20
            // px across and 22 px up gives hypot ≈ 29.7, which replaces 18 as the radius.
            val dx = kotlin.math.abs(highlightRect.centerX() - counterRect.right)
            val dy = kotlin.math.abs(highlightRect.centerY() - counterRect.top)
            // The radius only grows here, so a badge near the center never shrinks the circle
            // below the inset radius.
            radius = radius.coerceAtLeast(Math.hypot(dx.toDouble(), dy.toDouble()).toFloat())
        }

        highlightRect.setCircleRect(radius)
        return highlightRect
    }

    /**
     * Returns the action that runs when a step is dismissed. The next step is looked up only when
     * the action runs, so it sees the seen mask as it is at that time.
     */
    private fun createNextStepProcessor(
        step: OnboardingStep,
        view: View,
        forYouTabIndex: Int,
        onOnboardingEnd: () -> Unit
    ): () -> Unit {
        return {
            // If step.next is null, findDisplayableStep returns null, so the end of a chain always
            // reaches onOnboardingEnd.
            val next = findDisplayableStep(step.next)
            if(next != null) {
                showStep(view, next, forYouTabIndex, onOnboardingEnd)
            } else {
                onOnboardingEnd()
            }
        }
    }

    /**
     * Turns the rect into a square of side 2 × radius around its current center. top is set first,
     * and bottom is derived from top, because centerY() changes once top is written. Example: (0,
     * 0, 100, 40) with radius 20 becomes (30, 0, 70, 40).
     */
    private fun RectF.setCircleRect(radius: Float) {
        top = centerY() - radius
        bottom = top + radius * 2
        left = centerX() - radius
        right = left + radius * 2
    }

    /**
     * Sizes in pixels, converted from dp once when the object is initialized.
     */
    private val circleInset = Screen.dp(6)
    private val smallSpacing = Screen.dp(8)
    private val topPadding = Screen.dp(10)
    private val horizontalPadding = Screen.dp(12)
    private val tooltipGap = Screen.dp(16)
    private val bottomPadding = Screen.dp(18)
    /**
     * The OR of every step's mask, 31. markStepSeen compares against it to detect that all steps
     * have been seen.
     */
    private val ALL_STEPS_MASK = OnboardingStep.values().fold(0) { acc, step -> acc or step.mask }
}
