/*
 * Extends BottomSheetBehavior with a lock flag. While the flag is set, the sheet ignores touches
 * and refuses nested scrolls, so the user cannot drag it. setLocked may be called at any time,
 * because each override checks the flag on every event and otherwise defers to the base behavior.
 * fromView fetches the instance attached to a view through its CoordinatorLayout params.
 */
package com.vk.core.dialogs.bottomsheet

import android.content.Context
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.CoordinatorLayout
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class BottomSheetBehaviourExt<V : View> : BottomSheetBehavior<V> {
    /**
     * Starts unlocked, and only setLocked changes it.
     */
    private var locked: Boolean = false

    companion object {
        fun <V: View> fromView(view: V): BottomSheetBehaviourExt<V> {
            // Throws if the view's params are not CoordinatorLayout params.
            val lp = view.layoutParams as? CoordinatorLayout.LayoutParams
                    ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            // Throws if the attached behavior is not a BottomSheetBehavior at all.
            val behavior = lp.behavior as? BottomSheetBehavior<*>
                    ?: throw IllegalArgumentException("The view is not associated with BottomSheetBehavior")
            // The behavior must really be a BottomSheetBehaviourExt, or this cast throws
            // ClassCastException.
            @Suppress("UNCHECKED_CAST")
            return behavior as BottomSheetBehaviourExt<V>
        }
    }

    /**
     * CoordinatorLayout needs this (Context, AttributeSet) constructor to create the behavior from
     * layout XML.
     */
    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor()

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    override fun onTouchEvent(coordinatorLayout: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        // While locked, returning false means no drag starts and none continues.
        return if (locked) false else super.onTouchEvent(coordinatorLayout, child, event)
    }

    override fun onInterceptTouchEvent(coordinatorLayout: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        return if (locked) false else super.onInterceptTouchEvent(coordinatorLayout, child, event)
    }

    /**
     * Both nested-scroll overloads check the lock, so it holds whichever entry point
     * CoordinatorLayout calls.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int): Boolean {
        return if (locked) false else super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int): Boolean {
        return if (locked) false else super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes)
    }
}
