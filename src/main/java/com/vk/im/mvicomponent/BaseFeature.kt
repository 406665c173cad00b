package com.vk.im.mvicomponent

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The logic of an MVI component: it holds the current state, takes wishes and actions, and
 * emits news. Subscriptions made with [bindSubscribe] live until [dispose].
 */
abstract class BaseFeature<State : Any, Wish : Any, News : Any, Action : Any>(defaultState: State) {
    private val states = BehaviorSubject.createDefault(defaultState)
    private val news = PublishSubject.create<News>()
    private val disposables = CompositeDisposable()

    val state: State
        get() = states.value!!

    fun observeState(): Observable<State> = states

    fun observeNews(): Observable<News> = news

    protected fun updateState(reducer: (State) -> State) {
        states.onNext(reducer(state))
    }

    protected fun emitNews(item: News) {
        news.onNext(item)
    }

    private val actions = PublishSubject.create<Action>()

    /**
     * Actions the feature asks its host screen to carry out (open another screen, ...).
     */
    fun observeActions(): Observable<Action> = actions

    protected fun sendAction(action: Action) {
        actions.onNext(action)
    }

    protected fun currentState(): State = state

    /**
     * Called once when the feature is disposed, before its subscriptions end.
     */
    protected open fun onDestroy() {}

    protected fun <T : Any> Observable<T>.bindSubscribe(consumer: (T) -> Unit) {
        disposables.add(subscribe({ consumer(it) }, { e -> onError(e) }))
    }

    /**
     * A wish comes from the component's view.
     */
    open fun accept(wish: Wish) {
        handleWish(wish)
    }

    /**
     * Handles a wish of the view; [accept] hands every wish here unless overridden.
     */
    protected open fun handleWish(wish: Wish) {}

    /**
     * An action comes from the host screen.
     */
    open fun onAction(action: Action) {}

    protected open fun onError(e: Throwable) {
        android.util.Log.e(javaClass.simpleName, "feature error", e)
    }

    open fun dispose() {
        onDestroy()
        disposables.dispose()
        news.onComplete()
    }
}
