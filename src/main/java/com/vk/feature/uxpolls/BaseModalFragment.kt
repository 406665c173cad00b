/*
 * Shows an MVI fragment's content as a modal bottom-sheet dialog and closes it when the sheet is
 * hidden or collapsed after expanding. attachBehavior installs the sheet behavior hidden, then
 * after 64 ms posts setupBottomSheet, which collapses the sheet and attaches a state callback.
 * That callback reacts to states reached by dragging or settling, and to forced changes from
 * setSheetState, by calling close(). dismiss, the back key and onBackPressed all lead to
 * hideSheet, which forces the hidden state, cancels the pending setup and finishes. The fragment
 * registers with the host activity's modalManager in onCreate and unregisters in finish.
 */
package com.vk.feature.uxpolls

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Outline
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.vk.core.ui.bottomsheet.internal.ModalBottomSheetBehavior
import com.vk.mvi.androidx.MviImplFragment
import kotlin.math.roundToInt
import xsna.R.dimen as DimenRes
import navigation.FragmentHost as ModalHost
import xsna.ModalShapeStyle
import shared.MviFeature as MviStore
import xsna.NoOpSettleCallback
import xsna.SheetController
import xsna.SheetHost
import xsna.R.style as StyleRes
import shared.MviAction as UiAction
import shared.MviViewState as ViewState

