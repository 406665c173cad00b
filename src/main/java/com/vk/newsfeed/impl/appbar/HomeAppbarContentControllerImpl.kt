/*
 * Builds and drives a RecyclerView placed in the home app bar that holds an optional stories item
 * and a posting item, and also sets up the app bar logo and the plus-button popup. bindViews must
 * run first: it inserts the list, sets its scroll flags, subscribes to the event bus and the
 * lifecycle, and creates the stories and posting controllers that later calls reach through
 * nullable fields. Loading goes through a lazily created AppbarContentLoader, and refresh parks
 * one callback that the next ContentLoadedEvent on the bus runs. show and hide animate the list
 * height, and a height of zero is what isVisible treats as hidden.
 */
package com.vk.newsfeed.impl.appbar

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.vk.core.extensions.disposeOnDestroy
import com.vk.core.util.Screen
import com.vk.dto.newsfeed.SituationalSuggest
import com.vk.newsfeed.impl.R
import com.vk.newsfeed.impl.controllers.posting.PostingItemController
import com.vk.newsfeed.impl.controllers.stories.StoriesBlockController
import com.vk.stat.scheme.SchemeStat
import com.vk.toggle.Features
import com.vk.toggle.FeaturesHelper
import com.vk.utils.vectordrawable.EnhancedVectorDrawable
import me.brasavel.appkit.views.UsableRecyclerView
import xsna.ActionItem
import xsna.ActionItemListener
import xsna.ActionsPopup
import xsna.AppbarAdapter
import xsna.AppbarContentLoader
import xsna.CardItemDecoration
import xsna.ComponentsProvider
import xsna.ContentLoadedEvent
import xsna.DimenUtils
import xsna.ErrorReporter
import xsna.EventsHub
import xsna.HomeAppbarContentController
import xsna.ItemFlagsProvider
import xsna.NewsEntryListener
import xsna.NewsfeedComponent
import xsna.PostDraftTracker
import xsna.PostingHost
import xsna.RefreshTarget
import xsna.ResourceHelper
import xsna.RoundedCardsDecoration
import xsna.RoundedOutlineProvider
import xsna.RxBus
import xsna.SituationalSuggestCallback
import xsna.SituationalSuggestsStorage
import xsna.StoriesBlockDelegate
import xsna.StoriesUpdateEvent
import xsna.ThemeChangeListener
import xsna.ThemeState
import xsna.UnstyledViewHolder
import xsna.applyListPaddings
import xsna.backgroundColor
import xsna.doOnEnd
import xsna.ne0
import xsna.onClick
import xsna.p5c
import xsna.setColorProperty
import xsna.setHeight
import xsna.touchFeedback
import xsna.unsafeLazy
import xsna.withInterpolator

/**
 * The activity supplies contexts for the views, and the bus supplies the ContentLoadedEvent and
 * StoriesUpdateEvent objects handled in invoke.
 */
