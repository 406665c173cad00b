/*
 * Hosts the archived-conversations screen: a toolbar, a dialog list fixed to the ARCHIVE filter,
 * and a search panel that is built on first use. onCreateView builds the toolbar, the long-press
 * action sheet and the list, then subscribes to engine sync events. Both the sync events and the
 * list's refresh callback feed updateTitle, which turns the pair (syncState, isRefreshing) into
 * the toolbar title. Clicks in the list or in search results all go through openDialog. The
 * presenters exist only while the view exists and are released and nulled in onDestroyView.
 */
package com.vk.im.ui.fragments

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.vk.core.util.Screen
import com.vk.dto.messages.MsgIdType
import com.vk.im.engine.models.ImBgSyncState
import com.vk.im.engine.models.ProfilesInfo
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.im.engine.models.dialogs.DialogExt
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.im.engine.reporters.DialogsFilterChangeSource
import com.vk.im.ui.components.msg_list.MsgListOpenAtMsgMode
import com.vk.im.ui.components.msg_list.MsgListOpenAtUnreadMode
import com.vk.log.L
import dialogs.DialogActions
import dialogs.DialogsListCallback
import dialogs.DialogsListComponent
import dialogs.DialogsListProvider
import dialogslist.DialogsListView
import com.vk.im.engine.ImEngine
import events.SyncStateEvent
import features.Features
import features.MsgFactories
import com.vk.im.R.drawable as Drawables
import com.vk.im.R.id as Ids
import imui.ImUi
import com.vk.im.R.layout as Layouts
import com.vk.im.R.menu as Menus
import com.vk.im.R.string as Strings
import io.reactivex.android.schedulers.AndroidSchedulers
import com.vk.navigation.Navigator
import network.Network
import resources.ResourceUtils
import search.SearchComponent
import search.SearchMode

/**
 * Окно "Архив"
 */
class ArchiveFragment : ImFragment() {

    /**
     * Navigator entry bound to ArchiveFragment's class, used to open this screen.
     */
    class ArchiveFragmentEntry : Navigator(ArchiveFragment::class.java)

    /**
     * The list view, presenter and action sheet are created in onCreateView and set back to null
     * in onDestroyView, so they are null whenever no view exists.
     */
    private var listPresenter: DialogsListView? = null
    private var dialogsPresenter: DialogsListComponent? = null
    private var dialogActions: DialogActions? = null
    /**
     * Stays null until the search menu item is first tapped; see getSearchPresenter.
     */
    private var searchPresenter: SearchComponent? = null

    private val imEngine = ImUi.get()
    private var isRefreshing = false
    /**
     * Last title chosen by updateTitle; initToolbar reads it when it builds the toolbar.
     */
    private var titleRes = Strings.archive_title
    /**
     * Starts at CONNECTED so that, before any sync event arrives, the title depends only on
     * isRefreshing.
     */
    private var syncState: ImBgSyncState = ImBgSyncState.CONNECTED

    private inner class ArchiveListListener : DialogsListCallback {
        override fun onListHidden() {}

        override fun onListShown() {}

        override fun onFilterChanged(filter: DialogsFilter, source: DialogsFilterChangeSource) {}

        override fun onDialogClick(dialogExt: DialogExt) {
            openDialog(dialogExt, source = "list_archive")
        }

        override fun onDialogLongClick(dialogExt: DialogExt) {
            dialogActions?.showActions(dialogExt)
        }

        /**
         * Keeps the flag even when there is no view; the title update is posted so it runs on the
         * view's thread, and it is skipped if the view is gone.
         */
        override fun onRefreshStateChanged(isRefreshing: Boolean) {
            this@ArchiveFragment.isRefreshing = isRefreshing
            view?.post { updateTitle() }
        }
    }

