/*
 * Swallows every touch it receives by returning true; instance is one shared, stateless listener.
 */
package com.vk.profile.ui.details

import android.view.MotionEvent
import android.view.View

/**
 * consumes touch events
 */
class ConsumeTouchListener : View.OnTouchListener {

    companion object {
        val instance = ConsumeTouchListener()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean = true

}
