/*
 * Keeps one Callback between attach and detach. Every load goes through run, both the initial one
 * and the one after a vote. run signals the start and delivers the poll or the error to whichever
 * callback is current at that moment.
 */
package com.vk.polls.presenter

import com.vk.api.base.ApiRequest
import com.vk.dto.polls.Poll
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject

/**
 * Loads the poll a view shows (polls.getById) when the view attaches, and votes in it
 * (polls.addVote, then the poll is loaded again with the new votes).
 */
class PollPresenter : PollVoteController {

    interface Callback {
        val currentPoll: Poll?
        fun onLoadStart()
        fun onLoadEnd()
        fun onPollLoaded(poll: Poll)
        fun onError(throwable: Throwable, oldPoll: Poll?)
        fun <T> bindObservable(observable: Observable<T>): Observable<T>
    }

    private var callback: Callback? = null
    private val disposables = CompositeDisposable()

    fun attach(callback: Callback) {
        this.callback = callback
        // Nothing loads when the callback has no poll yet.
        callback.currentPoll?.let { run(it, getById(it)) }
    }

    fun detach() {
        disposables.clear()
        callback = null
    }

    override fun vote(poll: Poll, answerIds: List<Long>) {
        // An empty choice is reported as an error with the unchanged poll, and no request is sent.
        if (answerIds.isEmpty()) {
            callback?.onError(IllegalArgumentException("No answer chosen"), poll)
            return
        }
        val addVote = ApiRequest<JSONObject>("polls.addVote")
            .param("owner_id", poll.ownerId)
            .param("poll_id", poll.id)
            .param("answer_ids", answerIds.joinToString(","))
        // The poll is reloaded only after the vote succeeds. Answers [3, 7] go out as "3,7". A
        // failure of either request reaches onError with the poll as it was.
        run(poll, addVote.toObservable().flatMap { getById(poll) })
    }

    private fun getById(poll: Poll): Observable<Poll> = object : ApiRequest<Poll>("polls.getById") {
        override fun parseResponse(r: JSONObject): Poll = Poll.parse(r.getJSONObject("response"))
    }.param("owner_id", poll.ownerId).param("poll_id", poll.id).toObservable()

    private fun run(oldPoll: Poll, request: Observable<Poll>) {
        // Without a callback, nothing is subscribed.
        val callback = callback ?: return
        callback.onLoadStart()
        disposables.add(callback.bindObservable(request).subscribe({
            this.callback?.onLoadEnd()
            this.callback?.onPollLoaded(it)
        }, {
            this.callback?.onLoadEnd()
            this.callback?.onError(it, oldPoll)
        }))
    }
}
