package com.vk.core.ui.bottomsheet.internal

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import sheet.SheetDragListener
import sheet.SpringConfig

/**
 * The behaviour of a modal sheet in a CoordinatorLayout: states 1 dragging, 2 settling,
 * 3 expanded, 4 collapsed, 5 hidden; while [dragListener] is set it hears each move of the sheet
 * over [setRootView]'s root; [spring] is how it settles.
 */
class ModalBottomSheetBehavior<V : View>(val spring: SpringConfig) : BottomSheetBehavior<V>() {
    private var rootView: View? = null
    var dragListener: SheetDragListener? = null

    init {
        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                dragListener?.onDrag(rootView, bottomSheet, slideOffset)
            }
        })
    }

    fun isSkipCollapsed(): Boolean = skipCollapsed

    fun setRootView(view: View) {
        rootView = view
    }

    abstract class BottomSheetCallback : BottomSheetBehavior.BottomSheetCallback()

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun from(view: View): ModalBottomSheetBehavior<View> = BottomSheetBehavior.from(view) as ModalBottomSheetBehavior<View>
    }
}
