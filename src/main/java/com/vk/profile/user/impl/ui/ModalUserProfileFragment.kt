/*
 * Shows a user profile as a bottom sheet inside a dialog. wrapContentView puts the profile's root
 * view into a modal frame, and onViewCreated sets up the window, the sheet behavior and the
 * rounded content outline. The sheet starts hidden. After a 64 ms post it is set to collapsed and
 * the state callback is attached. That callback expands the sheet to full height and closes the
 * fragment when the sheet ends up hidden, or collapsed after expansion. Back key, close button and
 * swipe area all go through onBackPressed, which hides the sheet. onCreate registers the fragment
 * with the activity's dialog registry, and finish unregisters it.
 */
package com.vk.profile.user.impl.ui

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.ui.bottomsheet.internal.ModalBottomSheetBehavior
import com.vk.lists.RecyclerPaginatedView
import com.vk.profile.user.api.domain.UserProfileMode
import xsna.BackPressHandler
import xsna.ContextUtils
import xsna.DialogHost
import xsna.DismissibleDialog
import xsna.ModalUserProfileRouter
import xsna.ProfileDimens
import xsna.ProfileIds
import xsna.ProfileLayouts
import xsna.ProfileNavigationBridge
import xsna.ProfileStyles
import xsna.RoundedOutlineProvider
import xsna.SheetHeightStrategy
import xsna.SheetTouchHandler
import xsna.SystemBarsHelper
import xsna.UserProfileRouter
import xsna.UserProfileRouterParams
import xsna.UserProfileViewState
import xsna.ViewSource
import xsna.WindowInsetsUtils
import xsna.findTypedView
import xsna.onClick

class ModalUserProfileFragment : UserProfileFragment(), DismissibleDialog, BackPressHandler {
    private val profileMode = UserProfileMode.Modal

    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var sheetLayout: ConstraintLayout
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var containerLayout: FrameLayout
    private lateinit var closeButton: ImageView
    private lateinit var titleView: TextView
    private lateinit var paginatedList: RecyclerPaginatedView

    /**
     * Stays null until hideRunnable runs, so before then setSheetState only moves the behavior.
     */
    private var sheetCallback: SheetStateCallback? = null
    private var sheetBehavior: ModalBottomSheetBehavior<View>? = null

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Posted from setupBottomSheet; dismiss removes it so the callback is never attached after
     * dismissal.
     */
    private val hideRunnable = Runnable { attachSheetCallback() }
    private val outlineProvider by lazy {
        RoundedOutlineProvider(ContextUtils.getDimension(requireContext(), ProfileDimens.modalCornerRadius), false, true)
    }

    /**
     * Passes ignorePrev = true so that a state set in code, such as the hide from a back press, is
     * handled even without a preceding drag or settle.
     */
    private fun setSheetState(state: Int) {
        sheetBehavior?.setState(state)
        sheetCallback?.onSheetStateChanged(paginatedList, state, true)
    }

    override fun getTheme(): Int =  ProfileStyles.modalTheme

    private fun attachSheetCallback() {
        // 4: collapsed
        sheetBehavior?.setState(4)
        sheetCallback = object : SheetStateCallback() {

            // Starts at 0, so a stable state that arrives before any drag or settle is ignored.
            private var lastState: Int = 0

            override fun onStateChanged(v: View, newState: Int) {
                onSheetStateChanged(v, newState, false)
            }

            override fun onSheetStateChanged(v: View, newState: Int, ignorePrev: Boolean) {
                // 1: dragging, 2: settling
                if (newState == 1 || newState == 2) {
                    lastState = newState
                    return
                }

                // Reacts only to a stable state reached from dragging or settling. For example,
                // after a drag (lastState 1), a hide to 5 closes the fragment.
                if (!ignorePrev && lastState != 1 && lastState != 2) {
                    return
                }

                when (newState) {
                    // expanded
                    3 -> {
                        // After the first expansion there is no peek height and collapsing is
                        // skipped, so a later collapse reaches the close branch below.
                        sheetBehavior?.apply {
                            touchHandler = SheetTouchHandler()
                            setPeekHeight(0)
                            setSkipCollapsed(true)
                        }
                        this.onSlide(v, 1f)
                    }

                    // hidden
                    5 -> {
                        close()
                    }

                    // collapsed
                    4 -> {
                        sheetBehavior?.apply {
                            when {
                                // A collapse before the sheet has ever expanded leaves it open;
                                // only once skip-collapsed is set does a collapse close the
                                // fragment.
                                isSkipCollapsed() -> {
                                    close()
                                }
                            }
                        }
                    }
                }

                lastState = newState
            }

            override fun onSlide(v: View, slideOffset: Float) {}
        }

        // Registered only after the collapse request above, and only once, from the delayed
        // runnable.
        sheetBehavior?.addBottomSheetCallback(sheetCallback)
    }

    override fun createRouter(state: UserProfileRouterParams): UserProfileRouter {
        return ModalUserProfileRouter(this, ProfileNavigationBridge.instance())
    }

