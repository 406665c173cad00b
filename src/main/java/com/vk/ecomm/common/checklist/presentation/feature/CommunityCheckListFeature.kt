/*
 * Drives the check list screen. Actions come in through accept, and each one either starts a load
 * or emits a navigation event for the navigator to carry out. A load zips the check list with the
 * community name, so the reducer gets both only when both have arrived, and a failure of either
 * shows the error. The one state object is shared with the reducer, which writes it in place, and
 * viewStates hands out that same object. The loaded and stale flags decide whether a Resume loads.
 */
package com.vk.ecomm.common.checklist.presentation.feature

import android.app.Activity
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.checklist.data.repository.CommunityCheckListRepository
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import shared.MviFeature
import xsna.CommunityCheckListItem
import xsna.CommunityCheckListTracker
import xsna.CommunityRepository
import xsna.Effects
import xsna.FeatureEnvironment

/**
 * A community's check list: loads its steps (groups.getCheckList) with the community's name on
 * the first showing, on a pull-to-refresh, on the error's button and when a screen comes back
 * with a change; a step opened from the list makes the next showing load it again.
 */
class CommunityCheckListFeature(
    private val reducer: CommunityCheckListReducer,
    private val repository: CommunityCheckListRepository,
    private val communityRepository: CommunityRepository,
    private val ownerId: UserId,
    val environment: FeatureEnvironment,
    private val tracker: CommunityCheckListTracker,
) : MviFeature<CommunityCheckListState, CommunityCheckListAction> {

    private val state = CommunityCheckListState()
    private val disposables = CompositeDisposable()
    private var loaded = false
    private var stale = false

    val navigationEvents = Effects<CommunityCheckListNavigationEvent>()

    override fun viewStates(): Observable<CommunityCheckListState> = Observable.just(state)

    override fun accept(action: CommunityCheckListAction) {
        when (action) {
            // Resume loads the first time as a full load and, after a step was opened, as a
            // refresh over the rows already shown; with loaded true and stale false it does
            // nothing.
            CommunityCheckListAction.Resume -> if (!loaded || stale) load(refreshing = loaded)
            CommunityCheckListAction.Refresh -> load(refreshing = true)
            CommunityCheckListAction.ActionButtonClick -> load(refreshing = false)
            is CommunityCheckListAction.ItemClick -> {
                // Taps on rows that are not steps, and on steps without a link, are ignored.
                val step = (action.item as? CommunityCheckListItem.Step)?.step ?: return
                step.link?.let {
                    // Marking the list stale before leaving makes the next Resume reload it, so
                    // the list can show what was changed on the opened page.
                    stale = true
                    navigationEvents.emit(CommunityCheckListNavigationEvent.OpenLink(it))
                }
            }
            is CommunityCheckListAction.LinkClick -> navigationEvents.emit(CommunityCheckListNavigationEvent.OpenLink(action.link))
            is CommunityCheckListAction.ActivityResult -> if (action.resultCode == Activity.RESULT_OK) load(refreshing = true)
            is CommunityCheckListAction.VkBusinessSubscribed -> {
                action.message?.let { navigationEvents.emit(CommunityCheckListNavigationEvent.ShowMessage(it)) }
                load(refreshing = true)
            }
        }
    }

    /**
     * refreshing only selects how the loading part is shown. Because loaded is set only on
     * success, a failed first load makes the next Resume try again as a full load.
     */
    private fun load(refreshing: Boolean) {
        // Any load clears a pending reload, not only one started by Resume.
        stale = false
        // Setting the loading part clears the content or error shown before, since the reducer
        // keeps one part set at a time.
        reducer.loading(state, refreshing)
        disposables.add(
            Observable.zip(
                repository.getCheckList(ownerId),
                communityRepository.getName(ownerId),
                BiFunction { list: com.vk.ecomm.common.checklist.domain.model.CommunityCheckList, name: String -> list to name },
            ).subscribe(
                { (list, name) ->
                    loaded = true
                    // Reports the done count against the total; for example, 3 of 5 steps done is
                    // reported as 3 and 5.
                    tracker.trackLoaded(ownerId, list.steps.count { it.isDone }, list.steps.size)
                    reducer.loaded(state, list, name)
                },
                { e -> reducer.failed(state, e) },
            )
        )
    }

    override fun release() {
        // Disposing stops pending loads, so none of their callbacks writes to the state after
        // release.
        disposables.dispose()
    }
}
