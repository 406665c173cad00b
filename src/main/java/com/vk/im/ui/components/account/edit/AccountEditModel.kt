/*
 * Holds the state of the account edit screen in seeded BehaviorSubjects: the load state, the
 * error, the loaded account info, and the avatar and names the user is editing (the external
 * values). Setters push values, getters read the latest one, and the observe methods emit only
 * changes. Derived streams check that both names are filled and that the edited fields differ from
 * the loaded info, and the two together decide whether saving is enabled. reset restores the load
 * state, error and content but leaves the three edited values untouched.
 */
package com.vk.im.ui.components.account.edit

import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.account.AccountInfo
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.subjects.BehaviorSubject

class AccountEditModel {

    companion object {
        private val defaultInitLoadState = InitLoadState.LOADING
        /**
         * Shared placeholder; Throwable compares by identity, so only a different instance
         * re-emits.
         */
        private val defaultErrorInfo = Throwable()
        /**
         * Also seeds the three edited subjects, so before any edits they match the default content
         * and no changes are reported.
         */
        private val defaultContentInfo = AccountInfo()
    }

    enum class InitLoadState { LOADING, ERROR, SUCCESS }

    private val initLoadStateSubject = BehaviorSubject.createDefault(defaultInitLoadState)
    private val errorInfoSubject = BehaviorSubject.createDefault(defaultErrorInfo)
    private val contentInfoSubject = BehaviorSubject.createDefault(defaultContentInfo)

    private val externalAvatar = BehaviorSubject.createDefault(defaultContentInfo.avatar)
    private val externalFirstName = BehaviorSubject.createDefault(defaultContentInfo.firstName)
    private val externalLastName = BehaviorSubject.createDefault(defaultContentInfo.lastName)


    /**
     * The !! relies on every subject starting with a default and never being completed.
     */
    fun getContentInfo() = contentInfoSubject.value!!

    fun getExternalAvatar() = externalAvatar.value!!

    fun getExternalFirstName() = externalFirstName.value!!

    fun getExternalLastName() = externalLastName.value!!

    fun reset() {
        setInitLoadState(defaultInitLoadState)
        setErrorInfo(defaultErrorInfo)
        setContentInfo(defaultContentInfo)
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

    fun setExternalAvatar(avatar: ImageList) {
        this.externalAvatar.onNext(avatar)
    }

    fun setExternalFirstName(firstName: String) {
        this.externalFirstName.onNext(firstName)
    }

    fun setExternalLastName(lastName: String) {
        this.externalLastName.onNext(lastName)
    }

    fun observeInitLoadState(): Observable<InitLoadState> {
        return initLoadStateSubject.distinctUntilChanged()
    }

    fun observeContentInfo(): Observable<AccountInfo> {
        return contentInfoSubject.distinctUntilChanged()
    }

    fun observeErrorInfo(): Observable<Throwable> {
        return errorInfoSubject.distinctUntilChanged()
    }

    fun observeExternalAvatar(): Observable<ImageList> {
        return externalAvatar.distinctUntilChanged()
    }

    fun observeExternalFirstName(): Observable<String> {
        return externalFirstName.distinctUntilChanged()
    }

    fun observeExternalLastName(): Observable<String> {
        return externalLastName.distinctUntilChanged()
    }

    /**
     * combineLatest emits on subscription because both subjects are seeded, and again on each name
     * change; for example, "Ann" with "  " gives false.
     */
    fun observeNamesFilled(): Observable<Boolean> {
        return Observable.combineLatest(externalFirstName, externalLastName, NamesFilledCombiner).distinctUntilChanged()
    }

    /**
     * Names are trimmed before the comparison but the avatar is compared with equals as is; for
     * example, a loaded name "Ann" edited to "Ann " counts as unchanged.
     */
    fun observeHasChanges(): Observable<Boolean> {
        return Observable.combineLatest(
            externalAvatar, externalFirstName, externalLastName,
            object : Function3<ImageList, String, String, Boolean> {
                override fun apply(avatar: ImageList, firstName: String, lastName: String): Boolean {
                    // The content is read when the function runs, not subscribed to, so calling
                    // setContentInfo alone does not recompute this stream; only a change to an
                    // edited field does.
                    val contentInfo = getContentInfo()
                    return avatar != contentInfo.avatar ||
                            firstName.trim() != contentInfo.firstName ||
                            lastName.trim() != contentInfo.lastName
                }
            }
        ).distinctUntilChanged()
    }

    /**
     * True only when both names are non-blank and at least one edited field differs from the
     * loaded info.
     */
    fun observeSaveEnabled(): Observable<Boolean> {
        return Observable.combineLatest(observeNamesFilled(), observeHasChanges(), SaveEnabledCombiner).distinctUntilChanged()
    }

}
