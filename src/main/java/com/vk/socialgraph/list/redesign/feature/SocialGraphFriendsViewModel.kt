package com.vk.socialgraph.list.redesign.feature

import io.reactivex.rxjava3.core.Observable
import items.SocialGraphFriendsItem

/** The friends screen's view model: its one render, whose state changes as the screen works. */
class SocialGraphFriendsViewModel(private val render: Observable<Render>) {
    fun render(): Observable<Render> = render

    class Render(private val state: Observable<State>) {
        fun state(): Observable<State> = state

        sealed class State {
            /** The user has sent a request, so the screen may go on. */
            open fun canProceed(): Boolean = false

            /** The first load, with nothing to show yet. */
            object Skeleton : State()

            /** A load again, after an error or an empty answer. */
            object Loading : State()

            object Empty : State()

            class Failure(val error: Throwable) : State()

            sealed class Content(private val items: List<SocialGraphFriendsItem>, private val sent: Boolean) : State() {
                fun items(): List<SocialGraphFriendsItem> = items

                override fun canProceed(): Boolean = sent

                /** The loaded people. */
                class Appended(items: List<SocialGraphFriendsItem>, sent: Boolean) : Content(items, sent)

                /** The people that match a new query, or the same after a request was sent. */
                class Replaced(items: List<SocialGraphFriendsItem>, sent: Boolean) : Content(items, sent)
            }
        }
    }
}
