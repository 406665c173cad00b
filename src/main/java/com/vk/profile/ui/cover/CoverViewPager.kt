/*
 * Shows a model's cover items as a swipeable, story-like pager stacked under a top scrim, a bottom
 * scrim and a progress bar. The pager's scroll-state callbacks drive a small state machine (IDLE,
 * SCROLLING, ANIMATED). When the pager settles in IDLE, the current page is selected on the model,
 * its view is attached, and the pager may advance by itself. Pages come from a PagerAdapter
 * wrapped in CoverAdapter, which records each created view in viewPointer by pager position.
 * Touches on each page pass through onTouch, which feeds a gesture detector and toggles the
 * model's scroll switch. Pages stay empty until setOrUpdateModel supplies a model.
 */
package com.vk.profile.ui.cover

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.Scroller
import com.vk.core.util.ColorUtils
import com.vk.core.util.Screen
import com.vk.im.R
import com.vk.profile.data.cover.model.CoverModel
import com.vk.stories.view.StoryProgressView
import com.syvitix.android.ui.pager.CoverAdapter
import com.syvitix.android.ui.pager.ViewPagerBase
import common.CoverView
import java.lang.ref.WeakReference
import kotlin.math.abs

class CoverViewPager(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), View.OnTouchListener {

    private val pagerView = PagerView(context)

    /**
     * Holds the last value from onPageScrollStateChanged, one of ViewPager's SCROLL_STATE_*
     * constants.
     */
    var scrollState: Int = 0

    private val pinnedHandler = PinnedPagerHandler()

    /* Flags */

    var time: Long = 0
    /**
     * Set by SCROLLING when a page is selected mid-scroll; IDLE.onEnter then selects the page it
     * settled on, and the selection clears the flag.
     */
    var canSelectItem = false
    /**
     * Read by PagerView, which ignores all touches while this is false; ANIMATED clears it and
     * entering IDLE sets it again.
     */
    var enableGestures = true
    var enabling = false
    /**
     * onFling acts only while this is true, and setOrUpdateModel skips rebuilding when it is true
     * and the same model is passed again.
     */
    var fullScreen = false

    /* Views */

    val progressView = StoryProgressView(context).apply {
        // Sizes are given in dp and converted to pixels for the current screen.
        progressHeight = Screen.dp(12)
        progressSpacing = Screen.dpF(2.5f)
        isFillPreviousSections = false
    }

    /**
     * True only while setOrUpdateModel swaps the adapter, so page selections fired by setAdapter
     * are ignored.
     */
    var adapterChangeLock = false
    /* Adapter hierarchy used to create page view items. */
    var adapter: CoverAdapter? = null

    /* Base model */
    private var model: CoverModel? = null

    var tapListener: (() -> Unit)? = null

    /* Hash map of pointers to real view items */
    val viewPointer = HashMap<Int, WeakReference<CoverViewItem>>()

    /* Views, pinned to bottom */
    val viewsPinnedToBottom = ArrayList<View>()

    /* Views, pinned to top */
    val viewsPinnedToTop = ArrayList<View>()

