/*
 * Shows a poll through BasePollView and hands loading and voting to a PollPresenter that it owns.
 * The presenter is attached when the view is attached to a window and detached when it leaves,
 * which ties the presenter callbacks to that lifecycle. As the Callback, the view turns presenter
 * events into loading state, poll redraws and error handling. It also routes the presenter's
 * Observables through applyNetwork with this view's context.
 */
package com.vk.polls.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.vk.core.extensions.applyNetwork
import com.vk.core.util.DevicePerformanceInfo
import com.vk.dto.polls.Poll
import com.vk.polls.presenter.PollPresenter
import com.vk.polls.presenter.PollVoteController
import com.vk.log.L
import io.reactivex.Observable

/**
 * Реализация [BasePollView] с [PollPresenter] и обработкой ошибок
 */
class SimplePollView : BasePollView, PollPresenter.Callback {

    /**
     * The presenter is created with the view and shared by all three constructors. It also serves
     * as the vote controller below.
     */
    private val presenter = PollPresenter()

    constructor(context: Context) : super(context) {
        // Each constructor registers the same listener, so the presenter follows window attachment
        // whichever constructor built the view.
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                presenter.detach()
            }

            override fun onViewAttachedToWindow(v: View) {
                presenter.attach(this@SimplePollView)
            }
        })
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                presenter.detach()
            }

            override fun onViewAttachedToWindow(v: View) {
                presenter.attach(this@SimplePollView)
            }
        })
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle){
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                presenter.detach()
            }

            override fun onViewAttachedToWindow(v: View) {
                presenter.attach(this@SimplePollView)
            }
        })
    }

    /**
     * Votes go straight to the presenter, which is the same object that reports results back
     * through the callbacks here.
     */
    override var pollVoteController: PollVoteController = presenter

    override val currentPoll: Poll?
        get() = poll

    override fun onLoadStart() {
        showLoading()
        // The device performance info is refreshed at the start of every load, alongside showing
        // the loading state.
        DevicePerformanceInfo.instance.update()
    }

    override fun onLoadEnd() {
        hideLoading()
    }

    override fun onPollLoaded(poll: Poll) {
        updatePoll(poll, true)
    }

    override fun onError(throwable: Throwable, oldPoll: Poll?) {
        // The error is logged and then passed to the base view's handling. The poll is redrawn
        // only when the presenter supplies a non-null oldPoll.
        L.e(throwable)
        handleError(throwable)
        if (oldPoll != null) {
            updatePoll(poll, false)
        }
    }

    /**
     * This lets the presenter apply the context-based applyNetwork handling to each Observable it
     * hands over.
     */
    override fun <T> bindObservable(observable: Observable<T>): Observable<T> = observable.applyNetwork(context)
}
