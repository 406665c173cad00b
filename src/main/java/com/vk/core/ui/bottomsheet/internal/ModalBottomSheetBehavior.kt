package com.vk.core.ui.bottomsheet.internal

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.roundToInt
import sheet.SheetDragListener
import sheet.SpringConfig
import xsna.ModalShapeStyle

/**
 * The behaviour of a modal sheet in a CoordinatorLayout: states 1 dragging, 2 settling,
 * 3 expanded, 4 collapsed, 5 hidden; while [dragListener] is set it hears each move of the sheet
 * over [setRootView]'s root; [spring] is how it settles. Each time the sheet comes to rest its
 * [settleCallback] is told; by default it fits the collapsed sheet to [shapeStyle]'s share of the
 * [setContentView]'s height.
 */
class ModalBottomSheetBehavior<V : View>(val spring: SpringConfig, val shapeStyle: ModalShapeStyle) : BottomSheetBehavior<V>() {
    private var rootView: View? = null
    private var contentView: View? = null
    var dragListener: SheetDragListener? = null
    var settleCallback: SettleCallback = SettleCallback { _, _ -> fitPeekToContent() }

    constructor(spring: SpringConfig) : this(spring, ModalShapeStyle(1f))

    constructor(shapeStyle: ModalShapeStyle) : this(SpringConfig(1f), shapeStyle)

    init {
        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == STATE_EXPANDED || newState == STATE_COLLAPSED || newState == STATE_HALF_EXPANDED) {
                    settleCallback.onSettled(bottomSheet, newState)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                dragListener?.onDrag(rootView, bottomSheet, slideOffset)
            }
        })
    }

    fun isSkipCollapsed(): Boolean = skipCollapsed

    fun setRootView(view: View) {
        rootView = view
    }

    fun setContentView(view: View) {
        contentView = view
    }

    private fun fitPeekToContent() {
        val height = contentView?.height ?: 0
        if (height > 0) setPeekHeight((height * shapeStyle.peekFraction).roundToInt())
    }

    abstract class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback()

    abstract class StateCallback : BottomSheetCallback()

    /** Told with the state a sheet comes to rest in (expanded, collapsed or half expanded). */
    fun interface SettleCallback {
        fun onSettled(sheet: View, state: Int)
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun from(view: View): ModalBottomSheetBehavior<View> = BottomSheetBehavior.from(view) as ModalBottomSheetBehavior<View>
    }
}
