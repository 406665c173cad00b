package com.vk.superapp.multiaccount.impl

import com.vk.auth.multiaccount.`MultiAccountSwitcherContract$StateLoading` as StateLoading
import com.vk.bridges.AuthBridgeProvider
import com.vk.log.L
import com.vk.superapp.multiaccount.api.MultiAccountEntryPoint
import com.vk.superapp.multiaccount.api.MultiAccountUser
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import xsna.MultiAccountAnalytics
import xsna.MultiAccountInteractor
import xsna.MultiAccountSwitcherContract

/**
 * Loads the accounts into the switcher and acts on its rows: switches to an account, removes one,
 * or sends one that must sign in again to the sign-in screen.
 */
internal class MultiAccountSwitcherPresenter(
    private val interactor: MultiAccountInteractor,
    private val resourceProvider: MultiAccountResourceProvider,
    private val scheduleOnUi: Scheduler,
    private val analytics: MultiAccountAnalytics
) {
    private var view: MultiAccountSwitcherContract? = null
    private var entryPoint = MultiAccountEntryPoint.SETTINGS
    private var state = MultiAccountSwitcherState(StateLoading.LOADING, emptyList())
    private var loading: Disposable? = null

    fun setEntryPoint(point: MultiAccountEntryPoint) {
        entryPoint = point
    }

    fun attach(view: MultiAccountSwitcherContract) {
        this.view = view
        load()
    }

    fun detach() {
        loading?.dispose()
        view = null
    }

    private fun load() {
        render(state.copy(loadingState = StateLoading.LOADING))
        loading?.dispose()
        loading = interactor.accounts()
            .observeOn(scheduleOnUi)
            .subscribe({ accounts ->
                render(MultiAccountSwitcherState(StateLoading.NOT_LOADING, accounts))
            }, { th ->
                L.e(th, "accounts load failed")
                render(state.copy(loadingState = StateLoading.NOT_LOADING))
            })
    }

    private fun render(state: MultiAccountSwitcherState) {
        this.state = state
        view?.setState(state)
    }

    /**
     * An account without a token goes to the sign-in screen instead.
     */
    fun switchAccount(account: MultiAccountUser) {
        val view = view ?: return
        if (interactor.switchTo(resourceProvider.context, account.data.userId)) {
            analytics.onSwitch(view.screen(), entryPoint)
            view.dismiss()
        } else {
            view.openEntryPoint(entryPoint)
        }
    }

    /**
     * Removing the signed-in account (the first row) ends its session: the next account becomes the
     * current one, or, with none that can, the user goes to the sign-in screen.
     */
    fun removeAccount(account: MultiAccountUser) {
        if (account.data.userId != state.accounts.firstOrNull()?.data?.userId) {
            interactor.remove(account.data.userId)
            return load()
        }
        AuthBridgeProvider.get().logout("multiaccount", true)
        val next = state.accounts.getOrNull(1)
        if (next == null || !interactor.switchTo(resourceProvider.context, next.data.userId)) view?.openEntryPoint(entryPoint)
        interactor.remove(account.data.userId)
        view?.dismiss()
    }

    /**
     * The account is forgotten and the user signs in to it anew.
     */
    fun logout(account: MultiAccountUser) {
        interactor.remove(account.data.userId)
        val view = view ?: return
        view.dismiss()
        view.openEntryPoint(entryPoint)
    }

    fun close() {
        loading?.dispose()
    }
}