    /**
     * Returning true consumes the back press after the fragment finishes.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        dialogsPresenter?.onConfigurationChanged(newConfig)
    }

    /**
     * initDialogActions must run before initDialogsList, because DialogsListView receives
     * dialogActions at construction and would otherwise get null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentView = inflater.inflate(Layouts.archive_fragment, container, false) as ViewGroup

        initToolbar(fragmentView)
        initDialogActions()
        initDialogsList(fragmentView)
        subscribeToSyncState()

        return fragmentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the callback before release so a late list event cannot reach
        // ArchiveListListener after teardown.
        dialogsPresenter?.setCallback(null)
        (dialogsPresenter?.getListView() as DialogsListView?)
        dialogsPresenter?.release()
        dialogsPresenter = null
        listPresenter?.destroyView()
        listPresenter = null
        dialogActions?.dismiss()
        dialogActions = null
        searchPresenter?.destroy()
        searchPresenter = null
    }

    override fun onPause() {
        super.onPause()
        setAdapterActive(active = false)
    }

    override fun onResume() {
        super.onResume()
        setAdapterActive(active = true)
    }

    private fun getToolbar(): Toolbar? {
        return view?.findViewById(Ids.toolbar)
    }

    /**
     * Builds the search component on the first call and caches it in searchPresenter; later calls
     * return the same instance until onDestroyView destroys it. It calls requireView, so it must
     * only run while the view exists, as it does from the toolbar click.
     */
    private fun getSearchPresenter(): SearchComponent {
        var presenter = searchPresenter
        if (presenter == null) {
            val rootView = requireView() as ViewGroup
            presenter = SearchComponent(
                imStore,
                imConfig.searchConfig(),
                requireActivity(),
                SearchMode.Archive
            )
            presenter.setCallback(object: SearchComponent.Callback {
                override fun onSearchClosed() {
                    // ignored
                }

                override fun onMsgClick(
                    dialog: Dialog,
                    msgId: Int,
                    name: CharSequence?
                ) {
                    // Message results carry only the Dialog, so it is wrapped with a new
                    // ProfilesInfo() and opened at msgId instead of at the unread position.
                    openDialog(
                        dialogExt = DialogExt(dialog, ProfilesInfo()),
                        msgId = msgId,
                        source = "message_search",
                        fromSearch = true
                    )
                }

                override fun onConversationClick(
                    dialog: Dialog,
                    profiles: ProfilesSimpleInfo
                ) {
                    openDialog(DialogExt(dialog, ProfilesInfo(profiles)), source = "conversations_search")
                }
            })
            // Attaches to the fragment root as the toolbar holder and inflates into the
            // search_stub placeholder, with no coordinator.
            presenter.attach(
                context = requireContext(),
                toolbarVh = rootView,
                toolbarStub = rootView.findViewById(Ids.search_stub),
                coordinator = null
            )
            searchPresenter = presenter
        }

        return presenter
    }

    private fun initDialogActions() {
        dialogActions = DialogActions(requireActivity(), imStore)
    }

    private fun initDialogsList(fragmentView: ViewGroup) {
        // The two lambdas are passed as functions rather than values, so the provider reads the
        // experiment, feature and settings flags each time it invokes them. The extra event
        // collector needs the experiment flag and the messages feature, and in addition either a
        // non-limited feature set or an enabled engine config.
        val dialogsProvider = DialogsListProvider(
            context = requireActivity(),
            imEngine = imEngine,
            msgFactory = MsgFactories.get(),
            canInteract = true,
            checkBirthday = false,
            showLastMsg = true,
            compact = imConfig.listSettings().isCompact(),
            showDialogSettings = settings.showDialogSettings(),
            sortAsc = true,
            extraEventCollectorEnabledFun = {
                imStore.experiments().isExtraEventCollectorEnabled() &&
                    Features.get().messages().isEnabled() &&
                    (!Features.isLimited(Features.get()) || ImEngine.get().config().isEnabled())
            },
            adsDebugFun = {
                settings.isAdsDebugEnabled()
            },
            enabledFun = ArchiveFragmentEnabledCheck
        )

        val viewPool = imEngine.views().dialogs().viewPool()
        val inflater = imEngine.views().dialogs().inflater()

        // Layout options come from the provider, so the list view and the presenter share one
        // configuration.
        val listPresenter = DialogsListView(viewPool, inflater, imConfig, imEngine, dialogActions, dialogsProvider.options())
        listPresenter.inflate(fragmentView.findViewById(Ids.dialogs_stub))
        this.listPresenter = listPresenter

        // The presenter hides filters and the header and is locked to DialogsFilter.ARCHIVE, so it
        // shows only archived dialogs.
        val dialogsPresenter = DialogsListComponent(dialogsProvider)
        dialogsPresenter.setFiltersVisible(false)
        dialogsPresenter.setHeaderVisible(false)
        dialogsPresenter.setOnlineVisible(imConfig.listSettings().isOnlineVisible(null))
        dialogsPresenter.setUnreadVisible(!imConfig.listSettings().isUnreadHidden(null))
        dialogsPresenter.setFilter(DialogsFilter.ARCHIVE)
        dialogsPresenter.setListView(listPresenter)
        dialogsPresenter.setCallback(ArchiveListListener())
        this.dialogsPresenter = dialogsPresenter
    }

