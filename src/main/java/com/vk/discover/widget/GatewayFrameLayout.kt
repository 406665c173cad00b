/*
 * Frame layout that, after normal FrameLayout placement, moves its child with id counter by an
 * amount derived from that child's width. The counter is cached in onFinishInflate, which must run
 * before any layout.
 */
package com.vk.discover.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.vk.im.R

import com.vk.core.util.Screen

class GatewayFrameLayout : FrameLayout {

    private lateinit var counter: View

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only direct children are checked, and a missing id makes the !! throw during inflation.
        counter = (0..childCount - 1).map { getChildAt(it) }.find { it.id == R.id.counter }!!
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val w = counter.width
        val t = counter.top
        val b = counter.bottom
        // With Screen.dp(18f) at 54 px and a 60 px counter, |54 - 30| = 24, so the counter moves
        // 24 px left while keeping its width, top and bottom.
        val r = counter.right - Math.abs(Screen.dp(18f) - w / 2)
        counter.layout(r - w, t, r, b)
    }
}
