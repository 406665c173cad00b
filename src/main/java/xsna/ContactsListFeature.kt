package xsna

import com.vk.im.chatmembers.impl.DisplayContactsListViewState
import com.vk.im.chatmembers.impl.ui.Contact
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * The logic of a contacts list screen: it holds the screen's state (loading, failed, or the list
 * as [DisplayContactsListViewState]), takes the screen's actions and sends it one-off events.
 */
abstract class ContactsListFeature(initialState: BaseViewState) {

    private val states = BehaviorSubject.createDefault(initialState)
    private val events = PublishSubject.create<ViewEvent>()
    private val disposables = CompositeDisposable()

    val state: BaseViewState get() = states.value!!

    fun observeState(): io.reactivex.Observable<BaseViewState> = states

    fun observeEvents(): io.reactivex.Observable<ViewEvent> = events

    abstract fun onViewAction(action: ViewAction)

    protected fun updateState(reducer: (BaseViewState) -> BaseViewState) {
        states.onNext(reducer(state))
    }

    /**
     * The list state now, or an empty list when the screen shows none yet.
     */
    protected fun currentMainState(): DisplayContactsListViewState =
        state as? DisplayContactsListViewState ?: DisplayContactsListViewState()

    /**
     * Changes the list state; a screen still loading or failed gets the list from an empty one.
     */
    protected fun updateAsMainState(reducer: (DisplayContactsListViewState) -> DisplayContactsListViewState) {
        states.onNext(reducer(currentMainState()))
    }

    /**
     * [selected] with [contact] picked, or unpicked when it already was.
     */
    protected fun toggleSelection(selected: Set<Contact>, contact: Contact): Set<Contact> =
        if (contact in selected) selected - contact else selected + contact

    protected fun sendEvent(event: ViewEvent) {
        events.onNext(event)
    }

    protected fun <T : Any> subscribe(single: Single<T>, onError: (Throwable) -> Unit, onSuccess: (T) -> Unit) {
        disposables.add(single.subscribe({ onSuccess(it) }, { onError(it) }))
    }

    open fun dispose() {
        disposables.dispose()
    }
}
