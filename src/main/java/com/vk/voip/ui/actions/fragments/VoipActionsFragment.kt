/*
 * Hosts a bottom sheet of in-call actions and wires it to call state through RxJava. In onCreate
 * an ActionsStore is built and sent an Initial update. createContentView then builds the
 * ActionsView, merges the store's states with the handler's results into view states, and routes
 * view events both to the store and to per-event handlers that open other sheets, popups or
 * virtual-background flows. All subscriptions share one CompositeDisposable: it is cleared when
 * the view is destroyed and disposed when the fragment is destroyed.
 */
package com.vk.voip.ui.actions.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import b43.VoipDependencies
import com.vk.im.ui.components.viewcontrollers.popup.Popup
import com.vk.log.L
import com.vk.voip.ui.VoipViewModelState
import com.vk.voip.ui.actions.feature.VoipActionsFeatureState
import com.vk.voip.ui.broadcast.fragments.config.BroadcastConfigFragment
import com.vk.voip.ui.broadcast.fragments.info.StreamInfoFragment
import com.vk.voip.ui.utils.StaticBottomSheetFragment
import com.vk.voip.ui.vmoji.view.VoipVmojiFragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.vk.core.extensions.addTo
import shared.subscribeBy
import j53.VoipFacade
import com.vk.im.R
import k53.ActionsStore
import k53.ActionsUpdate
import l53.ActionMapper
import l53.StateReducer
import management.ManagementFeatureFactory
import management.ManagementState
import m53.ActionsView
import m53.ActionsViewState
import m53.ViewEvent
import themes.AppComponents
import qh0.LocalizedContext
import r53.ActionsCommand
import r53.ActionsFactory
import r53.ActionsHandler
import r53.ActionsResult
import t53.StreamInfoConfig
import u81.PopupManager
import schedulers.RxSchedulers as SchedulerProvider

class VoipActionsFragment : StaticBottomSheetFragment() {

    companion object Launcher {
        /**
         * Shows a fresh sheet tagged with the class's simple name.
         */
        fun show(manager: FragmentManager) {
            val fragment = VoipActionsFragment()
            fragment.showSheet(manager, VoipActionsFragment::class.java.simpleName)
        }
    }

    private val stateReducer = StateReducer()

    private val actionMapper = ActionMapper()

    /**
     * Built on first access with requireContext(), so it can only be reached while the fragment is
     * attached.
     */
    private val popupManager by lazy {
        PopupManager(requireContext())
    }

    /**
     * Cleared in onDestroyView so a rebuilt view can reuse it, and disposed in onDestroy, after
     * which RxJava disposes any newly added subscription at once.
     */
    private val disposables = CompositeDisposable()

    private var actionsStore: ActionsStore? = null

    private var actionsHandler: ActionsHandler? = null

    private var actionsView: ActionsView? = null

    // region Lifecycle