    private fun initToolbar(fragmentView: ViewGroup) {
        val toolbarVh: Toolbar = fragmentView.findViewById(Ids.toolbar)

        toolbarVh.setTitle(titleRes)
        // Tablets get no back arrow; on other screens tapping the arrow finishes with result 0.
        toolbarVh.navigationIcon = if (Screen.isTablet(requireActivity())) null else ResourceUtils.getDrawable(
            toolbarVh.context,
            Drawables.ic_back
        )
        toolbarVh.setNavigationOnClickListener {
            finishWithResult(0)
        }

        toolbarVh.inflateMenu(Menus.archive)
        val menu = toolbarVh.menu
        val numItems = menu.size()
        // Inflates the shared archive menu but keeps only the search item visible.
        for (i in 0 until numItems) {
            val item = menu.getItem(i)
            if (item.itemId != Ids.search) {
                item.isVisible = false
            }
        }

        toolbarVh.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                Ids.search -> {
                    val presenter = getSearchPresenter()
                    presenter.showSearch()
                    true
                }
                else -> false
            }
        }
    }

    private fun openDialog(dialogExt: DialogExt, msgId: Int? = null, source: String = "unknown", fromSearch: Boolean = false) {
        // With no msgId the chat opens at the unread position; with msgId = 42 it opens at
        // MsgListOpenAtMsgMode(VK_ID, 42).
        val mode = msgId?.let { MsgListOpenAtMsgMode(MsgIdType.VK_ID, it) } ?: MsgListOpenAtUnreadMode.DEFAULT
        imConfig.navigator().open(requireActivity(), dialogExt.id, dialogExt, openMode = mode, fromSearch = fromSearch, entryPoint = source)
    }

    /**
     * imConfig, imStore and settings are getters, so every access reads the engine's current
     * objects again.
     */
    private val imConfig
        get() = imEngine.config()

    private val imStore
        get() = imEngine.store()

    private val settings
        get() = imEngine.settings().get()

    private fun subscribeToSyncState() {
        // Events are delivered on the main thread because the handler touches the toolbar; errors
        // are only logged.
        val disposable = imStore.events()
            .ofType(SyncStateEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { stateEvent ->
                    syncState = stateEvent.state
                    updateTitle()
                },
                { e ->
                    L.error(e)
                }
            )
        disposable.disposeOnDestroy(this)
    }

    private fun updateTitle() {
        // Sync state takes priority over the list's refresh flag. REFRESHING always shows
        // "updating". CONNECTED or REFRESHED shows "updating" only while isRefreshing is true, and
        // the archive title otherwise. DISCONNECTED with no network shows waiting_for_network, and
        // with a network it shows connecting.
        titleRes = when (syncState) {
            ImBgSyncState.REFRESHING -> Strings.updating
            ImBgSyncState.CONNECTED, ImBgSyncState.REFRESHED -> if (isRefreshing) Strings.updating else Strings.archive_title
            ImBgSyncState.DISCONNECTED, ImBgSyncState.CONNECTING -> if (Network.isAvailable()) Strings.connecting else Strings.waiting_for_network
            else -> Strings.connecting
        }
        getToolbar()?.setTitle(titleRes)
    }

    /**
     * Ties the presenter's resume and pause to onResume and onPause.
     */
    private fun setAdapterActive(active: Boolean) {
        if (active) {
            dialogsPresenter?.resume()
        } else {
            dialogsPresenter?.pause()
        }
    }

    /**
     * Passed to the provider as enabledFun; every call returns Features.isLimited for the current
     * Features.get().
     */
    private object ArchiveFragmentEnabledCheck : Function0<Boolean> {
        override fun invoke(): Boolean {
            return Features.isLimited(Features.get())
        }
    }
}
