/*
 * bind turns the message's sync state into one of the state constants. setState shows the bomb
 * glyph for any state but STATE_NONE and tells the listener only when the state really changes.
 */
package com.vk.im.ui.views.msg

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.vk.dto.messages.MsgSyncState

/**
 * The mark of a message that disappears: waiting while the message is on its way, ticking once
 * the server has it; gone when it failed.
 */
class BombView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    interface StateListener {
        fun onStateChanged(state: Int)
    }

    private var state = STATE_NONE
    private var listener: StateListener? = null
    private var instanceId = 0L
    private var localId: Long? = null

    fun bind(bombInstanceId: Long, bombMessageLocalId: Long?, syncState: MsgSyncState) {
        instanceId = bombInstanceId
        localId = bombMessageLocalId
        setState(
            when (syncState) {
                MsgSyncState.IN_PROGRESS -> STATE_WAITING
                MsgSyncState.DONE -> STATE_TICKING
                MsgSyncState.ERROR -> STATE_NONE
            }
        )
    }

    private fun setState(newState: Int) {
        // A repeated bind with the same sync state neither redraws nor notifies.
        if (state == newState) return
        state = newState
        // Waiting and ticking look the same here; only the state passed to the listener tells them
        // apart.
        text = if (newState == STATE_NONE) null else BOMB
        // The listener is called after the text is updated, so it sees the new look.
        listener?.onStateChanged(newState)
    }

    fun getCurrentState(): Int = state

    fun setStateListener(listener: StateListener?) {
        this.listener = listener
    }

    fun setBombGravity(gravity: Int) {
        this.gravity = gravity
    }

    companion object {
        const val STATE_NONE = 0
        const val STATE_WAITING = 1
        const val STATE_TICKING = 2
        const val STATE_EXPLODING = 3
        private const val BOMB = "\u23F1"
    }
}
