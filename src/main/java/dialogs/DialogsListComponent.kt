/*
 * Holds the list's state: filter, items, error, loading flag and visibility switches. After every
 * change, render pushes a complete State to the attached view. resume subscribes to the provider's
 * change events, each of which starts another load, and pause drops that subscription. A non-null
 * subscription therefore also marks the component as resumed. A view can be attached or swapped at
 * any time and gets the listener and the current state on attach. release pauses, cancels any
 * load, and detaches the view and the callback.
 */
package dialogs

import android.content.res.Configuration
import com.vk.im.engine.models.dialogs.DialogsFilter
import com.vk.im.engine.reporters.DialogsFilterChangeSource
import dialogslist.DialogsListView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * A dialogs list of one filter: loads it through the provider while resumed, loads it again when
 * the engine reports a change, hands it to the list's view and tells the callback what the user
 * does there.
 */
class DialogsListComponent(private val provider: DialogsListProvider) {

    private var listView: DialogsListView? = null
    private var callback: DialogsListCallback? = null
    private var filter = DialogsFilter.MAIN
    private var items: List<DialogsListItem> = emptyList()
    private var error: Throwable? = null
    private var isLoading = false
    private var filtersVisible = true
    private var headerVisible = true
    private var onlineVisible = true
    private var unreadVisible = true
    private var loading: Disposable? = null
    private var changes: Disposable? = null

    /**
     * Turns the view's events into callback calls or new loads. It is set on the attached view and
     * cleared from a replaced one.
     */
    private val listener = object : DialogsListView.Listener {
        override fun onDialogClick(item: DialogsListItem) {
            callback?.onDialogClick(item.dialogExt)
        }

        override fun onDialogLongClick(item: DialogsListItem) {
            callback?.onDialogLongClick(item.dialogExt)
        }

        override fun onRetryClick() {
            load()
        }

        override fun onHeaderClick() {
            // Header taps do nothing while filters are hidden.
            if (!filtersVisible) return
            // Cycles through the filter values in declaration order and wraps around. From the
            // last value, ordinal plus one modulo the count gives 0.
            val next = DialogsFilter.values()[(filter.ordinal + 1) % DialogsFilter.values().size]
            setFilter(next)
            val source = if (items.isEmpty()) DialogsFilterChangeSource.LIST_EMPTY else DialogsFilterChangeSource.LIST_WITH_ITEMS
            callback?.onFilterChanged(next, source)
        }
    }

    fun setFiltersVisible(visible: Boolean) {
        filtersVisible = visible
        render()
    }

    fun setHeaderVisible(visible: Boolean) {
        headerVisible = visible
        render()
    }

    fun setOnlineVisible(visible: Boolean) {
        onlineVisible = visible
        render()
    }

    fun setUnreadVisible(visible: Boolean) {
        unreadVisible = visible
        render()
    }

    /** Shows the dialogs [filter] picks; a new filter is loaded at once when resumed. */
    fun setFilter(filter: DialogsFilter) {
        // Picking the current filter again keeps the items and any running load.
        if (this.filter == filter) return
        this.filter = filter
        // Clears the old rows so the previous filter's dialogs do not show under the new header.
        items = emptyList()
        // A live changes subscription means the component is resumed. While paused, only the
        // emptied list is rendered and loading waits for resume.
        if (changes != null) load() else render()
    }

    fun setListView(view: DialogsListView?) {
        // Unhooks the old view so its events stop reaching this component.
        listView?.listener = null
        listView = view
        view?.listener = listener
        // A newly attached view gets the current state at once.
        render()
    }

    fun getListView(): DialogsListView? = listView

    fun setCallback(callback: DialogsListCallback?) {
        this.callback = callback
    }

    /** Loads the list and follows the engine's changes until [pause]. */
    fun resume() {
        // Prevents a second subscription when resume is called twice without a pause in between.
        if (changes == null) {
            changes = provider.observeChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ load() }, { e -> com.vk.log.L.error(e) })
        }
        callback?.onListShown()
        // Loads on every resume, even when the subscription already existed.
        load()
    }

    fun pause() {
        changes?.dispose()
        changes = null
        // A load still in flight is left running, and its result still lands in items.
        callback?.onListHidden()
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        listView?.onConfigurationChanged(newConfig)
    }

    fun release() {
        pause()
        loading?.dispose()
        loading = null
        // Detaching after the dispose means no further render reaches the view.
        setListView(null)
        callback = null
    }

    private fun load() {
        // Only the latest request may deliver, so any earlier one is cancelled first.
        loading?.dispose()
        // Captured so that a result arriving after the filter has changed is ignored.
        val requested = filter
        setLoading(true)
        error = null
        // Shows the loading state and the cleared error before the request starts. The old items
        // stay visible meanwhile.
        render()
        loading = provider.load(requested)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loaded ->
                if (requested != filter) return@subscribe
                items = loaded
                setLoading(false)
                render()
            }, { e ->
                if (requested != filter) return@subscribe
                // Items from the last success stay in the state alongside the error.
                error = e
                setLoading(false)
                render()
            })
    }

    private fun setLoading(loading: Boolean) {
        // The callback hears only real transitions, so back-to-back loads report true once until
        // one of them finishes.
        if (isLoading == loading) return
        isLoading = loading
        callback?.onRefreshStateChanged(loading)
    }

    private fun render() {
        // Always builds the whole state. Nothing is drawn while no view is attached.
        listView?.render(
            DialogsListView.State(
                filter = filter,
                items = items,
                isLoading = isLoading,
                error = error,
                headerVisible = headerVisible,
                filtersVisible = filtersVisible,
                unreadVisible = unreadVisible
            )
        )
    }
}
