/*
 * Tests SessionRooms, a shared store fed with signalling room events, together with the dialog and
 * the feature that move the user into one of its rooms. event wraps a type and a room into a
 * SessionRoomsEvent and hands it to onEvent. setUp signs in to a seeded ApiServer and resets the
 * store, and tearDown resets it again so that rooms never carry over between tests. The first test
 * drives the dialog's views, while the second drives SelectSessionRoomFeature through actions and
 * reads its view state.
 */
package com.vk.voip.ui.sessionrooms

import android.os.Looper
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import com.vk.voip.ui.sessionrooms.dialog.select.SelectSessionRoomDialog
import com.vk.voip.ui.sessionrooms.dialog.select.feature.SelectSessionRoomAction
import com.vk.voip.ui.sessionrooms.dialog.select.feature.SelectSessionRoomFeature
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.ok.android.webrtc.signaling.sessionroom.event.SessionRoomsEventType
import stubs.ApiServer

/**
 * The call's session rooms (kept from the signalling's room events) and the dialog that moves the
 * user to one of them, shown over the messenger's activity.
 */
@RunWith(RobolectricTestRunner::class)
class SelectSessionRoomDialogTest {
    private lateinit var server: ApiServer
    /**
     * A getter, so each use fetches the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val red = SessionRoomsState.Info.Room(1, "Red room")
    private val blue = SessionRoomsState.Info.Room(2, "Blue room")

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(app, result)
        ImAuthListeners.notifySucceeded(result)
        SessionRooms.reset()
    }

    @After
    fun tearDown() {
        SessionRooms.reset()
        server.close()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun event(type: SessionRoomsEventType, room: SessionRoomsState.Info.Room) =
        SessionRooms.onEvent(SessionRoomsEvent(type, room))

    @Test
    fun movesToTheSelectedRoom() {
        event(SessionRoomsEventType.UPDATE, red)
        event(SessionRoomsEventType.UPDATE, blue)
        val activity = Robolectric.buildActivity(ImNavigationDelegateActivity::class.java).setup().get()
        val dialog = SelectSessionRoomDialog()
        dialog.show(activity.supportFragmentManager, "rooms")
        idle()
        val root = dialog.dialog!!.findViewById<LinearLayout>(R.id.voip_session_rooms_select)
        val list = root.findViewById<LinearLayout>(R.id.voip_session_rooms_list)
        val move = root.findViewById<Button>(R.id.voip_session_rooms_move)
        // Rooms are listed in the order their UPDATE events arrived.
        assertEquals(listOf("Red room", "Blue room"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        // Move stays disabled until a room is selected.
        assertFalse(move.isEnabled)

        list.getChildAt(1).performClick()
        idle()
        assertTrue(list.getChildAt(1).isSelected)
        assertTrue(move.isEnabled)
        move.performClick()
        idle()
        // Confirming moves the user to the blue room, id 2, and dismisses the dialog.
        assertEquals(2, (SessionRooms.state() as SessionRoomsState.Info).currentRoomId)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun roomRulesAndTheDialogsLogic() {
        val feature = SelectSessionRoomFeature()
        // Takes the first emitted view state. Its fields are holders read again after later
        // actions, so this one object reflects every later change.
        val state = feature.viewStates().blockingFirst()
        idle()
        // With no rooms yet, the state shows its empty view.
        assertTrue(state.empty().get() != null)

        event(SessionRoomsEventType.UPDATE, red)
        event(SessionRoomsEventType.UPDATE, blue)
        idle()
        // An unknown room is not selected, and confirm without a selection moves nowhere.
        feature.accept(SelectSessionRoomAction.SelectRoom(7))
        feature.accept(SelectSessionRoomAction.Confirm)
        // Id 7 matches no room, so nothing is selected, the rooms are unchanged and Confirm leaves
        // currentRoomId null.
        assertEquals(listOf(red, blue), state.rooms().get()!!.rooms().get())
        assertNull((SessionRooms.state() as SessionRoomsState.Info).currentRoomId)

        // A selected room that the call removes can no longer be selected.
        feature.accept(SelectSessionRoomAction.SelectRoom(1))
        assertEquals(1, state.selection().get()!!.selectedRoomId().get())
        // Removing the selected red room clears the selection and leaves only blue in the list.
        event(SessionRoomsEventType.REMOVE, red)
        idle()
        assertNull(state.selection().get())
        assertEquals(listOf(blue), state.rooms().get()!!.rooms().get())

        // The user's own room is no place to move to; its time-out brings the user back.
        SessionRooms.moveTo(2)
        idle()
        // Red is gone and blue is now the user's own room, so no room is left to choose and the
        // empty view returns.
        assertTrue(state.empty().get() != null)
        event(SessionRoomsEventType.TIMEOUT, blue)
        assertEquals(SessionRoomsState.NoRooms, SessionRooms.state())
        // With no rooms left, moveTo fails instead of moving.
        assertTrue(runCatching { SessionRooms.moveTo(2) }.isFailure)

        feature.accept(SelectSessionRoomAction.BackPressed)
        // Back sets the dismiss field; release is called only after the state has been read.
        assertTrue(state.dismiss().get() != null)
        feature.release()
    }
}
