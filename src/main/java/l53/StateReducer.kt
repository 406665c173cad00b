/*
 * Merges the call's state with the last command's outcome into the menu's view state.
 */
package l53

import com.vk.voip.ui.actions.feature.VoipActionsFeatureState
import k53.ActionsStore
import m53.ActionsViewState
import r53.ActionsResult

/** Puts the call's state and the commands' outcome together into what the menu shows. */
class StateReducer {
    fun reduce(state: VoipActionsFeatureState, result: ActionsResult): ActionsViewState {
        // Any state not made by ActionsStore fails this cast.
        val s = state as ActionsStore.ActionsState
        // For example, inCall true with result Exited gives enabled false.
        return ActionsViewState(
            micOn = s.micOn,
            videoOn = s.videoOn,
            speakerOn = s.speakerOn,
            virtualBackgroundVisible = s.virtualBackgroundAvailable,
            virtualBackgroundOn = s.virtualBackgroundOn,
            enabled = s.inCall && result != ActionsResult.Exited,
            exitVisible = s.chatCall,
        )
    }
}
