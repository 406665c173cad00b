package management

import com.vk.api.clips.PaginationKey
import com.vk.core.util.Optional
import com.vk.dto.common.VideoFile
import com.vk.eventbus.RxBus
import com.vk.voip.VoipViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import shared.LiveVideosRequest
import shared.Sessions
import sharing.ShareInfo

/**
 * The broadcast of the current call: the signed-in user's active live video (video.getLiveVideos)
 * while the call goes on. It starts following the call when its states are first asked for: no
 * call hides the broadcast, an ended call disconnects it, and once it is hidden or disconnected
 * it stops following. A failed load is loaded again on [Presentation.Reload]. States are emitted
 * on the main thread.
 */
class ManagementFeature internal constructor() {
    private val states = BehaviorSubject.createDefault<ManagementState>(ManagementState.Loading)
    private var started = false
    private var finished = false
    private var callEvents: io.reactivex.disposables.Disposable? = null
    private var loading: io.reactivex.disposables.Disposable? = null

    fun states(): Observable<ManagementState> {
        start()
        return states.hide()
    }

    fun state(): ManagementState = states.value ?: ManagementState.Loading

    fun present(presentation: Presentation) {
        when (presentation) {
            Presentation.Reload -> if (!finished && state() is ManagementState.Failed) load()
        }
    }

    private fun start() {
        if (started) return
        started = true
        onCallState(VoipViewModel.state)
        if (!finished) {
            callEvents = RxBus.instance().events()
                .ofType(VoipViewModel.StateChangedEvent::class.java)
                .subscribe { onCallState(it.newState) }
        }
    }

    private fun onCallState(callState: VoipViewModel.State) {
        when (callState) {
            VoipViewModel.State.Idle -> finish(ManagementState.Hidden)
            VoipViewModel.State.FinishedTransient, VoipViewModel.State.DeclinedTransient -> finish(ManagementState.Disconnected)
            // The broadcast is loaded once a call goes on; later steps of the same call keep it.
            else -> if (loading == null) load()
        }
    }

    private fun load() {
        loading?.dispose()
        states.onNext(ManagementState.Loading)
        loading = LiveVideosRequest(Sessions.get().currentUserId(), PaginationKey.Empty, platform = "mobile", status = "active")
            .toUiObservable()
            .subscribe({ (videos, _) ->
                val live = videos.firstOrNull()
                if (live == null) {
                    finish(ManagementState.Hidden)
                } else {
                    states.onNext(ManagementState.Loaded(live, Optional(shareInfoOf(live))))
                }
            }, { error -> states.onNext(ManagementState.Failed(error)) })
    }

    private fun finish(state: ManagementState) {
        finished = true
        loading?.dispose()
        callEvents?.dispose()
        callEvents = null
        states.onNext(state)
    }

    /** A live video is shared by its link; one with no id has none. */
    private fun shareInfoOf(video: VideoFile): ShareInfo? =
        if (video.videoId == 0) null else ShareInfo("https://vk.com/video${video.ownerId.value}_${video.videoId}", video.title.orEmpty())
}
