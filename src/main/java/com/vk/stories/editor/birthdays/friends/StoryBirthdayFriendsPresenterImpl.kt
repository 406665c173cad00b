/*
 * Every state change passes through update, which sets the send button's text and renders the
 * view. loadFriends resets the screen and loads the owner and the first page of friends together.
 * Scrolling near the end of the list pulls further pages through loadNext, and the send button
 * sends the story to the picked friends one after another. Reloads clear pending requests, and
 * onDestroy disposes them all.
 */
package com.vk.stories.editor.birthdays.friends

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.user.UserProfile
import com.vk.im.R
import com.vk.stat.scheme.SchemeStat
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import xsna.BirthdayFriendsMvpView
import xsna.BirthdayFriendsState
import xsna.FriendItem
import xsna.PlayerReactiveConfig
import xsna.ResUtils
import xsna.StoryRouter

/**
 * The friends of the birthday screen are the mutual friends of the birthday owner [ownerId] and
 * [targetId] (the user when that is not given), from friends.getMutual in pages; the owner comes
 * from users.get. The send button shows once a friend is picked and there is a [story] to send,
 * which goes to each picked friend as a message with the story attached.
 */
class StoryBirthdayFriendsPresenterImpl(
    private val view: BirthdayFriendsMvpView,
    private val router: StoryRouter,
    private val ownerId: UserId,
    private val targetId: UserId,
    private val navScreen: String?,
    private val viewEntryPoint: SchemeStat.TypeStoryViewItem.ViewEntryPoint?,
    private val story: StoryEntry?,
    private val playerReactiveConfig: PlayerReactiveConfig,
) : StoryBirthdayFriendsPresenter {

    private val disposables = CompositeDisposable()
    /**
     * Replaced, never mutated: each change is a copy passed to update.
     */
    private var state = BirthdayFriendsState()
    /**
     * The server's count of mutual friends; loadNext stops once the list reaches it.
     */
    private var total = 0
    /**
     * Keeps the many onScrolled calls from starting a second page load while one is in flight.
     */
    private var loadingNext = false
    private var sending = false

    override fun loadFriends() {
        // Cancels pending requests; loadingNext is reset because a cancelled page's callbacks will
        // never run to reset it.
        disposables.clear()
        loadingNext = false
        update(state.copy(loadingState = StoryBirthdayLoadingState.LOADING))
        val owner: Observable<List<UserProfile>> = GetUsers(ownerId).toUiObservable()
        val friends = MutualFriends(ownerId, targetId, 0, PAGE_SIZE).toUiObservable()
        // zip emits once both requests have answered; no owner gives null, and an error from
        // either marks the load as failed.
        disposables.add(Observable.zip(owner, friends) { o, f -> o.firstOrNull() to f }
            .subscribe({ (birthdayOwner, page) ->
                total = page.total
                // A reload also drops the current selection.
                update(state.copy(
                    loadingState = if (page.isEmpty()) StoryBirthdayLoadingState.EMPTY_DATA else StoryBirthdayLoadingState.SUCCESS,
                    friends = page,
                    selectedFriends = emptySet(),
                    birthdayOwner = birthdayOwner,
                ))
            }, {
                update(state.copy(loadingState = StoryBirthdayLoadingState.FAIL))
            }))
    }

    private fun loadNext() {
        // Pages on only after a successful first load and while fewer friends are shown than the
        // total; with a total of 120 and 100 shown, the next request starts at offset 100.
        if (loadingNext || state.loadingState != StoryBirthdayLoadingState.SUCCESS || state.friends.size >= total) return
        loadingNext = true
        disposables.add(MutualFriends(ownerId, targetId, state.friends.size, PAGE_SIZE).toUiObservable()
            .subscribe({ page ->
                loadingNext = false
                total = page.total
                // an empty page ends the paging even when the count promised more
                if (page.isEmpty()) total = state.friends.size
                update(state.copy(friends = state.friends + page))
            }, {
                loadingNext = false
            }))
    }

    override fun attachRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val manager = rv.layoutManager as? LinearLayoutManager ?: return
                // With PRELOAD 5 and 50 items, loading starts once position 45 is visible.
                if (manager.findLastVisibleItemPosition() >= manager.itemCount - PRELOAD) loadNext()
            }
        })
    }

    override fun onFriendChecked(item: FriendItem, accept: Boolean) {
        val id = item.profile.uid
        // The selection holds user ids; adding a present id or removing an absent one changes
        // nothing.
        update(state.copy(selectedFriends = if (accept) state.selectedFriends + id else state.selectedFriends - id))
    }

    override fun onButtonClick() {
        val story = story ?: return
        // Receivers follow list order and include only picked friends still in the list; the
        // sending mark blocks a second tap during a send.
        val receivers = state.friends.map { it.uid }.filter { it in state.selectedFriends }
        if (receivers.isEmpty() || sending) return
        sending = true
        // The state as it was at the tap is what the view is told was sent.
        val sent = state
        // concatMapSingle sends one message at a time in order; the first failure stops the rest
        // and reaches the error branch.
        disposables.add(Observable.fromIterable(receivers)
            .concatMapSingle { ShareStory(it, story).toSingle() }
            .toList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                sending = false
                view.onFriendsSent(sent, receivers)
            }, {
                sending = false
                // Errors that are not API errors report code 0.
                view.onError((it as? VKApiExecutionException)?.code ?: 0)
            }))
    }

    private fun update(newState: BirthdayFriendsState) {
        val count = newState.selectedFriends.size
        // The text is set only with a story and at least one pick; otherwise it is null.
        state = newState.copy(
            buttonText = if (story != null && count > 0) ResUtils.getString(R.string.birthday_friends_send) else null
        )
        view.render(state)
    }

    override fun onDestroy() {
        disposables.dispose()
    }

    /** users.get of one user. */
    private class GetUsers(id: UserId) : ApiRequest<List<UserProfile>>("users.get") {
        init {
            param("user_ids", id.value)
            param("fields", "photo_100")
        }

        override fun parseResponse(r: JSONObject): List<UserProfile> {
            // A missing array gives an empty list, and entries that are not objects are skipped.
            val items = r.optJSONArray("response") ?: return emptyList()
            return (0 until items.length()).mapNotNull { items.optJSONObject(it)?.let(::UserProfile) }
        }
    }

    /** friends.getMutual: a page of the friends [sourceId] (the user when DEFAULT) and [ownerId] share. */
    private class MutualFriends(ownerId: UserId, sourceId: UserId, offset: Int, count: Int) :
        ApiRequest<VKList<UserProfile>>("friends.getMutual") {
        init {
            param("target_uid", ownerId.value)
            if (sourceId != UserId.DEFAULT) param("source_uid", sourceId.value)
            param("offset", offset)
            param("count", count)
            param("fields", "photo_100")
        }

        override fun parseResponse(r: JSONObject): VKList<UserProfile> {
            val result = VKList<UserProfile>()
            val response = r.optJSONObject("response") ?: return result
            val items = response.optJSONArray("items")
            for (i in 0 until (items?.length() ?: 0)) {
                items!!.optJSONObject(i)?.let { result.add(UserProfile(it)) }
            }
            // Falls back to the number parsed when the response has no count.
            result.total = response.optInt("count", result.size)
            return result
        }
    }

    /** messages.send of [story] to [peer]: the id of the message. */
    private class ShareStory(peer: UserId, story: StoryEntry) : ApiRequest<Int>("messages.send") {
        init {
            param("peer_id", peer.value)
            // Owner 1, story 2 and access key k give "story1_2_k"; without a key the last part is
            // left off.
            param("attachment", "story${story.ownerId}_${story.id}" + (story.accessKey?.let { "_$it" } ?: ""))
            // Masking with Long.MAX_VALUE clears the sign bit, so the value is never negative.
            param("random_id", (System.nanoTime() and Long.MAX_VALUE).toString())
        }

        /**
         * A missing response gives 0.
         */
        override fun parseResponse(r: JSONObject): Int = r.optInt("response")
    }

    companion object {
        const val PAGE_SIZE = 50
        private const val PRELOAD = 5
    }
}
