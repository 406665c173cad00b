/*
 * Builds its four children once, then keeps the shown rows and marks in step with two stored
 * values, the room list and the selected id. setRooms and setSelectedRoomId each store their value
 * and call update, which works out every row's mark, the empty line and the button from both
 * values. A tap does not change the selection here: it only sends an action through onAction, so a
 * row is marked once the owner calls setSelectedRoomId back.
 */
package com.vk.voip.ui.sessionrooms.dialog.select.view

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.im.R
import com.vk.voip.ui.sessionrooms.SessionRoomsState
import com.vk.voip.ui.sessionrooms.dialog.select.feature.SelectSessionRoomAction

/**
 * The room selection dialog's content: a title, a row a room (a tap selects it, the selected one
 * is marked), a line when there is no room to move to, and the button that moves to the
 * selected room.
 */
class SelectSessionRoomView(
    context: Context,
    private val onAction: (SelectSessionRoomAction) -> Unit,
) : LinearLayout(context) {
    private val title = TextView(context)
    private val empty = TextView(context)
    private val list = LinearLayout(context)
    private val confirm = Button(context)
    private var rooms: List<SessionRoomsState.Info.Room> = emptyList()
    private var selectedRoomId: Int? = null

    init {
        orientation = VERTICAL
        id = R.id.voip_session_rooms_select
        title.setText(R.string.voip_session_rooms_select_title)
        empty.id = R.id.voip_session_rooms_empty
        empty.setText(R.string.voip_session_rooms_empty)
        list.id = R.id.voip_session_rooms_list
        list.orientation = VERTICAL
        confirm.id = R.id.voip_session_rooms_move
        confirm.setText(R.string.voip_session_rooms_move)
        confirm.setOnClickListener { onAction(SelectSessionRoomAction.Confirm) }
        addView(title)
        addView(empty)
        addView(list)
        addView(confirm)
        // Run once before any rooms arrive, so the empty line shows and the button starts
        // disabled.
        update()
    }

    fun setRooms(rooms: List<SessionRoomsState.Info.Room>) {
        this.rooms = rooms
        // Old rows are dropped first, so the rows always match the latest list, in its order.
        list.removeAllViews()
        rooms.forEach { room ->
            list.addView(TextView(context).apply {
                text = room.name
                // The room id kept on the row is what update matches against selectedRoomId.
                tag = room.id
                setOnClickListener { onAction(SelectSessionRoomAction.SelectRoom(room.id)) }
            })
        }
        update()
    }

    fun setSelectedRoomId(roomId: Int?) {
        selectedRoomId = roomId
        update()
    }

    private fun update() {
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            // With no selection (null), no row is marked, since every row's tag is a room id.
            row.isSelected = row.tag == selectedRoomId
        }
        empty.visibility = if (rooms.isEmpty()) VISIBLE else GONE
        // The stored id must also be in the current list: with room 5 selected and a new list
        // without it, the button turns off while selectedRoomId stays 5.
        confirm.isEnabled = selectedRoomId != null && rooms.any { it.id == selectedRoomId }
    }
}
