package a60

import android.view.View
import e60.LifecycleDelegate
import l60.SearchPresenter
import xsna.SearchState
import z50.CatalogRefreshTrigger
import z50.CatalogSearchCallbacks

/** A state a catalog screen shows: its list, its search, loading or an error. */
interface ScreenState

object DefaultState : ScreenState

object LoadingState : ScreenState

data class ErrorState(val error: Throwable) : ScreenState

/**
 * Keeps the screen's state and shows the view of it: the default list ([lifecycleDelegate]'s), the
 * search results ([presenter]'s), the loading or the error view, whose retry reloads through [pullRefresh].
 */
class StateController(
    val lifecycleDelegate: LifecycleDelegate,
    val presenter: SearchPresenter,
    val pullRefresh: CatalogSearchCallbacks,
    val refreshTrigger: CatalogRefreshTrigger,
    private val listener: Listener,
) {
    interface Listener {
        fun onStateChanged(state: ScreenState)
    }

    private var state: ScreenState = LoadingState
    private var views: Map<Class<*>, View> = emptyMap()
    private var errorView: ((Throwable) -> Unit)? = null

    fun getState(): ScreenState = state

    /** The views of the states; [showError] puts an error into the error view. */
    fun attach(default: View, search: View, loading: View, error: View, showError: (Throwable) -> Unit) {
        views = mapOf(DefaultState::class.java to default, SearchState::class.java to search, LoadingState::class.java to loading, ErrorState::class.java to error)
        errorView = showError
        show()
    }

    fun detach() {
        views = emptyMap()
        errorView = null
    }

    fun setState(state: ScreenState) {
        this.state = state
        if (state !is LoadingState) {
            refreshTrigger.setRefreshing(false)
        }
        show()
        listener.onStateChanged(state)
    }

    fun onSearchQuery(query: String): Boolean {
        presenter.onQueryChanged(query)
        return true
    }

    private fun show() {
        (state as? ErrorState)?.let { errorView?.invoke(it.error) }
        views.forEach { (type, view) -> view.visibility = if (type == state.javaClass) View.VISIBLE else View.GONE }
    }
}
