/*
 * Shows a community's detail items as a bottom sheet over a dimmed backdrop, inside an activity
 * with no enter or exit animation. start packs the entity into the intent, and onCreate rebuilds
 * the item list from it, wires the views and hands recyclerFrame to bottomSheetBehavior. The sheet
 * starts in state 5 and is moved to state 4 shortly after creation. Sliding drives the backdrop's
 * alpha, and the state callback finishes the activity. Every layout pass re-measures the list and
 * resizes the sheet through updateSheetHeight.
 */
package com.vk.profile.ui.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Rect
import android.os.Bundle
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.vk.core.ui.VkBottomSheetBehavior
import com.vk.core.ui.themes.ThemeColors
import com.vk.core.util.Screen
import com.vk.core.util.drawable
import com.vk.core.util.getActivity
import com.vk.core.util.tintedDrawable
import com.vk.core.view.FitSystemWindowsFrameLayout
import com.vk.extensions.addOnLayoutListener
import com.vk.im.R
import com.vk.profile.adapter.BaseInfoAdapter
import com.vk.profile.adapter.BaseInfoItem
import com.vk.profile.adapter.factory.SpanFactory
import com.vk.profile.adapter.factory.details.CommunityEntity
import com.vk.profile.adapter.factory.details.DetailsItemsFactory
import com.syvitix.android.ui.SpacingItemDecoration
import com.syvitix.android.RotationUtils

class ProfileDetailsActivity : Activity() {

    companion object {

        /**
         * The entity travels under the "data" extra, which onCreate reads back as a Parcelable, so
         * both keys must stay equal.
         */
        fun start(context: Context, entity: CommunityEntity) {
            val intent = Intent(context, ProfileDetailsActivity::class.java)
            intent.putExtra("data", entity)
            context.startActivity(intent)
        }

    }

    val isKeepContentVisible: Boolean
        get() = keepContentVisible

    val bottomSheetBehavior: VkBottomSheetBehavior<RecyclerView> = VkBottomSheetBehavior()

    lateinit var entity: CommunityEntity

    lateinit var data: List<BaseInfoItem>

    lateinit var contentView: FitSystemWindowsFrameLayout

    lateinit var blackoutView: View

    lateinit var recyclerView: RecyclerView

    lateinit var recyclerFrame: ViewGroup

    lateinit var coordinator: ViewGroup

    lateinit var listToolbar: View

    private lateinit var title: TextView

    private var keepContentVisible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called with zeros before super so no activity enter animation plays; finish does the
        // same on exit.
        overridePendingTransition(0, 0)
        super.onCreate(savedInstanceState)

        entity = intent.getParcelableExtra("data")
        data = DetailsItemsFactory(this).create(entity)

        // Inflated without a parent; setContentView at the end of onCreate attaches it, so the
        // lookups below run on a detached tree.
        contentView = LayoutInflater.from(this).inflate(R.layout.fragment_bottom_sheet_recycler, null, false) as FitSystemWindowsFrameLayout
        blackoutView = contentView.findViewById<View>(R.id.blackout)!!
        recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerFrame = contentView.findViewById<ViewGroup>(R.id.recycler_frame)!!
        coordinator = contentView.findViewById<ViewGroup>(R.id.coordinator)!!
        listToolbar = contentView.findViewById<View>(R.id.list_toolbar)!!
        title = contentView.findViewById<TextView>(R.id.title)!!
        title.setText(R.string.profile_more_info)

        // Tapping the dim backdrop only requests the hide; the activity finishes once the callback
        // sees state 5.
        blackoutView.setOnClickListener { hide() }

        // Touches on the toolbar are consumed here, so they do not pass on to views behind it.
        listToolbar.setOnTouchListener(ConsumeTouchListener.instance)

