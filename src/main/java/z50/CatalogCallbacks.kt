package z50

import a60.ScreenState
import com.vk.catalog2.core.blocks.UIBlock
import io.reactivex.rxjava3.disposables.Disposable
import n50.CatalogEventsSource
import xsna.SearchState

/** A catalog screen's hold on its blocks' events and actions. */
interface CatalogBlockListener {
    fun subscribeToBlockEvents(source: CatalogEventsSource): Disposable?

    fun onBlockAction(actionId: Int, block: UIBlock)
}

/** What a catalog screen's loads tell the screen. */
interface CatalogPresenterCallbacks {
    fun bindBlock(block: UIBlock)

    fun showLoadingState()

    fun showError(error: Throwable)

    fun onSearchQuery(query: String): Boolean

    fun getState(): ScreenState

    fun setState(state: ScreenState)

    fun refreshForState()
}

/** A refresh asked by the user: the search is queried again, the list is loaded again by [reload]. */
class CatalogSearchCallbacks(private val callbacks: CatalogPresenterCallbacks, private val reload: () -> Unit) {
    fun refresh() {
        if (callbacks.getState() is SearchState) callbacks.refreshForState() else reload()
    }
}
