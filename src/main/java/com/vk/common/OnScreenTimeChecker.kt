/*
 * An abstract base that holds a RecyclerView and a ScreenTimeListener, whose callbacks report
 * screen enter and leave, per-key times and visible heights; onItemVisible does nothing by
 * default.
 */
package com.vk.common

import android.support.v7.widget.RecyclerView

abstract class OnScreenTimeChecker(val recycle: RecyclerView, val listener: OnScreenTimeChecker.ScreenTimeListener) {
    interface ScreenTimeListener {
        fun onScreenEnter()
        fun onItemTimeUpdate(key: Any, time: Long)
        fun onScreenLeave()
        fun onItemVisible(key: Any, visibleHeight : Int, fullHeight : Int) {}
    }

    enum class ExpandType(val value : Int) {
        None(0), Collapsed(1), Expanded(2)
    }
}
