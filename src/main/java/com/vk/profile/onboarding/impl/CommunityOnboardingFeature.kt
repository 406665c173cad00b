/*
 * Connects the actor to the MVI contract. View states are the actor's states mapped one for one,
 * actions go straight to act(), and events are handled on the main thread until release().
 */
package com.vk.profile.onboarding.impl

import common.CommunityOnboardingRouter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import shared.MviFeature

/** The community onboarding: the actor's states as view states, its events through the router. */
class CommunityOnboardingFeature(
    private val actor: CommunityOnboardingActor,
    private val eventHandler: CommunityOnboardingEventHandler,
    private val router: CommunityOnboardingRouter,
) : MviFeature<CommunityOnboardingViewState, CommunityOnboardingAction> {

    /**
     * This is declared before init, so it subscribes before load() runs. Otherwise an event from
     * the first load could be lost, because a PublishSubject does not replay.
     */
    private val events: Disposable = actor.events()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { eventHandler.handle(it, router) }

    init {
        actor.load()
    }

    override fun viewStates(): Observable<CommunityOnboardingViewState> =
        actor.states().map { CommunityOnboardingViewState.from(it) }

    override fun accept(action: CommunityOnboardingAction) {
        actor.act(action)
    }

    override fun release() {
        events.dispose()
        actor.release()
    }
}
