/*
 * Models each kind of row in a call-history list as a sealed hierarchy of immutable values, all of
 * which are ListItem through the root class. Past-call peer rows and ongoing-call rows carry
 * display data (placeholder, image, title, state) plus a payload, and they compute itemId from
 * that payload's ids. The remaining rows are singleton objects or small data classes holding only
 * layout or header data.
 */
package com.vk.voip.ui.history.list.ui.items

import adapter.ListItem
import com.vk.dto.common.id.UserId
import com.vk.im.engine.models.ImageList
import com.vk.internal.api.users.dto.UsersOnlineInfo
import payload.CallPayload
import payload.PeerPayload
import placeholder.Placeholders.PlaceholderSource

sealed class VoipHistoryViewItem : ListItem {

    /**
     * Each subclass narrows payload to its own PeerPayload subtype, so code holding a Single sees
     * PeerPayload.Single without a cast.
     */
    sealed class PeerItem : VoipHistoryViewItem() {
        abstract val placeholderSource: PlaceholderSource?
        abstract val image: ImageList
        abstract val title: String
        abstract val onlineInfo: UsersOnlineInfo
        abstract val state: PeerPayload.State
        abstract val payload: PeerPayload

        data class Single(
            override val placeholderSource: PlaceholderSource?,
            override val image: ImageList,
            override val title: String,
            override val onlineInfo: UsersOnlineInfo,
            override val state: PeerPayload.State,
            override val payload: PeerPayload.Single
        ) : PeerItem() {

            /**
             * itemId is the Int hash of the one call's id, so two different ids can still produce
             * the same itemId.
             */
            override val itemId: Int
                get() = payload.id.hashCode()
        }

        /**
         * Hashing the list of ids depends on order, following List.hashCode: ids [a, b] and [b, a]
         * usually give different itemIds. The count property is set separately from payload.items.
         */
        data class Merged(
            override val placeholderSource: PlaceholderSource?,
            override val image: ImageList,
            override val title: String,
            override val onlineInfo: UsersOnlineInfo,
            override val state: PeerPayload.State,
            override val payload: PeerPayload.Merged,
            val count: Int
        ) : PeerItem() {

            // Identified by the ids of all merged calls
            override val itemId: Int
                get() = payload.items.map { it.id }.hashCode()
        }
    }

    /**
     * Loading, Progress and Separator carry no data, so each one is a single shared instance and
     * compares equal only to itself.
     */
    object Loading : VoipHistoryViewItem()

    object Progress : VoipHistoryViewItem()

    object Separator : VoipHistoryViewItem()

    /**
     * Both margins default to 0, so Divider() equals every other Divider() under data-class
     * equality.
     */
    data class Divider(
        val marginTop: Int = 0,
        val marginBottom: Int = 0
    ) : VoipHistoryViewItem()

    /**
     * Equality compares the throwable with its own equals, which for Throwable is identity unless
     * a subclass overrides it.
     */
    data class PageLoadingError(
        val throwable: Throwable
    ) : VoipHistoryViewItem()

    data class PastCallsHeader(
        val filterState: FilterState
    ) : VoipHistoryViewItem() {

        data class FilterState(
            val hasGroups: Boolean,
            val selectedItem: SelectedItem
        ) {
            /**
             * None, Empty and Everyone are singletons. Only FromGroup carries data: a group id and
             * a title.
             */
            sealed class SelectedItem {

                object None : SelectedItem()

                object Empty : SelectedItem()

                object Everyone : SelectedItem()

                data class FromGroup(
                    val id: UserId,
                    val title: String
                ) : SelectedItem()
            }
        }
    }

    data class OngoingCallsHeader(
        val count: Int
    ) : VoipHistoryViewItem()

    sealed class OngoingCall : VoipHistoryViewItem() {
        abstract val placeholderSource: PlaceholderSource?
        abstract val image: ImageList
        abstract val title: String
        abstract val isJoinAsGroup: Boolean
        abstract val state: State
        abstract val payload: CallPayload

        /**
         * Both ongoing-call kinds use this one itemId from the call payload's id, so a PeerToPeer
         * and a Group with the same call id get equal itemIds.
         */
        override val itemId: Int
            get() = payload.id.hashCode()

        data class PeerToPeer(
            override val placeholderSource: PlaceholderSource?,
            override val image: ImageList,
            override val title: String,
            override val isJoinAsGroup: Boolean,
            override val state: State,
            override val payload: CallPayload,
            val onlineInfo: UsersOnlineInfo
        ) : OngoingCall()

        data class Group(
            override val placeholderSource: PlaceholderSource?,
            override val image: ImageList,
            override val title: String,
            override val isJoinAsGroup: Boolean,
            override val state: State,
            override val payload: CallPayload,
            val participantsCount: Int,
            val participantsImages: List<ImageList>,
            val participantsPlaceholdersSources: List<PlaceholderSource>
        ) : OngoingCall()

        enum class State {
            INCOMING,
            NOT_JOINED,
            JOINED,
            JOINED_FROM_ANOTHER_DEVICE
        }
    }
}
