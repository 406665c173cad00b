/*
 * Holds the state of a paged blacklist screen in six BehaviorSubjects, each seeded with a default
 * so every getter and stream has a value from the start. Callers push changes through the setters,
 * read current values synchronously through the getters, and subscribe through the observe
 * methods, which drop consecutive equal values. reset pushes the default back into all six
 * subjects.
 */
package com.vk.im.ui.components.account.blacklist

import com.vk.core.util.Optional
import com.vk.im.engine.models.users.User
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AccountBlacklistModel {

    companion object {
        /**
         * A null load-more error means no error; it is wrapped in Optional because RxJava 2
         * subjects reject null values.
         */
        private val defaultLoadMoreError: Throwable? = null
        private val defaultInitLoadState = InitLoadState.LOADING
        /**
         * One shared placeholder instance: Throwable compares by identity, so pushing it again
         * while it is current emits nothing, but any new Throwable always emits.
         */
        private val defaultErrorInfo = Throwable()
        /**
         * Empty list with no further pages.
         */
        private val defaultUsersState = UsersListState(emptyList(), false)
    }

    enum class InitLoadState { LOADING, ERROR, SUCCESS }

    /**
     * A data class, so two states with equal user lists and equal flags count as unchanged and are
     * filtered by distinctUntilChanged.
     */
    data class UsersListState(
        val users: List<User>,
        val loadMoreAvailable: Boolean
    )

    private val initLoadStateSubject = BehaviorSubject.createDefault(defaultInitLoadState)
    private val errorInfoSubject = BehaviorSubject.createDefault(defaultErrorInfo)
    private val usersStateSubject = BehaviorSubject.createDefault(defaultUsersState)
    private val loadMoreErrorSubject = BehaviorSubject.createDefault(Optional(defaultLoadMoreError))
    private val loadMoreRunningSubject = BehaviorSubject.createDefault(false)
    private val refreshRunningSubject = BehaviorSubject.createDefault(false)


    /**
     * The !! relies on the subject being created with a default and never completed or errored.
     */
    fun getUsersState() = usersStateSubject.value!!

    fun isLoadMoreRunning() = loadMoreRunningSubject.value!!

    fun isRefreshRunning() = refreshRunningSubject.value!!

    /**
     * Observers see only the subjects whose current value differs from the default, because every
     * stream is distinct-filtered.
     */
    fun reset() {
        setInitLoadState(defaultInitLoadState)
        setErrorInfo(defaultErrorInfo)
        setUsersState(defaultUsersState)
        setLoadMoreError(defaultLoadMoreError)
        setLoadMoreRunning(false)
        setRefreshRunning(false)
    }

    fun setInitLoadState(state: InitLoadState) {
        initLoadStateSubject.onNext(state)
    }

    fun setErrorInfo(th: Throwable) {
        errorInfoSubject.onNext(th)
    }

    fun setUsersState(state: UsersListState) {
        usersStateSubject.onNext(state)
    }

    fun setLoadMoreError(error: Throwable?) {
        loadMoreErrorSubject.onNext(Optional(error))
    }

    fun setLoadMoreRunning(running: Boolean) {
        loadMoreRunningSubject.onNext(running)
    }

    fun setRefreshRunning(refreshRunning: Boolean) {
        refreshRunningSubject.onNext(refreshRunning)
    }

    fun observeInitLoadState(): Observable<InitLoadState> {
        return initLoadStateSubject.distinctUntilChanged()
    }

    fun observeErrorInfo(): Observable<Throwable> {
        return errorInfoSubject.distinctUntilChanged()
    }

    fun observeUsersState(): Observable<UsersListState> {
        return usersStateSubject.distinctUntilChanged()
    }

    fun observeLoadMoreError(): Observable<Optional<Throwable>> {
        return loadMoreErrorSubject.distinctUntilChanged()
    }

    fun observeRefreshRunning(): Observable<Boolean> {
        return refreshRunningSubject.distinctUntilChanged()
    }

}
