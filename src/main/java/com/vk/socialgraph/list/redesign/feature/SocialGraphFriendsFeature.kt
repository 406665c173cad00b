/*
 * Runs the friends step of sign-up as an MVI feature. Actions arrive through accept. Screen states
 * go out through a BehaviorSubject wrapped in one fixed view model, one-off events go out through
 * sideEffects, and the end of the step goes out through closes. The loaded people and the current
 * query are kept in fields, and content rebuilds the visible items from both whenever the query
 * changes or a friend request first succeeds. release disposes every subscription held in the
 * shared CompositeDisposable.
 */
package com.vk.socialgraph.list.redesign.feature

import com.vk.common.friends.FriendRequests
import com.vk.dto.user.UserProfile
import com.vk.registration.funnels.RegistrationFunnel
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.socialgraph.list.redesign.feature.SocialGraphFriendsViewModel.Render.State
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import items.SocialGraphFriendsItem
import mvi.ClosingFeature
import mvi.SideEffects
import shared.MviFeature

/**
 * The people the user may know, after sign-up: loads them, filters them by the query, sends a
 * friend request to the one the user adds, and ends the step when the user goes on.
 */
class SocialGraphFriendsFeature(private val deps: SocialGraphFriendsDependencies) :
    MviFeature<SocialGraphFriendsViewModel, SocialGraphFriendsAction>, ClosingFeature {

    /**
     * A behavior subject, so a renderer that subscribes late still receives the latest state.
     */
    private val states = BehaviorSubject.create<State>()
    /**
     * The view model is created once. Only the state stream inside it changes.
     */
    private val viewModel = SocialGraphFriendsViewModel(Observable.just(SocialGraphFriendsViewModel.Render(states.hide())))
    private val sideEffects = SideEffects<SocialGraphFriendsSideEffect>()
    private val closes = PublishSubject.create<Unit>()
    private val disposables = CompositeDisposable()
    private var people: List<UserProfile>? = null
    private var query = ""

    override fun viewStates(): io.reactivex.Observable<SocialGraphFriendsViewModel> = io.reactivex.Observable.just(viewModel)

    fun sideEffects(): SideEffects<SocialGraphFriendsSideEffect> = sideEffects

    override fun closes(): Observable<Unit> = closes.hide()

    override fun accept(action: SocialGraphFriendsAction) {
        when (action) {
            SocialGraphFriendsAction.Load -> load()
            is SocialGraphFriendsAction.QueryChanged -> {
                query = action.query
                // Before the first load there is nothing to filter, so the query is only stored.
                // content applies it once the people arrive.
                if (people != null) states.onNext(content(replaced = true))
            }
            is SocialGraphFriendsAction.Add -> add(action.profile)
            is SocialGraphFriendsAction.OpenProfile -> deps.openProfile(action.profile)
            SocialGraphFriendsAction.Proceed -> {
                // Proceed reports the screen as completed and then emits a close. Back only
                // reports the screen as popped and does not close.
                RegistrationFunnel.INSTANCE.onScreenCompleted(SCREEN, null)
                closes.onNext(Unit)
            }
            SocialGraphFriendsAction.Back -> RegistrationFunnel.INSTANCE.onScreenPopped(SCREEN)
        }
    }

    private fun load() {
        // The first load shows a skeleton. A reload after any earlier state shows Loading instead.
        states.onNext(if (states.hasValue()) State.Loading else State.Skeleton)
        disposables.add(deps.suggestions().subscribe({ loaded ->
            people = loaded
            // An empty result becomes Empty rather than Content, so no query filter is applied to
            // it.
            states.onNext(if (loaded.isEmpty()) State.Empty else content(replaced = false))
        }, { error ->
            states.onNext(State.Failure(error))
        }))
    }

    private fun add(profile: UserProfile) {
        disposables.add(deps.addFriend(profile).subscribe({ result ->
            val couldProceed = anySent()
            // The status is set on the shared profile object, so anySent and later content calls
            // see it.
            profile.friendStatus = FriendRequests.statusFromResult(result)
            sideEffects.emit(SocialGraphFriendsSideEffect.Dismiss(profile))
            // Only the first successful request rebuilds the content, to flip the proceed flag
            // from false to true. For example, on the first add couldProceed is false, so
            // Replaced(items, true) is emitted. Later adds rely on Dismiss alone.
            if (!couldProceed) states.onNext(content(replaced = true))
        }, { error ->
            sideEffects.emit(SocialGraphFriendsSideEffect.ShowError(error))
        }))
    }

    /**
     * A person counts as sent when their friendStatus is non-zero.
     */
    private fun anySent() = people.orEmpty().any { it.friendStatus != 0 }

    private fun content(replaced: Boolean): State {
        // Keeps people whose full name contains the query, ignoring case. An empty query keeps
        // everyone, and a missing name matches only the empty query. For example, the query "an"
        // keeps both "Anna" and "Ivan".
        val items = people.orEmpty()
            .filter { query.isEmpty() || it.fullName.orEmpty().contains(query, ignoreCase = true) }
            .map { profile -> SocialGraphFriendsItem.Friend(profile) { accept(SocialGraphFriendsAction.Add(profile)) } }
        // Load emits Appended, while a query change and the first sent request emit Replaced. The
        // flag passed with the items tells whether any request has been sent.
        return if (replaced) State.Content.Replaced(items, anySent()) else State.Content.Appended(items, anySent())
    }

    override fun release() {
        // Stops pending loads and requests. Anything added to a disposed CompositeDisposable is
        // disposed at once.
        disposables.dispose()
    }

    private companion object {
        /**
         * The funnel screen reported on both Proceed and Back.
         */
        val SCREEN = SchemeStatSak.EventScreen.REGISTRATION_LIST_ADDRESS_BOOK
    }
}