    /* Scroller that always uses a fixed scroll duration */
    inner class FixedDurationScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {

        // Every scroll runs for 500 ms whatever duration the caller asks for, so drags, settles
        // and scrollToNext animate for the same time.
        private val fixedDuration = 500

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, fixedDuration)
        }

    }

    /* Detector of gestures */
    val gestureDetector: GestureDetector

    init {
        /* Enable drawing on devices below Lollipop */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            // Clearing the flag makes the framework call this layout's draw pass.
            setWillNotDraw(false)

        setBackgroundColor(Color.BLACK)

        /*
            Adding a pager view
         */
        val viewLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // FrameLayout draws children in the order they are added, so the pager is added first and
        // sits under the scrims and the progress bar.
        addView(pagerView, viewLayoutParams)

        addScrims()

        /*
            Adding a progress view
         */
        addView(progressView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = Screen.dp(28)
            gravity = Gravity.CENTER_HORIZONTAL
        })

        // The progress bar is kept in the top-pinned list together with the top scrim.
        viewsPinnedToTop.add(progressView)

        // Setting custom scroller
        try {
            // Reflection swaps ViewPager's private scroller for the fixed-duration one and reuses
            // the pager's static interpolator; if either field is missing, the exception is
            // swallowed and the default scroller stays.
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.isAccessible = true

            val interpolatorField = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolatorField.isAccessible = true

            val scroller = FixedDurationScroller(context, interpolatorField.get(null) as Interpolator)

            scrollerField.set(pagerView, scroller)
        } catch (ignored: Exception) {

        }

        // No model is set yet, so this first adapter reports zero pages.
        pagerView.setAdapter(createAdapter())

        pagerView.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(i: Int) {
                if (adapterChangeLock)
                    return

                // Delegates to the current state: SCROLLING only records the time, while IDLE
                // selects the item on the model.
                state.onPageSelected(i)
            }

            override fun onPageScrollStateChanged(i: Int) {
                scrollState = i

                // Both dragging and settling map to SCROLLING; the state setter ignores repeated
                // values, so onEnter runs only on real transitions.
                state = if (i == ViewPager.SCROLL_STATE_IDLE)
                    IDLE
                else
                    SCROLLING
            }

        })

        val onGesturesListener = object : GestureDetector.OnGestureListener {
            // The thresholds are in pixels for distance and pixels per second for velocity.
            private val minOffset: Int = 100
            private val minVelocity: Int = 100

            override fun onShowPress(event: MotionEvent?) {

            }

            override fun onSingleTapUp(event: MotionEvent?): Boolean {
                invokeTapListener()
                // A single tap calls the same listener as an upward fling.
                return true
            }

            private fun invokeTapListener() {
                tapListener?.invoke()
            }

            // Returning true here is what lets the detector go on to report taps and flings for
            // the gesture.
            override fun onDown(event: MotionEvent?): Boolean {
                return true
            }

            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                if (!fullScreen) {
                    return false
                }

                return try {
                    val diffY = e2.y - e1.y
                    val diffX = e2.x - e1.x

                    // Accepts only a mostly vertical fling: for example diffX 30, diffY -150 and
                    // velocityY -800 pass every check, and because diffY is negative (upward) the
                    // tap listener fires; a downward fling is consumed but does nothing.
                    if (abs(diffX) < abs(diffY) && abs(diffY) > minOffset && abs(velocityY) > minVelocity) {

                        if (diffY < 0)
                            invokeTapListener()

                        true
                    } else {
                        false
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    false
                }
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                return false
            }

            override fun onLongPress(e: MotionEvent?) {

            }
        }

        gestureDetector = GestureDetector(context, onGesturesListener)
    }

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN)
            // A press held for 300 ms lets PinnedPagerHandler disable the scroll switch; release,
            // cancel or outside removes the pending message and re-enables index 1, the same value
            // as SCROLL_STATE_DRAGGING.
            pinnedHandler.sendMessageDelayed(Message.obtain(pinnedHandler, 0), 300)

        if (event.actionMasked == MotionEvent.ACTION_UP ||
                event.actionMasked == MotionEvent.ACTION_CANCEL ||
                event.actionMasked == MotionEvent.ACTION_OUTSIDE) {
            pinnedHandler.removeMessages(0)
            model?.scrollSwitch()?.setEnabled(1, true)
        }

        // Every event also goes to the gesture detector, whose result decides whether the touch is
        // consumed.
        return gestureDetector.onTouchEvent(event)
    }

    /* State of page */
    interface PageState {

        /**
         * The defaults do nothing, so each state overrides only the callbacks it reacts to.
         */
        fun onEnter() {
        }

        fun onPageSelected(position: Int) {
        }

        fun onAutoSwipe() {
        }

    }

    val TAG = "ViewPagerState"

    val IDLE: PageState = object : PageState {

        // The minimum gap in milliseconds between automatic advances, measured from time.
        private val swipeDelay = 600L

        override fun onEnter() {
            super.onEnter()

            val model = this@CoverViewPager.model

            // With no model or a locked model, onEnter returns early, so enableGestures keeps
            // whatever value ANIMATED left.
            if (model == null || model.isLocked())
                return

            Log.d(TAG, "state idle")

            if (model.activePager() == this@CoverViewPager)
                // Only the model's active pager toggles scroll switch index 0 (SCROLL_STATE_IDLE).
                model.scrollSwitch()?.setEnabled(ViewPager.SCROLL_STATE_IDLE, true)

            enableGestures = true

            if (canSelectItem)
                // A page selected during the scroll is handled here, now that the scroll has
                // settled.
                onPageSelected(pagerView.getAdapterCurrentItem())

            val currentSection = model.currentIndex()

            // Indexes items with the model's current index. A progress of exactly 1 means the
            // section ended while the pager was busy, so an advance is tried at once.
            val currentProgress = model.items()[currentSection].progress()

            if (currentProgress == 1f)
                onAutoSwipe()
        }

        override fun onAutoSwipe() {
            if (model?.activePager() != this@CoverViewPager)
                return

            // For example, with a page selected at t=1000, a call at 1400 gives a delta of 400,
            // which is not above 600, so nothing happens; a call at 1700 gives 700, which advances
            // and resets time.
            val delta = System.currentTimeMillis() - time

            Log.d(TAG, "try auto swipe $delta")

            if (delta > swipeDelay) {
                time = System.currentTimeMillis()
                pagerView.scrollToNext()
            }
        }

        override fun onPageSelected(position: Int) {
            // adapter was set by createAdapter in init. A real count of zero returns before the
            // modulo below, which would otherwise divide by zero.
            if (adapter!!.getRealCount() == 0)
                return

            if (model?.isLocked() == true)
                return

            canSelectItem = false

            // Maps the pager position onto a cover index: with 3 covers, position 7 gives item 1.
            val actualItem = position % adapter!!.getRealCount()

            model?.let { model ->

                model.selectItem(actualItem, true)

                // The view is looked up by raw pager position, the same key the wrapping adapter
                // stores it under.
                viewPointer[position]?.get()?.let { view ->
                    model.attach(this@CoverViewPager, view)
                }
            }
        }
    }

    /**
     * True only when the model has exactly one item; PagerView then ignores swipes.
     */
    val singleItem: Boolean
        get() {
            val g = model?.items()
            return g != null && g.size == 1
        }

    val SCROLLING: PageState = object : PageState {
        override fun onEnter() {
            Log.d(TAG, "state srolling")

            // Only the active pager disables scroll switch index 0.
            if (model?.activePager() == this@CoverViewPager)
                model?.scrollSwitch()?.setEnabled(ViewPager.SCROLL_STATE_IDLE, false)
        }

        override fun onPageSelected(position: Int) {
            // Recording the time makes auto swipe wait swipeDelay after a manual selection; the
            // selection itself waits for IDLE.
            time = System.currentTimeMillis()
            canSelectItem = true
        }
    }

    val ANIMATED: PageState = object : PageState {
        override fun onEnter() {
            Log.d(TAG, "state animated")
            // Gestures stay off until something sets IDLE, either the pager's scroll state or
            // switchToIdle.
            enableGestures = false
        }
    }

    var state: PageState = IDLE
        set(aNewValue) {
            // Assigning the current state again is a no-op, so onEnter never runs twice in a row
            // for the same state.
            if (field == aNewValue)
                return

            field = aNewValue

            aNewValue.onEnter()
        }

    private fun createAdapter(): CoverAdapter? {
        val pagerAdapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, o: Any): Boolean {
                return view == o
            }

            override fun getCount(): Int {
                // Without a model there are zero pages.
                return model?.let {
                    it.items().size
                } ?: 0
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val model = this@CoverViewPager.model
                if (model != null) {
                    val context = container.context
                    // Each call builds a fresh view, binds it from the model item at that
                    // position, and makes this pager its touch listener so taps and flings reach
                    // the detector.
                    val coverViewItem = CoverViewItem(context)
                    container.addView(coverViewItem)
                    val currentAlbum = model.items()[position]
                    currentAlbum.bind(coverViewItem)
                    coverViewItem.setOnTouchListener(this@CoverViewPager)

                    return coverViewItem
                }

                // Without a model, Unit is returned; isViewFromObject matches no view to it and
                // destroyItem skips it.
                return Unit
            }

            override fun destroyItem(container: ViewGroup, position: Int, data: Any) {
                if (data is CoverViewItem) {
                    container.removeView(data)
                }
            }
        }

        adapter = object : CoverAdapter(pagerAdapter) {
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = super.instantiateItem(container, position)
                // Weak references let views that have left the pager be reclaimed; a lookup of a
                // reclaimed entry yields null.
                viewPointer[position] = WeakReference(view as CoverViewItem)
                return view
            }
        }

        return adapter
    }

    fun bindCurrentView() {
        if (model is CoverModel) {
            // The view is found by the adapter position, while the model item below is read at the
            // pager's current item.
            val view = viewPointer[pagerView.getAdapterCurrentItem()]?.get()

            if (view != null) {
                val model = model as? CoverModel
                        ?: return

                if (model.isLocked())
                    return

                val currentAlbum = model.items()[pagerView.getCurrentItem()]
                currentAlbum.update(view)
            }
        }
    }

    fun setOrUpdateModel(aModel: CoverModel?) {
        /* Rebuilds the adapter unless the same model is already shown in full screen */
        if (!(model == aModel && fullScreen)) {
            model = aModel
            viewPointer.clear()

            adapterChangeLock = true
            pagerView.setAdapter(createAdapter())
            adapterChangeLock = false
        }

        aModel?.let { model ->
            progressView.setSectionCount(model.items().size)
            // The progress sections match the item count, and the pager jumps without animation to
            // the model's current index.
            progressView.setCurrentSection(model.currentIndex())
            pagerView.setCurrentItem(model.currentIndex(), false)
        }
    }

    fun autoSwipe() {
        // Only IDLE implements onAutoSwipe, so the call does nothing while scrolling or animated.
        state.onAutoSwipe()
    }

    fun switchToAnimated() {
        state = ANIMATED
    }

    fun switchToIdle() {
        state = IDLE
    }

    /* Returns a current view item */
    fun getCurrentViewItem() = viewPointer[pagerView.getAdapterCurrentItem()]?.get()

    val currentView: CoverView?
        get() = getCurrentViewItem()

    /**
     * Returns null when there is no adapter or the real count is 0; for example, 4 covers and
     * position 9 give 1.
     */
    fun getCoverIndex(position: Int): Int? = adapter?.getRealCount()?.takeIf { it > 0 }?.let { position % it }

    /**
     * Returns null when no view was recorded at that position or its view has been reclaimed.
     */
    fun getCoverView(position: Int): CoverView? = viewPointer[position]?.get()

    /** Plays the cover of the current page. */
    fun startPlayback() {
        // Does nothing unless both the current view and the model exist.
        getCurrentViewItem()?.let { view -> model?.attach(this, view) }
    }

    fun setProgress(index: Int, progress: Float) = updateProgress(index, progress)

    /* Updates a progress data */
    fun updateProgress(index: Int, progress: Float) {
        progressView.setCurrentSection(index)
        progressView.setProgress(progress)
    }

    /*
        Pager view that ignores touches while gestures are disabled or there is a single item
    */
    internal inner class PagerView(context: Context) : ViewPagerBase(context) {
        override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
            // While gestures are off or there is a single item, both interception and handling
            // return false, so the pager never scrolls under the finger.
            return enableGestures && !singleItem && super.onInterceptTouchEvent(ev)
        }

        override fun onTouchEvent(ev: MotionEvent?): Boolean {
            return enableGestures && !singleItem && super.onTouchEvent(ev)
        }
    }

    /* Handles the delayed message posted on touch down */
    private inner class PinnedPagerHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            // Runs 300 ms after a press and disables scroll switch index SCROLL_STATE_DRAGGING;
            // onTouch re-enables it on release.
            model?.scrollSwitch()?.setEnabled(ViewPager.SCROLL_STATE_DRAGGING, false)
        }
    }

    private fun addScrims() {
        View(context).apply {
            this.background = ColorUtils.getDrawable(context, R.drawable.scrim_top_36percent_120)

            viewsPinnedToTop += this

            // The top scrim is 120 dp and the bottom scrim 240 dp. Both are added after the pager
            // and before the progress bar, so they draw between them.
            addView(this, LayoutParams(LayoutParams.MATCH_PARENT, Screen.dp(120)).apply {
                gravity = Gravity.TOP
            })
        }

        View(context).apply {
            this.background = ColorUtils.getDrawable(context, R.drawable.scrim_bottom_48percent_240)

            viewsPinnedToBottom += this

            addView(this, LayoutParams(LayoutParams.MATCH_PARENT, Screen.dp(240)).apply {
                gravity = Gravity.BOTTOM
            })
        }
    }

}
