package r53

import com.vk.voip.VoipViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** Carries out the call menu's commands on the call and hands on what came of them. */
class ActionsHandler {
    private val results = BehaviorSubject.createDefault<ActionsResult>(ActionsResult.None)

    fun results(): Observable<ActionsResult> = results

    fun handle(command: ActionsCommand) {
        when (command) {
            ActionsCommand.Call.Exit -> {
                VoipViewModel.declineOrHang()
                results.onNext(ActionsResult.Exited)
            }
        }
    }
}
