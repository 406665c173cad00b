package com.vk.voip.ui.sessionrooms.dialog.select

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.b
import com.vk.mvi.androidx.MviImplFragment
import com.vk.voip.ui.sessionrooms.dialog.select.feature.SelectSessionRoomAction
import com.vk.voip.ui.sessionrooms.dialog.select.feature.SelectSessionRoomFeature
import com.vk.voip.ui.sessionrooms.dialog.select.feature.SelectSessionRoomState
import com.vk.voip.ui.sessionrooms.dialog.select.view.SelectSessionRoomView
import shared.FeatureDependencies
import shared.ScreenMarker
import shared.Styles
import shared.ViewSpec

internal class SelectSessionRoomDialog :
    MviImplFragment<SelectSessionRoomFeature, SelectSessionRoomState, SelectSessionRoomAction>(),
    ScreenMarker {

    companion object

    override fun createFeature(savedState: Bundle?, deps: FeatureDependencies): SelectSessionRoomFeature =
        SelectSessionRoomFeature()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The superclass gets no saved state, so nothing from the previous instance is restored
        // before the dismiss below.
        super.onCreate(null)
        // A restored dialog is closed instead of being shown again
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : b(
        requireContext(),
        Styles.dialogTheme,
    ) {
        // Back is routed to the feature instead of cancelling; the dialog closes only once the
        // state turns to dismiss.
        override fun onBackPressed() {
            val feature = requireFeature()
            feature.sendAction(SelectSessionRoomAction.BackPressed)
        }
    }

    override fun provideView(): ViewSpec = ViewSpec.Created(
        SelectSessionRoomView(requireContext(), requireFeature()::sendAction)
    )

    override fun bindState(
        state: SelectSessionRoomState,
        view: View
    ) {
        // The cast holds because provideView always creates a SelectSessionRoomView.
        val viewSelectSessionRoom = view as SelectSessionRoomView
        // The empty state clears both the list and the selection.
        state.empty().observeState {
            viewSelectSessionRoom.setRooms(emptyList())
            viewSelectSessionRoom.setSelectedRoomId(null)
        }
        state.rooms().observeState {
            rooms().observeValue { rooms ->
                viewSelectSessionRoom.setRooms(rooms)
            }
        }
        // Rooms are set here too, so the list is right even when this state follows empty.
        state.selection().observeState {
            rooms().observeValue { rooms ->
                viewSelectSessionRoom.setRooms(rooms)
            }
            selectedRoomId().observeValue { roomId ->
                viewSelectSessionRoom.setSelectedRoomId(roomId)
            }
        }
        state.dismiss().observeState {
            dismissAllowingStateLoss()
        }
    }
}
