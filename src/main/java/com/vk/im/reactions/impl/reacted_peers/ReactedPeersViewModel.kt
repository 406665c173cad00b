package com.vk.im.reactions.impl.reacted_peers

import android.content.Context
import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.log.L
import common.PeerItem
import common.PeerUser
import common.ProfileOpeners
import common.ProfileOpener
import common.ReactedPeers
import common.ReactedPeersContext
import common.ReactionCounter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import org.json.JSONObject

/** What the sheet of who reacted shows: the spinner, the people, or that there is nobody to show. */
sealed class PeersState {
    object Loading : PeersState()

    class Loaded(val value: ReactedPeers) : PeersState()

    object Empty : PeersState()
}

/**
 * Loads who reacted to the message of [context] in the chat [peerId] (only with [reactionId] when
 * given) and opens the page of the one picked. A failed load shows as [PeersState.Empty].
 */
class ReactedPeersViewModel(
    private val context: ReactedPeersContext,
    private val peerId: Long?,
    private val reactionId: Int?,
    private val selectedId: Int,
) {
    private val state = BehaviorSubject.createDefault<PeersState>(PeersState.Loading)
    private var loading: Disposable? = null

    fun load() {
        loading?.dispose()
        loading = ReactedPeersGetRequest(context.cmId, peerId, reactionId).toObservable()
            .map { if (it.peers().isEmpty()) PeersState.Empty else PeersState.Loaded(it) }
            .subscribe({ state.onNext(it) }, {
                L.w(it)
                state.onNext(PeersState.Empty)
            })
    }

    fun stateFlow(): Observable<PeersState> = state.observeOn(AndroidSchedulers.mainThread())

    fun selectedId(): Int = selectedId

    fun select(context: Context, peerId: Long) {
        ProfileOpeners.get().open(context, UserId(peerId), ProfileOpener.Options())
    }
}

/** messages.getReactedPeers: who reacted to message [cmId] of chat [peerId] with what, and how many gave each reaction. */
class ReactedPeersGetRequest(cmId: Int, peerId: Long?, reactionId: Int?) : ApiRequest<ReactedPeers>("messages.getReactedPeers") {
    init {
        param("cmid", cmId)
        peerId?.let { param("peer_id", it) }
        reactionId?.let { param("reaction_id", it) }
        param("extended", true)
        param("fields", "sex,photo_100,first_name_gen,last_name_gen")
    }

    override fun parseResponse(r: JSONObject): ReactedPeers {
        val response = r.getJSONObject("response")
        val users = response.optJSONArray("profiles")
            ?.let { list -> (0 until list.length()).map { PeerUser.parse(list.getJSONObject(it)) } }
            .orEmpty().associateBy { it.id }
        val counters = response.optJSONArray("counters")?.let { list ->
            (0 until list.length()).map { list.getJSONObject(it) }.map { ReactionCounter(it.optInt("reaction_id"), it.optInt("count")) }
        }.orEmpty()
        val peers = response.optJSONArray("reactions")?.let { list ->
            (0 until list.length()).map { list.getJSONObject(it) }.mapNotNull { reaction ->
                users[reaction.optLong("user_id")]?.let { PeerItem(it, reaction.optInt("reaction_id")) }
            }
        }.orEmpty()
        return ReactedPeers(counters, peers)
    }
}