        val close = contentView.findViewById<ImageView>(R.id.close)!!
        close.setImageDrawable(tintedDrawable(this, R.drawable.ic_not_close_24, R.color.light_gray))
        // Same route as hide: the close button asks for state 5 and leaves finishing to the
        // callback.
        close.setOnClickListener { bottomSheetBehavior.setState(5) }

        (recyclerFrame.layoutParams as CoordinatorLayout.LayoutParams).behavior = bottomSheetBehavior

        recyclerView.layoutManager = LinearLayoutManager(this)
        // The list background is tinted by multiplying it with the page background colour of the
        // current theme.
        recyclerFrame.background = drawable(this, R.drawable.bg_modern_list)!!.apply {
            setColorFilter(ThemeColors.color(R.attr.background_page), PorterDuff.Mode.MULTIPLY)
        }

        recyclerView.adapter = BaseInfoAdapter().apply {
            setItems(data)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Tells the behaviour whether the list has scrolled more than 2 px from its top:
                // scrollState 2 when it has, 1 otherwise.
                if (recyclerView.computeVerticalScrollOffset() > 2) {
                    bottomSheetBehavior.scrollState = 2
                } else {
                    bottomSheetBehavior.scrollState = 1
                }
            }
        })

        bottomSheetBehavior.scrollState = 1
        bottomSheetBehavior.setPeekHeight(Screen.dp(300))
        bottomSheetBehavior.isHideable = true
        // The sheet starts in state 5 and stays there until the delayed call below moves it to
        // state 4.
        bottomSheetBehavior.setState(5)
        bottomSheetBehavior.setBottomSheetCallback(object : VkBottomSheetBehavior.BottomSheetCallback() {

            private var ratio = 0f

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The share of the screen height the sheet covers: with contentView.bottom 2000
                // and recyclerFrame.top 1400, ratio is 0.3 and the backdrop gets 30% opacity.
                // ratio is kept for onStateChanged.
                ratio = (contentView.bottom - recyclerFrame.top).toFloat() / contentView.bottom
                blackoutView.alpha = ratio
            }

            override fun onStateChanged(
                    bottomSheet: View,
                    newState: Int
            ) {
                // finish once the sheet is hidden, or collapsed with nothing of it on screen
                if (newState == 5 ||
                        (newState == 4 && ratio <= 0)) {
                    finish()
                }
            }
        })

        SpanFactory.attach(recyclerView) { data }

        // The offsets this decoration gives each item are among those updateSheetHeight adds up
        // when sizing the sheet.
        SpacingItemDecoration(recyclerView, true).apply {
            setDrawTop(false)
            setDrawBottom(false)
            setInsets(Screen.dp(2f), Screen.dp(3f), 0, Screen.dp(64))
        }.also { itemDecoration ->
            recyclerView.addItemDecoration(itemDecoration)
        }

        // After 64 ms the sheet moves from its starting state 5 to state 4, once the views have
        // had time to be laid out.
        recyclerView.postDelayed({
            if (!isKeepContentVisible) {
                contentView.visibility = View.GONE
            }
            bottomSheetBehavior.setState(4)
        }, 64L)

        contentView.addOnLayoutListener { _, _, _ ->
            val rect = Rect()
            // The visible display frame of the activity window; its top edge is taken as the
            // status bar height.
            getActivity(this)?.apply {
                window?.apply {
                    decorView.getWindowVisibleDisplayFrame(rect)
                }
            }
            val statusBarHeight = rect.top
            (coordinator.layoutParams as ViewGroup.MarginLayoutParams).apply {
                val height = statusBarHeight - Screen.dp(4)
                // Only changed when it differs, because requestLayout from inside a layout
                // listener would otherwise start another layout and this listener again on every
                // pass.
                if (topMargin != height) {
                    topMargin = height
                    coordinator.requestLayout()
                }
            }
            // Runs after each layout, so the sheet follows the children the list currently holds.
            updateSheetHeight()
        }

        // Starts fully transparent; onSlide sets the real value from the sheet position.
        blackoutView.alpha = 0f
        RotationUtils.setOrientation(window, 0)

        // Top insets are zeroed so the content is not padded for the status bar; the coordinator's
        // top margin set in the layout listener places it instead.
        contentView.setOnWindowInsetsListener(ZeroTopInsetsListener())
        setContentView(contentView)
    }

    /**
     * Both setTitle overrides write into the sheet's title view, which is only assigned in
     * onCreate; calling them earlier throws for the uninitialised lateinit.
     */
    override fun setTitle(title: CharSequence?) {
        this.title.text = title
    }

    override fun setTitle(titleId: Int) {
        title.text = getString(titleId)
    }

    /**
     * Picks the peek height and the list frame height. In phone landscape the sheet peeks at the
     * full content height and the frame fills its parent (-1). Otherwise the frame is sized to the
     * content it shows, with 40% of the screen as a floor.
     */
    private fun updateSheetHeight() {
        if (!Screen.isTablet(this) && Screen.isLandscape(this)) {
            bottomSheetBehavior.setPeekHeight(contentView.measuredHeight)

            setRecyclerFrameHeight(-1)
        } else {
            var itemDecorationsHeight = 0

            // With contentView 2000 high and 1080 wide this is 2000 - 360 = 1640, and peekHeight
            // becomes 1640 plus 16 dp.
            val coordinatorTopOffset = contentView.height - contentView.width / 3
            val actionButtonsTopPadding = Screen.dp(16)
            val peekHeight = coordinatorTopOffset + actionButtonsTopPadding
            bottomSheetBehavior.setPeekHeight(peekHeight)

            val outRect = Rect()
            val decoratorCount = recyclerView.itemDecorationCount
            val childCount = recyclerView.childCount
            var i = 0
            var size = childCount
            // Adds each attached child's measured height plus the top and bottom offsets every
            // decoration gives it, so only children currently attached to the RecyclerView count.
            while (i < size) {
                val view = recyclerView.getChildAt(i)
                val viewHeight = view.measuredHeight
                var j = 0
                var dsize = decoratorCount
                while (j < dsize) {
                    recyclerView.getItemDecorationAt(j).getItemOffsets(outRect, recyclerView.getChildAt(i), recyclerView, RecyclerView.State())
                    itemDecorationsHeight += outRect.top + outRect.bottom
                    j++
                }
                itemDecorationsHeight += viewHeight
                i++
            }

            // Room for the toolbar above the list, plus 4 dp.
            val topMargin = listToolbar.measuredHeight + Screen.dp(4)
            itemDecorationsHeight += topMargin

            val marginFraction = 0.4f
            val layoutMarginTop = (contentView.measuredHeight * marginFraction).toInt()
            // With measuredHeight 2000 the floor is 800: content of 600 gives a frame of 800,
            // content of 1200 keeps 1200 while below peekHeight, and content at or above
            // peekHeight makes the frame fill its parent.
            if (itemDecorationsHeight < layoutMarginTop) {
                setRecyclerFrameHeight(layoutMarginTop)
            } else if (itemDecorationsHeight < peekHeight) {
                setRecyclerFrameHeight(itemDecorationsHeight)
            } else {
                setRecyclerFrameHeight(-1)
            }
        }
    }

    private fun setRecyclerFrameHeight(height: Int) {
        // Skips requestLayout when the height is unchanged, since this runs on every layout pass.
        if (recyclerFrame.layoutParams.height != height) {
            recyclerFrame.layoutParams.height = height
            recyclerFrame.requestLayout()
        }
    }

    /**
     * Used by the backdrop tap and the back button; the activity finishes later, when the callback
     * sees state 5.
     */
    fun hide() {
        bottomSheetBehavior.setState(5)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so no exit animation plays.
        overridePendingTransition(0, 0)
    }

    /**
     * Back does not finish directly; it hides the sheet and lets the state callback finish.
     */
    override fun onBackPressed() {
        hide()
    }

}