    override fun wrapContentView(root: View): ViewSource {
        // Inflated without a parent. The profile root is inserted at index 0, so the container's
        // other children are drawn over it.
        val modalContainer = View.inflate(requireContext(), ProfileLayouts.modalUserProfile, null)
        sheetLayout = modalContainer.findTypedView(ProfileIds.sheet)
        containerLayout = modalContainer.findTypedView(ProfileIds.container)
        contentLayout = modalContainer.findTypedView(ProfileIds.content)
        coordinatorLayout = modalContainer.findTypedView(ProfileIds.coordinator)
        closeButton = modalContainer.findTypedView(ProfileIds.closeButton)
        titleView = modalContainer.findTypedView(ProfileIds.title)
        // The list lives in the profile's root view, not in the modal frame.
        paginatedList = root.findTypedView(ProfileIds.list)

        containerLayout.addView(root, 0)

        return ViewSource.Inflated(modalContainer)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val swipe = view.findTypedView<View>(ProfileIds.swipeArea)
        swipe.onClick { onBackPressed() }
        closeButton.onClick { onBackPressed() }

        // Skipped when there is no dialog, but the sheet is still set up.
        dialog?.let { configureDialog(it) }
        setupBottomSheet(sheetLayout, view)

        contentLayout.apply {
            clipToOutline = true
            outlineProvider = this@ModalUserProfileFragment.outlineProvider
        }

        paginatedList.setSwipeRefreshEnabled(false)
    }

    override fun onBackPressed(): Boolean {
        // 5: hidden
        setSheetState(5)
        // Always consumes the back press; the actual close happens when the callback handles the
        // hidden state.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val act = context?.let { ContextUtils.toActivity(it) }
        (act as? DialogHost)?.dialogRegistry()?.register(this)

        // a restored instance is closed at once
        when {
            // A restored instance is closed right after registering.
            savedInstanceState != null -> close()
        }
    }

    /**
     * Unregisters first, then dismisses while allowing state loss, so it also works after state
     * has been saved.
     */
    fun close() {
        finish()
        dismissAllowingStateLoss()
    }

    override fun finish() {
        val act = context?.let { ContextUtils.toActivity(it) }
        (act as? DialogHost)?.dialogRegistry()?.unregister(this)
    }

    override fun requestDismiss(isBack: Boolean) {
        // A back request hides the sheet through the callback; any other request only unregisters
        // from the registry.
        if (isBack) {
            onBackPressed()
        } else finish()
    }

    override fun dialogId() = BIND_USER_PROFILE_DIALOG_ID

    override fun onProfileLoaded(data: UserProfileViewState.Loaded) {
        super.onProfileLoaded(data)
        titleView.text = data.title()
    }

    override fun mode() = profileMode

    override fun onStop() {
        super.onStop()
        dialog?.window?.setWindowAnimations(-1)
    }

    /**
     * Cancels the pending callback attachment and unregisters.
     */
    override fun dismiss() {
        mainHandler.removeCallbacks(hideRunnable)
        finish()
    }

    private fun setupBottomSheet(sheetLayout: ConstraintLayout, view: View) {
        // The behavior is installed only when the sheet sits directly in a CoordinatorLayout;
        // from() then reads back whatever behavior is attached.
        when (val lp = sheetLayout.layoutParams) {
            is CoordinatorLayout.LayoutParams -> {
                val behavior = ModalBottomSheetBehavior<View>(SheetHeightStrategy(slideOffset = 1f))
                behavior.setScrollingChild(view)

                lp.setBehavior(behavior)
            }
        }

        // The sheet starts hidden but can be hidden and dragged; the delayed runnable then moves
        // it to collapsed.
        sheetBehavior = ModalBottomSheetBehavior.from(sheetLayout).apply {
            setHideable(true)
            draggable = true
            // 5: hidden
            setState(5)
        }

        mainHandler.postDelayed(hideRunnable, 64L)

        paginatedList.recyclerView.let { recyclerView ->
            recyclerView.setOnScrollChangeListener { v, sX, sY, oX, oY ->
                updateDraggableOnScroll(recyclerView, v, sX, sY, oX, oY)
            }
        }
    }

    private fun configureDialog(dialog: Dialog) {
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // The back key acts on ACTION_UP only and hides the sheet through requestDismiss(true);
        // every other key event falls through.
        dialog.setOnKeyListener { _, keyCode, event ->
            return@setOnKeyListener when {
                keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP -> {
                    requestDismiss(true)
                    true
                }

                else -> false
            }
        }

        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            // The decor fills the screen and ignores system-window insets, and the dialog's
            // gravity keeps the sheet at the bottom.
            it.decorView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            WindowInsetsUtils.setDecorFitsSystemWindows(it, false)
            SystemBarsHelper.applyNavigationBarColor(dialog.window, it.navigationBarColor)
        }
    }

    private fun updateDraggableOnScroll(
        recyclerView: RecyclerView,
        v: View,
        scrollX: Int, scrollY: Int,
        oldScrollX: Int, oldScrollY: Int
    ) {
        // The sheet can be dragged only while the list is at its top: offset 0 gives true, and 120
        // gives false.
        sheetBehavior?.draggable = recyclerView.computeVerticalScrollOffset() == 0
    }

    abstract class SheetStateCallback : ModalBottomSheetBehavior.BottomSheetCallback() {

        abstract fun onSheetStateChanged(v: View, newState: Int, ignorePrev: Boolean)
    }

    companion object {
        private const val BIND_USER_PROFILE_DIALOG_ID = 1
    }
}