    override fun onAttach(context: Context) {
        // The base class gets a LocalizedContext built from the raw context and the app locale,
        // not the raw context itself.
        super.onAttach(LocalizedContext(context, AppComponents.get().locale()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The activity supplier is a lambda, so requireActivity() runs only when the store asks
        // for it, not at construction.
        actionsStore = ActionsStore(
            activitySupplier = { requireActivity() },
            callProvider = VoipFacade.callProvider(),
            mlModels = VoipFacade.mlModels(),
            settings = VoipDependencies.settings(),
        ).also { store ->
            store.dispatch(
                action = ActionsUpdate.Initial
            )
        }

        actionsHandler = ActionsFactory.create()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ActionsView(inflater, container)
        subscribeToState()
        // Binding happens only if both objects from onCreate are still set; if either is null, no
        // view state is ever rendered.
        actionsStore?.also { store ->
            actionsHandler?.also { handler ->
                bindStoreAndHandler(
                    store = store,
                    handler = handler
                )
            }
        }
        subscribeToViewEvents(view)
        // The stream-info entry is shown only while the management state is
        // ManagementState.Loaded; any other state hides it again.
        ManagementFeatureFactory.instance.create().states().observeOn(SchedulerProvider.main())
            .subscribe { view.showStreamInfo(it is ManagementState.Loaded) }.addTo(disposables)
        actionsView = view
        return view.root()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The store is released and dropped before popups and subscriptions, so later events
        // reaching dispatchAction find no store.
        actionsStore?.release()
        actionsStore = null

        actionsHandler = null

        getPopupManager().dismissAll()
        disposables.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The view is released here, but the store and handler live until onDestroy, so they
        // outlive a view rebuild.
        actionsView?.release()
        actionsView = null

        disposables.clear()
    }

    // endregion

    // region State

    private fun subscribeToState() {
        // Idle states are filtered out; every other state emission triggers updateSheet, whatever
        // its content.
        VoipFacade.observeState()
            .filter(::isStateReady)
            .subscribe(::handleStateChange)
            .addTo(disposables)
    }

    private fun isStateReady(state: VoipViewModelState): Boolean {
        return !state.isIdle()
    }

    private fun handleStateChange(state: VoipViewModelState) {
        updateSheet()
    }

    // endregion

    // region Panel

    private fun bindStoreAndHandler(
        store: ActionsStore,
        handler: ActionsHandler,
    ) {
        // combineLatest emits nothing until both the store and the handler have emitted once.
        // After that, a new value from either is reduced together with the latest value of the
        // other, so one handler result can be combined with several store states.
        Observable.combineLatest(
            /* source1 = */ store.states(),
            /* source2 = */ handler.results(),
            /* combineFunction = */ { state: VoipActionsFeatureState, result: ActionsResult ->
                stateReducer.reduce(
                    state = state,
                    result = result
                )
            }
        )
            .observeOn(SchedulerProvider.main())
            .subscribe(::renderViewState)
            .addTo(disposables)
    }

    /**
     * A view state that arrives while no view exists is dropped.
     */
    private fun renderViewState(viewState: ActionsViewState) {
        actionsView?.render(viewState)
    }

    private fun subscribeToViewEvents(
        view: ActionsView,
    ) {
        // Every event goes to dispatchAction first; the subscriptions below take the same stream
        // again, so one event can also trigger a dedicated handler and the sheet update.
        view.events()
            .observeOn(SchedulerProvider.main())
            .subscribe {
                dispatchAction(it)
            }
            .addTo(disposables)

        view.events()
            .ofType(ViewEvent.VirtualBackground::class.java)
            .observeOn(SchedulerProvider.main())
            .subscribe(::handleVirtualBackgroundEvent)
            .addTo(disposables)

        view.events()
            .ofType(ViewEvent.VirtualBackgroundSettings::class.java)
            .observeOn(SchedulerProvider.main())
            .subscribe(::handleVirtualBackgroundSettingsEvent)
            .addTo(disposables)

        view.events()
            .ofType(ViewEvent.Settings::class.java)
            .subscribe(::handleSettingsEvent)
            .addTo(disposables)

        view.events()
            .ofType(ViewEvent.Vmoji::class.java)
            .subscribe(::handleVmojiEvent)
            .addTo(disposables)

        view.events()
            .ofType(ViewEvent.StreamInfo::class.java)
            .subscribe(::handleStreamInfoEvent)
            .addTo(disposables)

        view.events()
            .ofType(ViewEvent.BroadcastConfig::class.java)
            .subscribe(::handleBroadcastConfigEvent)
            .addTo(disposables)

        view.events()
            .ofType(ViewEvent.ExitPopup::class.java)
            .subscribe(::handleExitPopupEvent)
            .addTo(disposables)

        // A VirtualBackground event, for example, reaches the mapper, starts the ML model check
        // and also triggers updateSheet through this subscription.
        view.events()
            .filter(::isPanelEvent)
            .observeOn(SchedulerProvider.main())
            .subscribe(::handleCloseEvent)
            .addTo(disposables)
    }

    /**
     * Only these ten event types trigger updateSheet through handleCloseEvent; Settings, Vmoji,
     * StreamInfo and BroadcastConfig call updateSheet in their own handlers instead.
     */
    private fun isPanelEvent(event: ViewEvent): Boolean {
        return when (event) {
            is ViewEvent.VirtualBackground -> true
            is ViewEvent.Camera -> true
            is ViewEvent.Audio -> true
            is ViewEvent.Mic -> true
            is ViewEvent.Speaker -> true
            is ViewEvent.Screen -> true
            is ViewEvent.Hangup -> true
            is ViewEvent.VirtualBackgroundSettings -> true
            is ViewEvent.Reaction -> true
            is ViewEvent.Chat -> true
            else -> false
        }
    }

    private fun handleCloseEvent(event: ViewEvent) {
        updateSheet()
    }

    private fun dispatchAction(event: ViewEvent) {
        // The mapper returns null for events that have no store action, and these are skipped.
        val action = actionMapper.map(event) ?: return
        actionsStore?.dispatch(action)
    }

    private fun handleVirtualBackgroundEvent(event: ViewEvent.VirtualBackground) {
        checkMlModelsLoaded()
    }

    private fun handleVirtualBackgroundSettingsEvent(event: ViewEvent.VirtualBackgroundSettings) {
        openVirtualBackgroundSettings()
    }

    private fun handleSettingsEvent(event: ViewEvent.Settings) {
        VoipFacade.analytics().logSettingsClick()
        // Passes false here, while handleBroadcastConfigEvent opens the same fragment with true.
        BroadcastConfigFragment.show(parentFragmentManager, false)
        updateSheet()
    }

    private fun handleVmojiEvent(event: ViewEvent.Vmoji) {
        VoipVmojiFragment.show(parentFragmentManager)
        updateSheet()
    }

    private fun handleStreamInfoEvent(event: ViewEvent.StreamInfo) {
        // Logs the same settings-click event as handleSettingsEvent.
        VoipFacade.analytics().logSettingsClick()
        openStreamInfo()
        updateSheet()
    }

    private fun handleBroadcastConfigEvent(event: ViewEvent.BroadcastConfig) {
        VoipFacade.analytics().logBroadcastStart()
        BroadcastConfigFragment.show(parentFragmentManager, true)
        updateSheet()
    }

    private fun handleExitPopupEvent(event: ViewEvent.ExitPopup) {
        showExitPopup()
    }

    private fun openVirtualBackgroundSettings() {
        // Nothing opens when the facade returns no controller.
        VoipFacade.virtualBackgroundController()?.open(parentFragmentManager)
    }

    private fun checkMlModelsLoaded() {
        // The model check runs on the io scheduler and its result arrives on main. Errors only go
        // to the log; a result goes to openVirtualBackgroundSettingsIfReady.
        Single.fromCallable(::isMlModelsLoaded)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(SchedulerProvider.main())
            .subscribeBy(
                onError = ModelCheckErrorHandler,
                onSuccess = VirtualBackgroundReadyCallback(this),
            )
    }

    private fun isMlModelsLoaded(): Boolean {
        return VoipFacade.mlModels().check()
    }

    private object ModelCheckErrorHandler : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            L.e("can't check whether ml models loaded or not", p1)
        }
    }

