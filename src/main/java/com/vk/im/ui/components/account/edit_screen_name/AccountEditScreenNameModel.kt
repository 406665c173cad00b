/*
 * Holds the state of the screen-name editing screen in four BehaviorSubjects: load state, error,
 * loaded account info and the name the user entered. Each subject is created with a default, so
 * new subscribers get a value at once and the non-null getters have something to read. The setters
 * push new values, the subject getters let other code observe them, and reset pushes every default
 * back. observeCanSubmit combines three of the subjects, so it is re-evaluated whenever any of
 * them changes.
 */
package com.vk.im.ui.components.account.edit_screen_name

import com.vk.im.engine.models.account.AccountInfo
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject

internal class AccountEditScreenNameModel {
    companion object {
        private val defaultInitLoadState = AccountEditScreenNameModel.InitLoadState.LOADING

        /**
         * A single shared placeholder Throwable keeps the error subject non-null, and reset pushes
         * this same instance back.
         */
        private val defaultErrorInfo = Throwable()
        private val defaultContentInfo = AccountInfo()
    }

    enum class InitLoadState {
        LOADING, ERROR, SUCCESS
    }

    private val initLoadStateSubject = BehaviorSubject.createDefault<InitLoadState>(defaultInitLoadState)
    private val errorInfoSubject = BehaviorSubject.createDefault<Throwable>(defaultErrorInfo)
    private val contentInfoSubject = BehaviorSubject.createDefault<AccountInfo>(defaultContentInfo)
    private val externalScreenNameSubject = BehaviorSubject.createDefault<String>("")


    /**
     * The `!!` relies on the subject having been created with a default; BehaviorSubject.value
     * becomes null only after the subject completes or errors.
     */
    val contentInfo
        get() = contentInfoSubject.value!!

    val externalScreenName
        get() = externalScreenNameSubject.value!!


    /**
     * Each setter triggers observers at once, so observeCanSubmit can emit intermediate results
     * while the defaults are being restored one by one.
     */
    fun reset() {
        setInitLoadState(defaultInitLoadState)
        setErrorInfo(defaultErrorInfo)
        setContentInfo(defaultContentInfo)
        setExternalScreenName("")
    }

    fun setInitLoadState(state: InitLoadState) {
        initLoadStateSubject.onNext(state)
    }

    fun setErrorInfo(th: Throwable) {
        errorInfoSubject.onNext(th)
    }

    fun setContentInfo(accountInfo: AccountInfo) {
        contentInfoSubject.onNext(accountInfo)
    }

    fun setExternalScreenName(screenName: String) {
        externalScreenNameSubject.onNext(screenName)
    }


    fun getInitLoadStateSubject(): BehaviorSubject<InitLoadState> = initLoadStateSubject

    fun getContentInfoSubject(): BehaviorSubject<AccountInfo> = contentInfoSubject

    fun getErrorInfoSubject(): BehaviorSubject<Throwable> = errorInfoSubject

    fun getExternalScreenNameSubject(): BehaviorSubject<String> = externalScreenNameSubject


    // Submitting is allowed once loaded and the entered screen name differs from the current one
    fun observeCanSubmit(): Observable<Boolean> {
        // This emits on subscribe because every subject already has a value. For example, with
        // state SUCCESS and a loaded screenName "abc", entering "abd" gives true and entering
        // "abc" gives false.
        return Observable.combineLatest(initLoadStateSubject, contentInfoSubject, externalScreenNameSubject,
                Function3<InitLoadState, AccountInfo, String, Boolean> { initLoadState, accountInfo, externalScreenNameHolder ->
                    initLoadState == InitLoadState.SUCCESS
                            && externalScreenNameHolder != accountInfo.screenName
                })
    }
}
