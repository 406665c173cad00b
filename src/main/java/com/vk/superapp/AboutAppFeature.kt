/*
 * Holds the screen state in a subject that starts from the given showUnverified flag, and starts
 * loading at construction. A load marks the state loading, then on the main thread either stores
 * the app or marks failure and sends ShowError; release cancels the latest load. Actions become
 * events on a LiveData, which must be set on the main thread, so accept must be called there.
 */
package com.vk.superapp

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import shared.MviFeature
import xsna.AboutAppState

/**
 * The logic of the mini app's about screen: loads the app through the repository, shows it, and
 * turns the user's actions into the screen's one-off events.
 */
class AboutAppFeature(
    private val appId: Int,
    showUnverified: Boolean,
    private val repository: AboutAppRepository
) : MviFeature<AboutAppState, AboutAppAction> {

    private val states = BehaviorSubject.createDefault(AboutAppState(showUnverified = showUnverified))
    private val events = MutableLiveData<AboutAppEvent>()
    private var loading: Disposable? = null

    init {
        load()
    }

    override fun viewStates(): Observable<AboutAppState> = states

    fun events(): LiveData<AboutAppEvent> = events

    override fun accept(action: AboutAppAction) {
        // Read before the switch, so app-dependent actions use the last state and are ignored
        // until a load has succeeded.
        val app = states.value?.app
        when (action) {
            is AboutAppAction.Close -> events.value = AboutAppEvent.Close
            is AboutAppAction.Retry -> retry()
            is AboutAppAction.Report -> events.value = AboutAppEvent.Report(appId)
            is AboutAppAction.CopyLink -> events.value = AboutAppEvent.CopyLink(appId)
            // The app's actions wait for it to be loaded.
            is AboutAppAction.Launch -> if (app != null) events.value = AboutAppEvent.LaunchApp
            is AboutAppAction.OpenCommunity ->
                if (app != null && app.groupId != 0L) events.value = AboutAppEvent.OpenCommunity(app.groupId)
            is AboutAppAction.OpenImage ->
                if (app != null && action.position in app.screenshots.indices) {
                    // Positions outside the screenshot list send nothing: with three screenshots,
                    // position 3 is ignored.
                    events.value = AboutAppEvent.ShowImages(action.position, app.screenshots)
                }
        }
    }

    /** Loads the app again; does nothing while a load is under way. */
    fun retry() {
        if (states.value?.isLoading != true) load()
    }

    private fun load() {
        update { it.copy(isLoading = true, isFailed = false) }
        // The new disposable replaces the stored one. The loading check in retry keeps two loads
        // from overlapping.
        loading = repository.load(appId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ app ->
                update { it.copy(app = app, isLoading = false, isFailed = false) }
            }, {
                update { it.copy(isLoading = false, isFailed = true) }
                events.value = AboutAppEvent.ShowError
            })
    }

    private fun update(change: (AboutAppState) -> AboutAppState) {
        // Falls back to a default state only if the subject holds no value.
        states.onNext(change(states.value ?: AboutAppState()))
    }

    override fun release() {
        loading?.dispose()
    }
}
