/*
 * Wraps the support ViewPager so that swiping can be switched off page by page, and so that a
 * navigation-history stack and its flag survive state save and restore. Touch interception and
 * touch handling both first ask pagingEnabled with the current item index. When it answers false,
 * the pager takes no part in the gesture. Saving and restoring go through the nested SavedState.
 * It writes the parent pager state, then the flag as a byte, then the history as a list, and reads
 * them back in that same order.
 */
package com.vk.core.view

import android.annotation.TargetApi
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.AbsSavedState
import android.view.MotionEvent
import java.util.Stack

/**
 * Both lambdas are computed per event, so paging can be switched per page without subclassing.
 */
class ViewPagerExtended @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    companion object {

        /**
         * These are shared preset predicates: DISABLED refuses paging on every page, and ENABLED
         * allows it on every page and is the default for pagingEnabled.
         */
        private val DISABLED: (Int) -> Boolean = { false }
        private val ENABLED: (Int) -> Boolean = { true }
    }

    // Decides for the current page index whether touch paging is allowed
    var pagingEnabled: (Int) -> Boolean = ENABLED
    /**
     * This flag is carried through onSaveInstanceState and onRestoreInstanceState together with
     * navHistory.
     */
    var navHistoryEnabled: Boolean = false
    private var navHistory: Stack<Int> = Stack()

    /**
     * The && short-circuits, so while paging is off for the current page, super is never called
     * and the pager never starts intercepting a drag.
     */
    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return pagingEnabled(currentItem) && super.onInterceptTouchEvent(event)
    }

    /**
     * Returning false without calling super leaves the event unconsumed here while paging is off
     * for the current page.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return pagingEnabled(currentItem) && super.onTouchEvent(event)
    }

    public override fun onSaveInstanceState(): Parcelable {
        val state = ViewPagerExtended.SavedState(super.onSaveInstanceState())
        state.navHistoryEnabled = navHistoryEnabled
        // The stack is copied into an ArrayList because SavedState writes it with
        // Parcel.writeList.
        state.history = ArrayList(navHistory)
        return state
    }

    public override fun onRestoreInstanceState(parcelable: Parcelable?) {
        (parcelable as ViewPagerExtended.SavedState).let {
            // The parent state is restored first so that ViewPager gets back its own part, such as
            // the current item.
            super.onRestoreInstanceState(it.superState)
            navHistoryEnabled = it.navHistoryEnabled
            // Clearing and then calling addAll keeps the same stack instance and refills it in
            // saved order, bottom element first.
            navHistory.clear()
            navHistory.addAll(it.history)
        }
    }

    /**
     * The field order in writeToParcel (byte, then list) must match the order the two reading
     * constructors use.
     */
    class SavedState : AbsSavedState {

        var navHistoryEnabled: Boolean = false
        var history: ArrayList<Int> = arrayListOf()

        /**
         * On API 24 the given class loader is passed to AbsSavedState so that the parent state can
         * be unmarshalled with it.
         */
        @TargetApi(24)
        constructor(parcel: Parcel, loader: ClassLoader? = null) : super(parcel, loader) {
            // Any non-zero byte reads as true, which matches the 1 or 0 written in writeToParcel.
            navHistoryEnabled = parcel.readByte() != 0.toByte()
            history = parcel.readArrayList(Int::class.java.classLoader) as ArrayList<Int>
        }

        constructor(parcel: Parcel) : super(parcel) {
            navHistoryEnabled = parcel.readByte() != 0.toByte()
            history = parcel.readArrayList(Int::class.java.classLoader) as ArrayList<Int>
        }

        /**
         * This constructor is used when saving: it wraps the parent state, and the fields keep
         * their defaults until onSaveInstanceState sets them.
         */
        constructor(parcelable: Parcelable?) : super(parcelable)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            parcel.writeByte((if (navHistoryEnabled) 1 else 0).toByte())
            parcel.writeList(history)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Because the creator is a ClassLoaderCreator, Parcel can call the overload that takes a
         * loader, and the plain overload builds the state without one.
         */
        companion object CREATOR : Parcelable.ClassLoaderCreator<ViewPagerExtended.SavedState> {
            @TargetApi(24)
            override fun createFromParcel(source: Parcel, loader: ClassLoader?): ViewPagerExtended.SavedState {
                return ViewPagerExtended.SavedState(source, loader)
            }

            override fun createFromParcel(source: Parcel): ViewPagerExtended.SavedState {
                return ViewPagerExtended.SavedState(source)
            }

            override fun newArray(size: Int): Array<ViewPagerExtended.SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