class HomeAppbarContentControllerImpl(
    private val activity: Activity,
    private val eventSource: RxBus<Any>,
) : HomeAppbarContentController,
    ThemeState {
    
    /**
     * The loader and the adapter are created on first access, and the adapter type is fixed by the
     * cards flag at that moment.
     */
    private val controller by lazy(ControllerFactory)
    private val adapter by lazy(AdapterFactory)
    /**
     * The first access also fixes the decoration choice, which later feature flag changes do not
     * rebuild.
     */
    private val recyclerView by lazy { buildRecyclerView() }
    /**
     * Size 0 with UNSPECIFIED lets show measure the list at its full content height instead of its
     * current height.
     */
    private val spec by lazy(UnspecifiedMeasureSpecProvider)
    private var postingController: PostingItemController? = null
    private var storiesBlock: StoriesBlockController? = null
    private var logoDrawable: EnhancedVectorDrawable? = null
    
    private val tracker get() = EventsHub.notifier()
    /**
     * At most one callback is held, so a second refresh before loading ends replaces the first,
     * and the first then never runs.
     */
    private var pendingCallback: (() -> Unit)? = null
    /**
     * Cleared by the first successful ContentLoadedEvent, which triggers one extra load.
     */
    private var needsInitialLoad = true

    /**
     * Takes suggestions from the events hub only while resumed, because observeLifecycle
     * subscribes it on resume and unsubscribes it on pause.
     */
    private val suggestCallback =
        NewsEntryListener<SituationalSuggest> { _, _, item ->
            postingController?.setSuggest(item)
        }

    override fun bindViews(
        bottomContainer: ViewGroup?,
        trailingContainer: View?,
        actionButton: View?,
        lifecycleOwner: LifecycleOwner
    ) {
        // A container is required in practice: setScrollFlags casts the list's layout params to
        // AppBarLayout.LayoutParams, and those exist only after a suitable parent has added the
        // list.
        with(bottomContainer) { this?.addView(recyclerView) }
        // Scroll plus enter-always lets the strip scroll away with the content and come back as
        // soon as the user scrolls back.
        recyclerView.setScrollFlags()
        subscribeToEvents(lifecycleOwner)
        observeLifecycle(lifecycleOwner)
        setPopup(actionButton, trailingContainer)
        // The stories block exists only with the appbar stories flag, and its item is added only
        // when createItem returns one. Any stories change refreshes the whole adapter.
        if (FeaturesHelper.isAppbarStoriesEnabled()) {
            StoriesBlockController(lifecycleOwner, object : StoriesBlockDelegate {
                override val activity: Activity get() = this@HomeAppbarContentControllerImpl.activity
                override fun isEmbedded() = true
                override fun onStoriesChanged() {
                    adapter.refresh()
                }
            }).also { storiesBlock = it }
                .createItem("feed_top")
                ?.let { adapter.addItem(it) }
        }
        // Runs after the stories item is added, so with stories enabled attachAdapter gets an
        // adapter that already contains it.
        createPostingController(lifecycleOwner)
    }

    /**
     * Padding depends on the tablet check and the feed-round flag, so it is recomputed here, but
     * the decorations chosen in buildRecyclerView stay as built.
     */
    override fun onConfigurationChanged() {
        storiesBlock?.onConfigurationChanged()
        applyRecyclerPadding(recyclerView)
    }

    /**
     * Collapses the height to 0 over 195 ms, or at once when not animated.
     */
    override fun hide(animated: Boolean) {
        if (animated) {
            // An already collapsed list returns early, so no empty animation runs.
            if (recyclerView.height == 0) return
            ValueAnimator.ofInt(recyclerView.height, 0).apply {
                addUpdateListener {
                    recyclerView.setHeight(it.animatedValue as Int)
                }
                duration = 195L
                start()
            }
        } else {
            recyclerView.setHeight(0)
        }
    }

    override fun show(animated: Boolean) {
        // Measured on each call so the target follows the current content. For example, a 240 px
        // list animates from 0 to 240 and then goes back to WRAP_CONTENT.
        recyclerView.measure(spec, spec)
        val measuredHeight = recyclerView.measuredHeight
        if (animated) {
            // Skips only when the list is already at full height. Otherwise the animation always
            // starts from 0, not from the current height.
            if (recyclerView.height == measuredHeight) return
            val animator = ValueAnimator.ofInt(0, measuredHeight)
            animator.addUpdateListener {
                recyclerView.setHeight(it.animatedValue as Int)
            }
            // Once expanded, the list follows its content height again.
            animator.doOnEnd {
                recyclerView.setHeight(WRAP_CONTENT)
            }.withInterpolator(DecelerateInterpolator())
                .setDuration(195L)
                .start()
        } else {
            recyclerView.setHeight(measuredHeight)
        }
    }

    /**
     * True for any non-zero height, including the heights reached partway through either
     * animation.
     */
    override fun isVisible(): Boolean = recyclerView.height != 0

    override fun runPendingCallback() {
        pendingCallback?.invoke()
        pendingCallback = null
    }

    /**
     * The callback runs once, on the next ContentLoadedEvent or on runPendingCallback, whichever
     * comes first, and is then cleared.
     */
    override fun refresh(state: RefreshTarget, callback: () -> Unit) {
        pendingCallback = callback
        state.setRefreshing(true)
        controller.load()
    }

    override fun updatePostingState(state: Int) {
        postingController?.updateState(state)
    }

    override fun bindLogo(colorTarget: View, logoImageView: ImageView) {
        val drawable = EnhancedVectorDrawable(colorTarget.context, R.drawable.vk_home_logo)
        drawable.setColorProperty(
            "textColor",
            ResourceHelper.resolveColor(com.vk.core.ui.themes.R.attr.text_primary)
        )
        drawable.setColorProperty(
            "logoBackgroundColor",
            ContextCompat.getColor(colorTarget.context, R.color.vk_accent)
        )
        drawable.setColorProperty("logoForegroundColor", -1)
        logoImageView.setScaleType(ImageView.ScaleType.CENTER)
        logoImageView.setImageDrawable(drawable)
        logoImageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        // Clearing the listener makes the logo do nothing on click.
        logoImageView.setOnClickListener(null)
        // Kept so updateTheme can recolor the text without rebuilding the drawable.
        logoDrawable = drawable
    }

    /**
     * Only textColor follows theme changes; the accent background and the foreground color keep
     * the values set in bindLogo.
     */
    override fun updateTheme() {
        logoDrawable?.setColorProperty(
            "textColor",
            ResourceHelper.resolveColor(com.vk.core.ui.themes.R.attr.text_primary)
        )
    }

    /**
     * Pause and resume bracket both the suggestion subscription and the loader. ON_DESTROY
     * releases the loader, and other events are ignored.
     */
    private fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    tracker.unsubscribe(suggestCallback)
                    controller.onPause()
                }
                Lifecycle.Event.ON_RESUME -> {
                    tracker.subscribe(137, suggestCallback)
                    controller.onResume()
                }
                Lifecycle.Event.ON_DESTROY ->
                    controller.release()
                else -> Unit
            }
        })
    }

    /**
     * The first view takes clicks and the second anchors the popup. If either is null, the plus
     * button gets no behavior at all.
     */
    private fun setPopup(plusView: View?, plusAnchor: View?) {
        if (plusView == null || plusAnchor == null) return
        plusView.touchFeedback(true)
        plusView.onClick {
            clickLogger.track(SchemeStat.PostDraftItemEventType.CLICK_TO_PLUS)
            // A var is used so the handler reads the popup lazily: it is null while the builder
            // runs and is set once show returns, before any item can be picked.
            var popup: ActionsPopup? = null
            popup = ActionsPopup.Builder(plusAnchor, true)
                .setOffset(DimenUtils.dp(4))
                .setItemListener(
                    ActionItemListener(PopupSelectionHandler(this@HomeAppbarContentControllerImpl) { popup })
                )
                .show()
        }
    }

    /**
     * The posting controller is stored through also before setShown, so setSuggest calls from the
     * callback reach it.
     */
    private fun createPostingController(lifecycleOwner: LifecycleOwner) {
        PostingItemController(
            lifecycleOwner,
            activity,
            RefSubscriber(lifecycleOwner),
            object : SituationalSuggestCallback {
                override fun onSuggestLoaded(suggest: SituationalSuggest?, isAnon: Boolean) {
                    if (!isAnon) {
                        SituationalSuggestsStorage.update(suggest)
                    }
                    // Non-anonymous loads are stored whatever their type. Only the "fixed" type is
                    // shown, followed by an adapter refresh, and any other type or null clears the
                    // suggestion.
                    if (suggest?.type == "fixed") {
                        postingController?.setSuggest(suggest)
                        adapter.refresh()
                    } else {
                        postingController?.setSuggest(null)
                    }
                }
            }).also { postingController = it }.setShown(true)
            if (FeaturesHelper.isAppbarStoriesEnabled()) {
                postingController?.attachAdapter(adapter)
            }
    }

    private fun RecyclerView.setScrollFlags() =
        (layoutParams as AppBarLayout.LayoutParams)
            .setScrollFlags(
                AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                        or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            )

    private fun buildRecyclerView() =
        UsableRecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(context).apply {
                a3(true)
            }
            adapter = this@HomeAppbarContentControllerImpl.adapter
            // On tablets the raw adapter flags drive the decoration; on other devices
            // SpanLookupWrapper adjusts the first two positions.
            val firstRow = Screen.isTablet(context)
            val flagsProvider = SpanLookupWrapper(this@HomeAppbarContentControllerImpl.adapter, firstRow)
            // With feed-round, a rounded card decoration is used; otherwise grid spacing is used,
            // which skips the last offset on phones. With the cards flag, either is wrapped to
            // offsets only, and AdapterFactory then picks RoundedOutlineAdapter, which styles each
            // item view itself.
            addItemDecoration(
                if (Features.Type.FEATURE_FEED_ROUND.isEnabled()) {
                    RoundedCardsDecoration(Screen.dpF(18f), Screen.dp(8)) {
                        if (firstRow) {
                            this@HomeAppbarContentControllerImpl.adapter.getItemFlags(it)
                        } else {
                            flagsProvider.getItemFlags(it)
                        }
                    }.let {
                        if (FeaturesHelper.isAppbarCardsEnabled()) OffsetDecorationWrapper(it) else it
                    }
                } else {
                    GridSpacingDecoration(this, flagsProvider, !firstRow).let {
                        if (FeaturesHelper.isAppbarCardsEnabled()) GridDecorationWrapper(it) else it
                    }
                }
            )
            applyRecyclerPadding(this)
            // Its scrolls are not passed up as nested scrolls to the surrounding layout.
            isNestedScrollingEnabled = false
        }

    /**
     * With feed-round, tablets get an extra 8 dp and phones 0; without the flag the default list
     * paddings apply.
     */
    private fun applyRecyclerPadding(view: RecyclerView) = with(view) {
        val firstRow = Screen.isTablet(context)
        if (Features.Type.FEATURE_FEED_ROUND.isEnabled()) {
            applyListPaddings(context, true, if (firstRow) Screen.dp(8) else 0)
        } else {
            applyListPaddings(context)
        }
    }

    /**
     * Every bus object goes through the invoke extension below. Errors go to ErrorReporter, and
     * the subscription is disposed when the owner is destroyed.
     */
    private fun subscribeToEvents(lifecycleOwner: LifecycleOwner) =
        eventSource.events().s1(ne0.e()).subscribe(
            { e -> e.invoke() },
            { t -> ErrorReporter.report(t) }
        ).disposeOnDestroy(lifecycleOwner)

    /**
     * Types other than the two checked here are ignored.
     */
    private fun Any.invoke() {
        if (this is ContentLoadedEvent) {
            // The pending callback runs whether or not loading succeeded.
            pendingCallback?.invoke()
            pendingCallback = null
            // A first success triggers a second load, and because the flag is then cleared, that
            // load's event does not load again. A failed first event leaves the flag set.
            if (isSuccess && needsInitialLoad) {
                controller.load()
                needsInitialLoad = false
            }
        } else if (this is StoriesUpdateEvent) {
            storiesBlock?.update(payload)
        }
    }

    // Adjusts the delegate's flags for the first two positions.
    class SpanLookupWrapper(
        private val delegate: ItemFlagsProvider,
        private val firstRow: Boolean,
    ) : ItemFlagsProvider {
        /**
         * On a phone, position 0 has flag 2 cleared and flag 1 set, so a delegate value of 2 or 3
         * becomes 1. Position 1 always gains 4 and 2, so 1 becomes 7. Tablets keep position 0 as
         * given, and every later position passes through unchanged.
         */
        override fun getItemFlags(position: Int): Int {
            var spans: Int = delegate.getItemFlags(position)
            if (position == 0 && !firstRow) {
                spans = spans and 2.inv() or 1
            }
            return if (position == 1) spans or 4 or 2 else spans
        }
    }

    open class GridSpacingDecoration(
        view: RecyclerView,
        private val spanLookup: ItemFlagsProvider,
        skipLast: Boolean,
    ) : CardItemDecoration(view, skipLast) {
        /**
         * The second and fourth offsets both use 6 dp, and the third is 8 dp only when skipLast is
         * false.
         */
        init {
            val spacing = DimenUtils.dp(6)
            setOffsets(0, spacing, if (!skipLast) DimenUtils.dp(8) else 0, spacing)
        }

        /**
         * Position flags come from the lookup, so the phone adjustments of SpanLookupWrapper reach
         * this decoration.
         */
        override fun getPositionFlags(position: Int): Int = spanLookup.getItemFlags(position)
    }

    // Takes only the offsets of the wrapped decoration and draws nothing.
    class GridDecorationWrapper(private val decoration: GridSpacingDecoration) :
        RecyclerView.ItemDecoration(), ThemeChangeListener {
        /**
         * Theme changes still pass through to the wrapped grid decoration.
         */
        override fun onThemeChanged() {
            decoration.onThemeChanged()
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            decoration.getItemOffsets(outRect, view, parent, state)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {}

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {}
    }

    // Takes only the offsets of the wrapped decoration and draws nothing.
    class OffsetDecorationWrapper(private val decoration: RoundedCardsDecoration) :
        RecyclerView.ItemDecoration(), ThemeChangeListener {
        /**
         * Theme changes still pass through to the wrapped rounded decoration.
         */
        override fun onThemeChanged() {
            decoration.onThemeChanged()
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            decoration.getItemOffsets(outRect, view, parent, state)
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {}

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {}
    }

    private class RefSubscriber(
        private val lifecycleOwner: LifecycleOwner
    ) : PostingHost {
        /**
         * Read from the hub's current key on each access rather than captured once.
         */
        override val ref: String
            get() = EventsHub.refFor(EventsHub.currentKey())

        /**
         * Disposables handed over by the posting controller live until the lifecycle owner is
         * destroyed.
         */
        override fun addDisposable(disposable: p5c) {
            disposable.disposeOnDestroy(lifecycleOwner)
        }
    }

    // Applies the selected action once the popup has been dismissed.
    private class PopupSelectionHandler(
        private val owner: HomeAppbarContentControllerImpl,
        private val popup: () -> ActionsPopup?,
    ) : (ActionItem) -> Unit {
        /**
         * The selection waits for the dismiss listener, and the popup is dismissed afterwards. If
         * popup() returns null, neither step happens and the selection is dropped.
         */
        override fun invoke(element: ActionItem) {
            with(owner) {
                popup()?.setOnDismiss {
                    postingController?.onItemSelected(element)
                }
                popup()?.dismiss()
            }
        }
    }

    class RoundedOutlineAdapter : AppbarAdapter() {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            // UnstyledViewHolder items keep their own look. Every other item gets a base_outline
            // background on each bind and, with feed-round, clipping to a 20 dp rounded outline.
            if (holder !is UnstyledViewHolder) {
                holder.itemView.backgroundColor(com.vk.core.ui.themes.R.attr.base_outline)
                if (Features.Type.FEATURE_FEED_ROUND.isEnabled()) {
                    holder.itemView.outlineProvider = RoundedOutlineProvider(DimenUtils.dpF(20.0f))
                    holder.itemView.clipToOutline = true
                }
            }
        }
    }
    private object ControllerFactory : () -> AppbarContentLoader {
        override fun invoke() = AppbarContentLoader()
    }
    private object AdapterFactory : () -> AppbarAdapter {
        /**
         * Evaluated once, through the adapter's lazy delegate.
         */
        override fun invoke(): AppbarAdapter =
            if (FeaturesHelper.isAppbarCardsEnabled()) RoundedOutlineAdapter() else AppbarAdapter()
    }
    private object PostDraftTrackerMapper : (NewsfeedComponent) -> PostDraftTracker {
        override fun invoke(component: NewsfeedComponent): PostDraftTracker = component.postDraftTracker()
    }
    /**
     * Resolved on the first plus click, through PostDraftTrackerMapper, from the newsfeed
     * component.
     */
    private val clickLogger by unsafeLazy {
        ComponentsProvider.get(this, PostDraftTrackerMapper)
    }
    private object UnspecifiedMeasureSpecProvider : () -> Int {
        override fun invoke(): Int = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    }

    companion object
}
