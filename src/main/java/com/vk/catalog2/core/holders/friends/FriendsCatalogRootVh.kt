/*
 * Runs the friends catalog screen, which has a search mode. A state controller switches between
 * loading, error, default list and search states. Each switch passes through setState and
 * onStateChanged, which pause or resume the default list's lifecycle delegate, reset filters and
 * the keyboard, and toggle the search bar and list expansion. Queries from the search bar, voice
 * search or setSearchQuery go to one presenter that reads the shared SearchParamsHolder, and
 * search-parameter events update that holder only while the screen is resumed. A counters
 * broadcast receiver lives from createView to onDestroyView and reloads the catalog only when the
 * app counters value has moved.
 */
package com.vk.catalog2.core.holders.friends

import a60.CatalogAdapterFactory
import a60.DefaultState
import a60.ErrorState
import a60.LoadingState
import a60.ScreenState
import a60.StateController
import a70.SearchParamsHolder
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.core.fragments.FragmentImpl
import com.vk.core.ui.tracking.UiTracker
import com.vk.core.ui.tracking.UiTrackingScreen
import com.vk.lists.PaginationHelper
import com.vk.dto.common.SearchParams
import com.vk.toggle.Features
import e20.searchFiltersBridge
import e60.FilterHolder
import e60.LifecycleDelegate
import xsna.EventBus as SearchEventBus
import g60.SearchBar
import g60.SearchController
import i40.CatalogEnvironment
import i40.CatalogIds
import i40.CatalogResources
import i40.CatalogRouter
import i40.CatalogStates
import io.reactivex.rxjava3.disposables.Disposable
import xsna.SearchParamsChangedEvent
import jf2.mapToFilterItems
import l60.SearchPresenter
import n50.CatalogEventsSource
import ne0.unregisterReceiverSafe
import com.vk.toggle.FeatureManager
import q50.BlockEvent
import r40.CatalogFactoryParams
import com.vk.core.vc.KeyboardController
import t50.BaseCatalogHolder
import u60.CatalogSource
import u60.Reloader
import u60.SearchStateStore
import uh0.ScreenTrackable
import ye3.AppCounters
import z33.VoiceSearchCallback
import z33.voiceSearchBridge
import xsna.SearchState
import z50.CatalogBlockListener
import z50.CatalogListContainer
import z50.CatalogPresenterCallbacks
import z50.CatalogRefreshTrigger
import z50.CatalogSearchCallbacks

