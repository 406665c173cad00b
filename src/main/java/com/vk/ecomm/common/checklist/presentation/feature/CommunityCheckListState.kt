package com.vk.ecomm.common.checklist.presentation.feature

import android.content.Intent
import com.vk.ecomm.common.checklist.domain.model.CommunityCheckListTip
import xsna.CommunityCheckListItem
import xsna.StateProperty

/**
 * What the check list screen shows, given once: one part at a time (a load, with whether it is a
 * pull-to-refresh; the rows; the error).
 */
class CommunityCheckListState {
    val loading = StateProperty<Loading>()
    val content = StateProperty<Content>()
    val error = StateProperty<Error>()

    class Loading(refreshing: Boolean) {
        val refreshing = StateProperty(refreshing)
    }

    class Content(items: List<CommunityCheckListItem>) {
        val items = StateProperty(items)
    }

    class Error(val throwable: Throwable)
}

/** What the check list screen asks of its feature. */
sealed class CommunityCheckListAction {
    /** The screen is shown again: the first load, or a reload after a step was opened. */
    object Resume : CommunityCheckListAction()

    object Refresh : CommunityCheckListAction()

    /** The error's button: load again. */
    object ActionButtonClick : CommunityCheckListAction()

    class ItemClick(val item: CommunityCheckListItem) : CommunityCheckListAction()

    class LinkClick(val link: String) : CommunityCheckListAction()

    class ActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?) : CommunityCheckListAction()

    /** The community subscribed to a VK Business tip's news; the message tells the user so. */
    class VkBusinessSubscribed(val type: CommunityCheckListTip.Type, val message: String?) : CommunityCheckListAction()
}

/** Where the check list leads: a step's or the help's link, or a message to show. */
sealed class CommunityCheckListNavigationEvent {
    class OpenLink(val url: String) : CommunityCheckListNavigationEvent()

    class ShowMessage(val message: String) : CommunityCheckListNavigationEvent()
}

/** Sets the part of the state that a step of a load gives. */
class CommunityCheckListReducer(private val itemsFactory: xsna.CommunityCheckListItemsFactory) {
    fun loading(state: CommunityCheckListState, refreshing: Boolean) = show(state, state.loading, CommunityCheckListState.Loading(refreshing))

    fun loaded(state: CommunityCheckListState, checkList: com.vk.ecomm.common.checklist.domain.model.CommunityCheckList, communityName: String) =
        show(state, state.content, CommunityCheckListState.Content(itemsFactory.create(checkList, communityName)))

    fun failed(state: CommunityCheckListState, throwable: Throwable) = show(state, state.error, CommunityCheckListState.Error(throwable))

    private fun <T : Any> show(state: CommunityCheckListState, part: StateProperty<T>, value: T) {
        listOf(state.loading, state.content, state.error).filter { it !== part }.forEach { it.set(null) }
        part.set(value)
    }
}
