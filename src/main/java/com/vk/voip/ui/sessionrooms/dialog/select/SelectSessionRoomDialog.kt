/*
 * Shows a session room picker as a dialog driven by an MVI feature. User input from the view and
 * the back button goes to the feature as actions. bindViewState then renders each kind of state
 * the feature emits: empty, rooms, a selection, or dismiss.
 */
package com.vk.voip.ui.sessionrooms.dialog.select

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialog
import com.vk.mvi.androidx.MviImplFragment
import com.vk.voip.ui.sessionrooms.dialog.select.feature.SelectSessionRoomAction
import com.vk.voip.ui.sessionrooms.dialog.select.feature.SelectSessionRoomFeature
import com.vk.voip.ui.sessionrooms.dialog.select.feature.SelectSessionRoomState
import com.vk.voip.ui.sessionrooms.dialog.select.view.SelectSessionRoomView
import com.vk.im.R
import common.ScreenMarker
import xsna.FeatureParams
import xsna.FragmentLayout

internal class SelectSessionRoomDialog :
    MviImplFragment<SelectSessionRoomFeature, SelectSessionRoomState, SelectSessionRoomAction>(),
    ScreenMarker {

    companion object {}

    override fun createFeature(savedState: Bundle, deps: FeatureParams): SelectSessionRoomFeature =
        SelectSessionRoomFeature()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved bundle is deliberately not handed to the superclass.
        super.onCreate(null)
        // A restored dialog is closed instead of being shown again
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = object : AppCompatDialog(
        requireContext(),
        R.style.Voip_Theme_Dialog,
    ) {
        // Without a call to super, back does not close the dialog itself; the feature decides what
        // happens next.
        override fun onBackPressed() {
            val feature = getFeature()
            feature.accept(SelectSessionRoomAction.BackPressed)
        }
    }

    /**
     * The view gets the feature's accept method, so every user action goes to the same feature
     * that produces the states rendered below.
     */
    override fun provideLayout(): FragmentLayout = FragmentLayout.FromView(
        SelectSessionRoomView(requireContext(), getFeature()::accept)
    )

    override fun bindViewState(
        state: SelectSessionRoomState,
        view: View
    ) {
        // This cast relies on provideLayout always building a SelectSessionRoomView.
        val viewSelectSessionRoom = view as SelectSessionRoomView
        // Empty clears both the list and the highlighted room.
        state.empty().observeState {
            viewSelectSessionRoom.setRooms(emptyList())
            viewSelectSessionRoom.setSelectedRoomId(null)
        }
        state.rooms().observeState {
            rooms().observeValue { rooms ->
                viewSelectSessionRoom.setRooms(rooms)
            }
        }
        // Selection pushes the rooms again along with the chosen id.
        state.selection().observeState {
            rooms().observeValue { rooms ->
                viewSelectSessionRoom.setRooms(rooms)
            }
            selectedRoomId().observeValue { roomId ->
                viewSelectSessionRoom.setSelectedRoomId(roomId)
            }
        }
        // Here the dialog closes only when the feature emits the dismiss state.
        state.dismiss().observeState {
            dismissAllowingStateLoss()
        }
    }
}