class FriendsCatalogRootVh(
    activity: Activity,
    fragment: FragmentImpl,
    router: CatalogRouter,
    holderClass: Class<out BaseCatalogHolder>? = null,
    bundle: Bundle? = null,
    searchHint: String,
    showImmediately: Boolean,
    isFilterEnabled: () -> Boolean = { false },
    onSearchCleared: () -> Unit,
) : BaseCatalogHolder(bundle, holderClass, activity, router), CatalogBlockListener, StateController.Listener, CatalogPresenterCallbacks, ScreenTrackable {
    // showWithDelay is the inverse of showImmediately. isFilterEnabled is handed over as a
    // function, so it can be evaluated later instead of once here.
    private val searchController: SearchController = SearchController(
        ref = env().router(),
        executor = env().eventsBus(),
        hint = searchHint,
        currentSection = CatalogStates.friends_search_section,
        showWithDelay = !showImmediately,
        isFilterNotificationEnabled = isFilterEnabled,
        onSearchCleared = onSearchCleared
    )
    private val searchParamsHolder = SearchParamsHolder(env().configuration().searchParamsFactory())

    // The holder is passed where CatalogFactoryParams is expected, so the presenter, its catalog
    // source and its adapter factory all read the same params object that onStateChanged resets
    // and subscribeToSearchEvents updates.
    private val presenter = createPresenter(activity, env(), searchParamsHolder)

    private val lifecycleDelegate = LifecycleDelegate(env())

    private val refreshTrigger = CatalogRefreshTrigger()

    private val reloader = env().configuration().createReloader(env())

    // Pull-to-refresh goes straight to the reloader, whatever the current screen state is.
    private val pullRefresh = CatalogSearchCallbacks(this) {
        reloader.reload()
    }

    // Enters SearchState first so onStateChanged switches the bar and list. It then sends the
    // view's current text to the presenter, or an empty string when the view or query is missing.
    private val searchAction: () -> Unit = {
        setState(SearchState)
        presenter.onQueryChanged(searchBar.searchView()?.getQuery().orEmpty())
    }

    // Opens search, then uses runAfterKeyboardHidden to delay the filters sheet, built from the
    // current search params, until the keyboard is gone.
    private val permissionAction: () -> Unit = {
        searchAction()
        runAfterKeyboardHidden {
            searchFiltersBridge().showFilters(activity, fragment.childFragmentManager, getSearchParams())
        }
    }

    // When the filter experiment is enabled, onClickFilter is null, so filter clicks can then only
    // come from the FilterHolder wired in createView.
    private val searchBar = SearchBar(
        onSearchClick = searchAction,
        onBackClicked = {
            env().router().back()
        },
        onVoiceSearchClick = {
            voiceSearchBridge().startVoiceSearch(
                lifecycleHandler(),
                object : VoiceSearchCallback() {
                    override fun onResult(query: String?) {
                        applySearchQuery(query)
                    }

                    // queryPending must be set before a result arrives, because applySearchQuery
                    // ignores results unless the flag is set and the state is SearchState.
                    override fun onStart() {
                        queryPending = true
                        setState(SearchState)
                    }
                }
            )
        },
        onClickFilter = if (ExperimentVariant.isFilterExperimentEnabled()) null else permissionAction,
        onSearchQueryChanged = presenter::onQueryChanged
    )

    // Created in onResume and disposed and nulled in onPause, so parameter events are handled only
    // while resumed.
    private var eventSubscription: Disposable? = null

    // Set once voice search has started; voice results are applied only after that.
    private var queryPending = false

    // Kotlin runs property initializers top to bottom, so this must stay below every property it
    // receives.
    private val stateController: StateController = StateController(lifecycleDelegate, presenter, pullRefresh, refreshTrigger, this)

    // Evaluated once. It is non-null only when the flag is on and the variant index is 1
    // (WithFilter); otherwise every getFilterHolder()?. call does nothing.
    private val filterHolderLazy by lazy {
        if (ExperimentVariant.isFilterExperimentEnabled() && ExperimentVariant.isWithFilter()) {
            FilterHolder()
        } else {
            null
        }
    }

    // listOfNotNull adds the filter holder to the managed views only when it exists.
    private val listContainer = CatalogListContainer(
        env().eventsBus(),
        listOf(searchController, searchBar) + listOfNotNull(getFilterHolder()),
        stateController
    )

    private val countersReceiver = CountersReceiver(reloader)

    // Any BlockEvent from the source closes the environment's filters controller, if there is one.
    override fun subscribeToBlockEvents(source: CatalogEventsSource): Disposable? {
        return source.events().ofType(BlockEvent::class.java).subscribe {
            env().filtersController()?.dismiss()
        }
    }

    // In search the presenter refreshes; in default the list is expanded and then the lifecycle
    // delegate refreshes. Loading and error states do nothing.
    override fun refreshForState() {
        val state = stateController.getState()
        if (state is SearchState) {
            presenter.refreshForState()
        } else if (state is DefaultState) {
            listContainer.setExpanded(true, true)
            lifecycleDelegate.refreshForState()
        }
    }

    // Every action id other than catalog_refresh navigates back.
    override fun onBlockAction(actionId: Int, block: UIBlock) {
        if (actionId == CatalogIds.catalog_refresh) {
            refreshForState()
        } else {
            env().router().back()
        }
    }

    override fun bindBlock(block: UIBlock) {
        listContainer.bindBlock(block)
    }

    fun getFilterHolder(): FilterHolder? = filterHolderLazy

    private fun getSearchParams(): SearchParams = searchParamsHolder.searchParams()

    fun setSearchQuery(query: String) {
        searchController.setQuery(query)
    }

    companion object {

        /**
         * One CatalogSource, backed by a fresh SearchStateStore on the events bus, is shared by
         * the offset-based pagination helper, the adapter factory and the presenter. When the list
         * is empty, the friends_empty string is shown.
         */
        private fun createPresenter(
            context: Context,
            env: CatalogEnvironment,
            params: CatalogFactoryParams
        ): SearchPresenter {
            val configuration = env.configuration()
            val stateStore = SearchStateStore(env.eventsBus())
            val source = CatalogSource(params, configuration.createPagingInfo(env), env, stateStore, false, null)
            val paginationBuilder = PaginationHelper.createWithOffset(source)
                .setEmptyTextProvider { context.getString(CatalogResources.friends_empty) }
            return SearchPresenter(
                catalogFactoryParams = params,
                catalogSource = source,
                adapterFactory = CatalogAdapterFactory(
                    configuration = configuration,
                    paginationBuilder = paginationBuilder,
                    catalogSource = source,
                    environment = env,
                    screenId = CatalogStates.friends_list_screen,
                ),
                filtersController = env.filtersController(),
                options = SearchPresenter.Options(false, true)
            )
        }
    }

    // variantIndex 0 maps to WithoutFilter and 1 to WithFilter. Any other index, or a missing
    // feature, gives null. isFilterExperimentEnabled needs both the flag on and a non-null
    // variant, so the flag on with index 2 returns false.
    enum class ExperimentVariant {
        WithoutFilter,
        WithFilter;

        companion object Companion {

            fun isWithFilter(): Boolean {
                return getVariant() == WithFilter
            }

            fun isFilterExperimentEnabled(): Boolean {
                return Features.Type.FEATURE_NOOB_CATALOG_FRIENDS_FLTR_BTN.isEnabled() && getVariant() != null
            }

            fun getVariant(): ExperimentVariant? {
                return when (FeatureManager.getFeature(Features.Type.FEATURE_NOOB_CATALOG_FRIENDS_FLTR_BTN)?.variantIndex()) {
                    0 -> WithoutFilter
                    1 -> WithFilter
                    else -> null
                }
            }
        }
    }

    // Acts only while the state is SearchState and queryPending is set. A non-null query is
    // written into the search view. Because of the elvis chain, a null query or a missing search
    // view falls through to setState(DefaultState).
    fun applySearchQuery(query: String?) {
        if (stateController.getState() == SearchState && queryPending) {
            query
                ?.let { searchBar.searchView()?.setQuery(it) }
                ?: setState(DefaultState)
        }
    }

    // Registered with a permission string, so only senders holding that permission are delivered.
    // With a null scheduler, onReceive runs on the main thread.
    fun registerCountersReceiver(context: Context) {
        val filter = IntentFilter()
        filter.addAction("com.syvitix.android.COUNTERS_UPDATED")
        context.registerReceiver(
            countersReceiver,
            filter,
            "com.syvitix.android.permission.ACCESS_DATA",
            null
        )
    }

    // Reloads the catalog when the counters broadcast reports a changed value.
    class CountersReceiver(private val reloader: Reloader) : BroadcastReceiver() {
        /**
         * Starts from the counters value at construction. For example, if the stored value is 5
         * and the current value is 7, it stores 7 and reloads; a later broadcast still seeing 7
         * does nothing.
         */
        var lastCounterVersion = AppCounters.current()

        fun refreshIfCountersChanged() {
            if (lastCounterVersion != AppCounters.current()) {
                lastCounterVersion = AppCounters.current()
                reloader.reload()
            }
        }

        /**
         * Only the counters-updated action triggers the check; intents with no action or another
         * action are ignored.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            if (action != null) {
                when (action) {
                    "com.syvitix.android.COUNTERS_UPDATED" -> refreshIfCountersChanged()
                }
            }
        }
    }


    // The receiver is registered before the views exist. reloader.start is deferred with post, so
    // it runs after this method returns the view list.
    override fun createView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        registerCountersReceiver(context())
        val viewList = listContainer.onCreateView(inflater, group, bundle)

        listContainer.setToolbarVisible(true)
        viewList.post { reloader.start(this) }

        setState(LoadingState)

        val newImportText = Features.Type.FEATURE_NOOB_FRIENDS_NEW_IMPORT_TEXT.isEnabled()
        searchBar.setImportText(if (newImportText) CatalogResources.friends_import_new else CatalogResources.friends_import)

        // Connects the filter holder, when present, to the same search-then-filters action the
        // search bar uses outside the experiment.
        getFilterHolder()?.setOnFilterClickListener(permissionAction)
        return viewList
    }

    override fun showLoadingState() = setState(LoadingState)

    override fun showError(error: Throwable) = setState(ErrorState(error))

    override fun onSearchQuery(query: String): Boolean = stateController.onSearchQuery(query)

    override fun getState(): ScreenState = stateController.getState()

    // If the state is unchanged, it returns early so tracking and lifecycle calls are not
    // repeated. Entering search tracks the screen and pauses the list's delegate; any other state
    // resumes it.
    override fun setState(state: ScreenState) {
        if (stateController.getState() == state) {
            return
        }
        stateController.setState(state)
        if (state is SearchState) {
            UiTracker.onScreenShown(this)
            lifecycleDelegate.onPause()
        } else {
            lifecycleDelegate.onResume()
        }
    }

    // paramsDefault is read before any reset, and the filter indicator shows only in search with
    // non-default params. Leaving search with non-default params clears params, presenter filters
    // and filter holder, then resets the search view and hides the keyboard. The list is expanded
    // and scrollable only outside search.
    override fun onStateChanged(state: ScreenState) {
        val isSearch = state is SearchState
        env().searchModeListener()?.onSearchModeChanged(isSearch)
        val paramsDefault = getSearchParams().isDefault()
        if (!isSearch) {
            if (!paramsDefault) {
                getSearchParams().reset()
                presenter.clearFilters()
                getFilterHolder()?.clear()
            }
            searchBar.searchView()?.let { view ->
                view.resetSearch()
                view.hideKeyboard()
            }
        }
        searchBar.setSearchMode(isSearch)
        searchBar.setFilterIndicatorVisible(isSearch && !paramsDefault)

        val notSearch = !isSearch
        listContainer.setExpanded(notSearch, true)
        listContainer.setScrollEnabled(notSearch)
        getFilterHolder()?.updateVisibility(isSearch, isSearch)
        env().filtersController()?.onSearchStateChanged(isSearch)
    }

    // Events whose params equal the current ones are skipped. Otherwise the params are copied in,
    // the indicator and filter items are updated, and the presenter is flagged to reload later
    // instead of reloading now.
    fun subscribeToSearchEvents() {
        eventSubscription = SearchEventBus.instance().events().ofType(SearchParamsChangedEvent::class.java).subscribe { event ->
            if (getSearchParams() != event.params()) {
                env().filtersController()?.setParamsDefault(event.params().isDefault())
                getSearchParams().copyFrom(event.params())
                searchBar.setFilterIndicatorVisible(!getSearchParams().isDefault())
                presenter.setNeedsReload(true)
                getFilterHolder()?.setItems(mapToFilterItems(getSearchParams()))
            }
        }
    }

    // If the keyboard is visible, a one-shot listener removes itself and then runs the action, and
    // the search view is asked to hide the keyboard. If that view is missing, the action waits for
    // the keyboard to close some other way.
    private fun runAfterKeyboardHidden(action: () -> Unit) {
        if (KeyboardController.isKeyboardVisible()) {
            KeyboardController.addListener(object : KeyboardController.Listener {
                override fun onKeyboardHidden() {
                    KeyboardController.removeListener(this)
                    action()
                }
            })
            searchBar.searchView()?.hideKeyboard()
        } else {
            action()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = Unit

    override fun onConfigurationChanged(configuration: Configuration) {
        listContainer.onConfigurationChanged(configuration)
    }

    // Undoes the receiver registration made in createView before releasing the list container.
    override fun onDestroyView() {
        unregisterReceiverSafe(
            context = context(),
            broadcastReceiver = countersReceiver
        )
        listContainer.release()
    }

    override fun onPause() {
        eventSubscription?.dispose()
        eventSubscription = null
    }

    // Resubscribes on every resume. In search, the lifecycle delegate stays paused as setState
    // left it and only the tracker is resumed, without sending immediately.
    override fun onResume() {
        subscribeToSearchEvents()

        if (stateController.getState() is SearchState) {
            UiTracker.onScreenResumed(
                screenTrackable = this,
                sendImmediately = false
            )
        } else {
            lifecycleDelegate.onResume()
        }
    }

    override fun trackScreen(screen: UiTrackingScreen) {
        super.trackScreen(screen)
        lifecycleDelegate.trackScreen(screen)
    }

    // Back from search returns to the default list and reports the press as handled; in any other
    // state it returns false.
    override fun handleBackPress(): Boolean {
        if (stateController.getState() is SearchState) {
            setState(DefaultState)
            return true
        }

        return false
    }
}
