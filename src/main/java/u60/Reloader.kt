package u60

import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.catalog2.core.blocks.UIBlockParams
import com.vk.dto.common.id.UserId
import i40.CatalogEnvironment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import shared.CatalogEventBus
import xsna.SearchState
import z50.CatalogBlockListener
import z50.CatalogPresenterCallbacks

/**
 * Loads a catalog screen's section (the configuration's root section) and binds it to the screen,
 * which it tells of the loading and of an error unless it shows its search; [reload] loads it again.
 */
class Reloader(private val env: CatalogEnvironment) {
    private var callbacks: CatalogPresenterCallbacks? = null
    private var loading: Disposable? = null
    private var events: io.reactivex.rxjava3.disposables.Disposable? = null

    fun start(callbacks: CatalogPresenterCallbacks) {
        this.callbacks = callbacks
        events?.dispose()
        events = (callbacks as? CatalogBlockListener)?.subscribeToBlockEvents(env.eventsBus())
        reload()
    }

    fun reload() {
        val callbacks = callbacks ?: return
        val configuration = env.configuration()
        val sectionId = configuration.rootSectionId()
        loading?.dispose()
        if (callbacks.getState() !is SearchState) callbacks.showLoadingState()
        loading = configuration.loadSection(sectionId, null).observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
            val style = configuration.createItemStyle()
            val blocks = response.data.blocks.flatMap { style.buildBlocks(it, it.badgeBlock(), null, null) }
            callbacks.bindBlock(UIBlockList(
                UIBlockParams(sectionId, CatalogViewType.LIST, CatalogDataType.DATA_SYNTHETIC_SECTION, response.data.title, UserId.DEFAULT, emptyList(), emptySet(), null),
                blocks, response.nextFrom,
            ))
        }, { if (callbacks.getState() !is SearchState) callbacks.showError(it) })
    }

    fun release() {
        loading?.dispose()
        events?.dispose()
        callbacks = null
    }
}

/** The last query a catalog's search asked, as the screen's events bus knows it. */
class SearchStateStore(private val bus: CatalogEventBus) {
    var lastQuery: String = ""
        private set

    fun onSearch(query: String) {
        lastQuery = query
    }
}
