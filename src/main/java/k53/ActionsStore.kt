/*
 * Holds the call menu's state in a BehaviorSubject. Each dispatch first applies the action to the
 * call and then builds a fresh ActionsState by reading the call back, so subscribers see what the
 * call reports rather than what was asked. Initial and Refresh change nothing and only read the
 * state again.
 */
package k53

import android.app.Activity
import b43.VoipDependencies
import com.vk.voip.VoipCallActivity
import com.vk.voip.VoipViewModel
import com.vk.voip.ui.actions.feature.VoipActionsFeatureState
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import j53.VoipFacade

/**
 * The call menu's state: the call's microphone, camera and loudspeaker, and the virtual
 * background. Each update acts on the call and hands the state on, read again from the call.
 */
class ActionsStore(
    private val activitySupplier: () -> Activity,
    private val callProvider: VoipViewModel,
    private val mlModels: VoipFacade.MlModels,
    private val settings: VoipDependencies.VoipSettings,
) {
    /**
     * Replays the latest state to each new subscriber; nothing is sent until the first dispatch.
     */
    private val states = BehaviorSubject.create<VoipActionsFeatureState>()

    fun states(): Observable<VoipActionsFeatureState> = states

    fun dispatch(action: ActionsUpdate) {
        when (action) {
            ActionsUpdate.Initial, ActionsUpdate.Refresh -> Unit
            ActionsUpdate.ToggleMic -> callProvider.toggleMic()
            // The camera is left alone while the activity is finishing, but a state is still sent.
            ActionsUpdate.ToggleCamera -> if (!activitySupplier().isFinishing) callProvider.toggleVideo()
            ActionsUpdate.ToggleSpeaker -> callProvider.toggleSpeaker()
            ActionsUpdate.Hangup -> callProvider.declineOrHang()
        }
        // Read after the action, so a toggle the call refused shows up unchanged.
        states.onNext(
            ActionsState(
                micOn = callProvider.micEnabled,
                videoOn = callProvider.isVideoEnabled(),
                speakerOn = callProvider.speakerOn,
                inCall = callProvider.isCallActive(),
                virtualBackgroundAvailable = mlModels.check(),
                virtualBackgroundOn = settings.isVirtualBackgroundEnabled,
                chatCall = callProvider.currentPeer?.let { VoipCallActivity.isChatCall(it.uid.value.toInt()) } == true,
            )
        )
    }

    fun release() {
        // After completion, states from later dispatches reach no one.
        states.onComplete()
    }

    data class ActionsState(
        val micOn: Boolean,
        val videoOn: Boolean,
        val speakerOn: Boolean,
        val inCall: Boolean,
        val virtualBackgroundAvailable: Boolean,
        val virtualBackgroundOn: Boolean,
        val chatCall: Boolean,
    ) : VoipActionsFeatureState
}