    /**
     * Holds a strong reference to the fragment until the Single delivers its result.
     */
    private class VirtualBackgroundReadyCallback(
        private val fragment: VoipActionsFragment,
    ) : (Boolean) -> Unit {

        override fun invoke(virtualBackgroundReady: Boolean) {
            fragment.openVirtualBackgroundSettingsIfReady(virtualBackgroundReady)
        }
    }

    private fun openVirtualBackgroundSettingsIfReady(virtualBackgroundReady: Boolean) {
        // Given a check result r and the current enabled flag e: if r is false, the background is
        // disabled; if r is true and e is false, it is enabled; if both are true, the dialog is
        // shown.
        val voip = VoipFacade
        val enableVirtualBackground = !voip.isVirtualBackgroundEnabled()
        if (!virtualBackgroundReady) {
            voip.disableVirtualBackground()
        } else if (enableVirtualBackground) {
            voip.enableVirtualBackground()
        } else {
            voip.showVirtualBackgroundDialog()
        }
    }

    private fun openStreamInfo() {
        // Both strings are resolved through the fragment's context, which is the localized one set
        // in onAttach; the info sheet is opened read-only.
        val streamInfoConfig = StreamInfoConfig(
            title = getString(R.string.voip_stream_info_title),
            subtitle = getString(R.string.voip_stream_info_subtitle),
            isEditable = false,
        )
        StreamInfoFragment.show(parentFragmentManager, streamInfoConfig)
    }

    private fun showExitPopup() {
        // Popup config takes string resource ids
        val config = Popup.Config(
            title = R.string.voip_exit_popup_title,
            message = R.string.voip_exit_popup_message,
            positiveText = R.string.voip_exit_popup_confirm,
            negativeText = R.string.voip_exit_popup_cancel,
        )
        // Only confirmation has a callback. It sends Exit to the handler if that still exists and
        // then closes this sheet; cancelling leaves the sheet open.
        getPopupManager().show(
            config = config,
            onConfirm = {
                actionsHandler?.handle(ActionsCommand.Call.Exit)
                dismiss()
            }
        )
    }

    // endregion

    @JvmName("popupManagerInstance")
    private fun getPopupManager(): PopupManager {
        return popupManager
    }
}
