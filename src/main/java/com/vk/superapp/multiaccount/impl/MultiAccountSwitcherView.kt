/*
 * Shows the accounts the user can switch to, with a centred progress bar that replaces the list
 * while loading. The view builds its presenter and resolves its router from the multi-account
 * component found for this view. The adapter reports taps through `switcherCallbacks`, and each
 * tap becomes a presenter call. The presenter sends back states through `setState`, which picks
 * the visible child, fills the list and passes the state on to an optional listener. The presenter
 * is attached and detached with the window, and dismissal and the analytics screen both come from
 * the enclosing `MultiAccountSwitcherFragment`.
 */
package com.vk.superapp.multiaccount.impl

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.extensions.setGone
import com.vk.core.extensions.setVisible
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.superapp.R
import com.vk.superapp.core.utils.Logger
import com.vk.superapp.multiaccount.api.MultiAccountEntryPoint
import com.vk.superapp.multiaccount.api.MultiAccountUser
import xsna.ContextColors
import xsna.DependencyResolver
import xsna.MultiAccountComponent
import xsna.MultiAccountConfig
import xsna.MultiAccountSwitcherCallbacks
import xsna.MultiAccountSwitcherContract
import xsna.ScopeProvider
import xsna.StateRenderer
import shared.ContextWrappers as ThemeWrapper
import xsna.ThreadUtils

/**
 * Shows the accounts that can be switched to, with a progress bar while they are loading.
 */
internal class MultiAccountSwitcherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    ThemeWrapper.wrap(context),
    attrs,
    defStyleAttr
), MultiAccountSwitcherContract, StateRenderer {

    /**
     * Resolved lazily, so the component is looked up for the router only when `openEntryPoint` or
     * `openAccounts` first runs.
     */
    private val router by lazy {
        DependencyResolver.resolve<MultiAccountComponent>(ScopeProvider.of(this)).router()
    }

    /**
     * Built while the view is constructed; the component is resolved once for the interactor and
     * again for analytics.
     */
    private val presenter = MultiAccountSwitcherPresenter(
        interactor = DependencyResolver.resolve<MultiAccountComponent>(ScopeProvider.of(this))
            .interactor(),
        resourceProvider = MultiAccountResourceProvider(this.context),
        scheduleOnUi = MultiAccountConfig.instance.mainScheduler(),
        analytics = DependencyResolver.resolve<MultiAccountComponent>(ScopeProvider.of(this))
            .analytics()
    )

    private val progressBar: ProgressBar
    private val adapter: MultiAccountSwitcherAdapter
    private val recyclerView: RecyclerView

    /**
     * Set through `setStateListener` and called after every `setState`. It is cleared on detach so
     * the view does not keep the listener afterwards.
     */
    private var stateListener: ((MultiAccountSwitcherState) -> Unit)? = null

    /**
     * The adapter reports item actions here, and each one goes to the matching presenter method.
     */
    private val switcherCallbacks = object : MultiAccountSwitcherCallbacks {
        override fun onSwitch(account: MultiAccountUser) {
            presenter.switchAccount(account)
        }

        override fun onRemove(account: MultiAccountUser) {
            presenter.removeAccount(account)
        }

        override fun onClose() {
            // The host fragment is dismissed before the presenter is told about the close.
            dismiss()
            presenter.close()
        }

        override fun onLogout(account: MultiAccountUser) {
            presenter.logout(account)
        }
    }

    init {
        val container = FrameLayout(this.context).apply {
            layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        addView(container)

        // Indeterminate spinner tinted with the theme's `progressColor` attribute, 32 dp square
        // and centred. It stays gone until a state reports loading.
        progressBar = with(ProgressBar(this.context)) {
            val color =
                ContextColors.resolve(this.context, R.attr.progressColor)
            isIndeterminate = true
            indeterminateTintList = ColorStateList.valueOf(color)
            indeterminateTintMode = PorterDuff.Mode.SRC_IN

            layoutParams = LayoutParams(Screen.dp(32), Screen.dp(32), Gravity.CENTER)
            setGone()

            this
        }

        adapter = MultiAccountSwitcherAdapter(switcherCallbacks)

        // The list gets this view's `attrs` and `defStyleAttr` and a fixed id. It stacks
        // vertically and has over-scroll effects turned off.
        recyclerView = RecyclerView(this.context, attrs, defStyleAttr).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER)
            layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            adapter = this@MultiAccountSwitcherView.adapter
            isNestedScrollingEnabled = true
            overScrollMode = OVER_SCROLL_NEVER
            id = R.id.recycler
        }

        // Both children share one container, and `setState` keeps only one of them visible at a
        // time.
        container.addView(progressBar)
        container.addView(recyclerView)
    }

    override fun openEntryPoint(point: MultiAccountEntryPoint) {
        router.openEntryPoint(context, point)
    }

    override fun openAccounts(accounts: List<UserId>, point: MultiAccountEntryPoint) {
        router.openAccounts(context, accounts, point)
    }

    /**
     * `findFragment` throws when this view is not inside a `MultiAccountSwitcherFragment`. In that
     * case the error is logged and `NOWHERE` is returned as the screen.
     */
    override fun screen(): SchemeStatSak.EventScreen {
        return try {
            FragmentManager.findFragment<MultiAccountSwitcherFragment>(this).screenEvent()
        } catch (ex: Exception) {
            Logger.error("Could not find fragment MultiAccountSwitcherFragment")
            SchemeStatSak.EventScreen.NOWHERE
        }
    }

    /**
     * If the fragment cannot be found, dismissal does nothing beyond logging an error.
     */
    override fun dismiss() {
        try {
            FragmentManager.findFragment<MultiAccountSwitcherFragment>(this).dismiss()
        } catch (ex: Exception) {
            Logger.error("Could not find fragment MultiAccountSwitcherFragment")
        }
    }

    fun setStateListener(listener: (MultiAccountSwitcherState) -> Unit) {
        stateListener = listener
    }

    /**
     * Each attach re-attaches the presenter, and `onDetachedFromWindow` detaches it again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The adapter reloads its items 100 ms after the configuration change, not inside this
        // callback.
        ThreadUtils.postDelayed({
            refreshAdapter()
        }, 100L)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateListener = null
        presenter.detach()
    }

    fun setFrom(point: MultiAccountEntryPoint) {
        presenter.setEntryPoint(point)
    }

    override fun setState(state: MultiAccountSwitcherState) {
        // With `isLoading` true the spinner shows and the list hides; with it false the reverse
        // happens. Items are submitted in both cases, so the list is already filled when loading
        // ends.
        progressBar.setVisible(state.loadingState.isLoading)
        recyclerView.setVisible(!state.loadingState.isLoading)
        adapter.submitItems(MultiAccountSwitcherAdapter.from(state.accounts))
        stateListener?.invoke(state)
    }

    private fun refreshAdapter() = adapter.reloadItems()
}