abstract class BaseModalFragment<F : MviStore<VS, A>, VS : ViewState, A : UiAction> :
    MviImplFragment<F, VS, A>(),
    SheetController,
    SheetHost {

    /**
     * Main-thread handler, created on first use, that posts and cancels hideRunnable.
     */
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Runs setupBottomSheet; hideSheet removes it, so a sheet dismissed within the 64 ms delay is
     * never collapsed or given a callback.
     */
    private val hideRunnable = Runnable {
        setupBottomSheet(this)
    }

    /**
     * Radius comes from the sheetRadius dimension; see RoundedOutlineProvider for how these flags
     * shape the outline.
     */
    val outlineProvider by lazy {
        RoundedOutlineProvider(resources.getDimensionPixelSize(DimenRes.sheetRadius).toFloat(), flatBottom = false, flatTop = true)
    }

    /**
     * Stays null until setupBottomSheet runs, so setSheetState before then only changes the
     * behavior state.
     */
    private var stateCallback: BottomSheetCallback? = null
    /**
     * Null until attachBehavior runs; every use goes through a safe call.
     */
    var behavior: ModalBottomSheetBehavior<View>? = null
        private set

    override fun getTheme(): Int = StyleRes.bottomSheet

    override fun dismiss() {
        hideSheet(animated = false)
    }

    override fun dismissSheet() = dismiss()

    /**
     * Once the callback is attached, the forced hidden state makes it call close(), which also
     * dismisses the dialog.
     */
    override fun hideSheet(animated: Boolean) {
        // 5: hidden
        setSheetState(5)
        mainHandler.removeCallbacks(hideRunnable)
        finish()
    }

    /**
     * Returns true so the press is always consumed here.
     */
    override fun onBackPressed(): Boolean {
        dismiss()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? ModalHost)?.modalManager?.register(this)
    }

    /**
     * super.finish runs only when the chain gives null, for example when the activity is not a
     * ModalHost or has no modalManager.
     */
    override fun finish() {
        (activity as? ModalHost)?.modalManager?.unregister(this) ?: run {
            super.finish()
        }
    }

    override fun onStop() {
        super.onStop()
        dialog?.window?.setWindowAnimations(-1)
    }

    /**
     * Does nothing without a view; force = true lets the callback act even though no drag or
     * settle came before.
     */
    fun setSheetState(state: Int) {
        val container = view ?: return
        behavior?.state = state
        stateCallback?.onStateChanged(container, state, force = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDialog()?.let { configureDialog(it) }
    }

    /**
     * Cancel on outside touch is enabled, the window sits at the bottom and the decor view fills
     * the screen.
     */
    fun configureDialog(dialog: Dialog) {
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setOnKeyListener { dialogInterface, keyCode, keyEvent -> BaseModalFragment.onKeyDismiss(this, dialogInterface, keyCode, keyEvent) }
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            decorView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    open fun close() {
        finish()
        dismissAllowingStateLoss()
    }

    /**
     * A new behavior is installed only when the layout's params are CoordinatorLayout params; the
     * behavior then read from the layout starts hideable and hidden.
     */
    fun attachBehavior(layout: ConstraintLayout, newView: View) {
        val coordinatorLayoutParams = layout.layoutParams as? CoordinatorLayout.LayoutParams

        if (coordinatorLayoutParams != null) {
            val newBehavior = ModalBottomSheetBehavior<View>(ModalShapeStyle(1f))
            newBehavior.setContentView(newView)
            coordinatorLayoutParams.behavior = newBehavior
        }
        behavior = ModalBottomSheetBehavior.from(layout).apply {
            setHideable(true)
            isDraggable = true
            // 5: hidden
            state = 5
        }

        mainHandler.postDelayed(hideRunnable, 64L)
    }

    abstract class BottomSheetCallback : ModalBottomSheetBehavior.StateCallback() {

        abstract fun onStateChanged(view: View, newState: Int, force: Boolean)
    }

    /**
     * Example with radius 16 and a 200-pixel-high view, flatTop true and flatBottom false: the
     * rect spans 0 to 216 in height, so the rounded bottom corners fall below the view and only
     * the top corners show rounded.
     */
    class RoundedOutlineProvider(val radius: Float, val flatBottom: Boolean, val flatTop: Boolean) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val appliedRadius: Float = if (flatBottom) 0f else radius

            val top = if (flatTop) 0 else radius.roundToInt()
            // Before layout, width and height are 0, so the measured size is used instead.
            val width = if (view.width == 0) view.measuredWidth else view.width
            val height = if (view.height == 0) view.measuredHeight else view.height
            outline.setRoundRect(0, -top, width, (height + appliedRadius).roundToInt(), radius)
        }

    }

    companion object {
        fun setupBottomSheet(fragment: BaseModalFragment<*, *, *>) {

            // 4: collapsed
            fragment.behavior?.state = 4
            val stateCallback = object : BaseModalFragment.BottomSheetCallback() {

                // Starts at 0, which is neither dragging nor settling, so unforced changes are
                // ignored until a drag or settle occurs.
                private var lastState = 0

                override fun onStateChanged(view: View, newState: Int) {
                    onStateChanged(view, newState, false)
                }

                // States: 1 dragging, 2 settling, 3 expanded, 4 collapsed, 5 hidden
                override fun onStateChanged(view: View, newState: Int, force: Boolean) {
                    // Dragging and settling are only recorded; the state they lead to is handled
                    // on the next call.
                    if (newState == 1 || newState == 2) {
                        lastState = newState
                        return
                    }
                    // Example: drag (1), settle (2), then hidden (5): lastState is 2, so hidden is
                    // handled and the sheet closes.
                    if (!force && lastState != 2 && lastState != 1) {
                        return
                    }

                    when (newState) {
                        // After a full expand, peek height is 0 and skipCollapsed is set, so a
                        // later collapsed state closes the sheet.
                        3 -> {
                            fragment.behavior?.settleCallback = NoOpSettleCallback()
                            fragment.behavior?.setPeekHeight(0)
                            fragment.behavior?.skipCollapsed = true
                            onSlide(view, 1.0f)
                        }

                        4 -> {
                            // While skipCollapsed is still false, the initial collapse from
                            // setupBottomSheet leaves the sheet open.
                            if (fragment.behavior?.skipCollapsed == true) {
                                fragment.close()
                            }
                        }

                        5 -> {
                            fragment.close()
                        }
                    }

                    lastState = newState
                }

                override fun onSlide(view: View, slideOffset: Float) = Unit
            }
            fragment.stateCallback = stateCallback
            fragment.behavior?.addBottomSheetCallback(stateCallback)
        }

        fun onKeyDismiss(
            fragment: BaseModalFragment<*, *, *>,
            dialogInterface: DialogInterface,
            keyCode: Int,
            keyEvent: KeyEvent,
        ): Boolean {
            // Only the back key's release dismisses and is consumed; its press and all other keys
            // return false.
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                fragment.dismiss()
                return true
            }
            return false
        }
    }
}
