/*
 * The dialogs list as an MVI component: Feature holds the folder, loading flag, items and error,
 * and ListView renders them through a RecyclerView adapter. Taps come back to Feature as wishes. A
 * ShowFolder effect sets the folder and starts a load, and each repository change event reloads
 * the current folder. Results are observed on the main thread. Every mapped state also yields an
 * UpdatingEffect for the header.
 */
package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import com.vk.im.mvicomponent.BaseFeature
import com.vk.im.mvicomponent.MviComponent
import com.vk.im.mvicomponent.MviView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The list of dialogs: loads the dialogs of the shown folder through the repository, reloads
 * them when the engine reports a change, and opens the dialog tapped.
 */
class DialogsListComponent(
    host: Fragment,
    private val repository: DialogsListRepository,
    private val featureFlags: ImFeatureFlags
) : MviComponent<DialogsListComponent.State, DialogsListComponent.Wish, Unit, Unit,
    DialogsListComponent.Feature, DialogsListComponent.State, DialogsListComponent.ListView>(host) {

    data class State(
        val folder: ImFolders.Folder?,
        val isLoading: Boolean,
        val items: List<DialogItem>,
        val error: Throwable?
    ) : ComponentState

    sealed class Wish {
        data class Open(val item: DialogItem) : Wish()
        object Retry : Wish()
    }

    /**
     * The initial state has no folder and is loading, so the progress shows until the first load
     * ends.
     */
    inner class Feature : BaseFeature<State, Wish, Unit, Unit>(State(null, true, emptyList(), null)) {
        private var loading: Disposable? = null

        init {
            repository.observeChanges().bindSubscribe { load() }
        }

        fun showFolder(folder: ImFolders.Folder) {
            // Skips a repeat only while that folder is loading or loaded fine. For example, the
            // same folder after an error loads again, and a new folder always loads.
            if (folder == state.folder && (state.isLoading || state.error == null)) return
            updateState { it.copy(folder = folder) }
            load()
        }

        fun load() {
            // Cancels the load still running, so an older result cannot land after a newer
            // request.
            loading?.dispose()
            updateState { it.copy(isLoading = true, error = null) }
            // The folder is captured here and compared on arrival; a result for a folder that is
            // no longer shown is dropped.
            val folder = state.folder
            // A null folder loads every dialog. Channels stay in the list only while the channels
            // feature is off, because with it on the carousel shows them.
            loading = repository.loadDialogs(folder?.unreadOnly == true, !featureFlags.channelsFeature.isEnabled())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { items -> if (folder == state.folder) updateState { it.copy(isLoading = false, items = items, error = null) } },
                    { e -> if (folder == state.folder) updateState { it.copy(isLoading = false, error = e) } }
                )
        }

        override fun accept(wish: Wish) {
            when (wish) {
                is Wish.Open -> ImUiDependencies.get().getRouter().openDialog(host.requireContext(), wish.item.id, wish.item.title)
                Wish.Retry -> load()
            }
        }

        /**
         * Cancels an in-flight load before the base feature is disposed.
         */
        override fun dispose() {
            loading?.dispose()
            super.dispose()
        }
    }

    private class DialogHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.dialog_title)!!
        val text: TextView = view.findViewById<TextView>(R.id.dialog_text)!!
        val unread: TextView = view.findViewById<TextView>(R.id.dialog_unread)!!
    }

    private class DialogsAdapter(private val onClick: (DialogItem) -> Unit) : RecyclerView.Adapter<DialogHolder>() {
        var items: List<DialogItem> = emptyList()
            set(value) {
                field = value
                // Rebinds the whole list on each state.
                notifyDataSetChanged()
            }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogHolder {
            return DialogHolder(LayoutInflater.from(parent.context).inflate(R.layout.im_dialogs_list_item, parent, false))
        }

        override fun onBindViewHolder(holder: DialogHolder, position: Int) {
            val item = items[position]
            holder.title.text = item.title
            holder.text.text = item.lastMsgText
            // With a count of 0 the badge is hidden, though its text is still set.
            holder.unread.visibility = if (item.unreadCount > 0) View.VISIBLE else View.GONE
            holder.unread.text = item.unreadCount.toString()
            // The listener is set again on each bind, so a recycled holder opens the item it now
            // shows.
            holder.itemView.setOnClickListener { onClick(item) }
        }
    }

    /**
     * The list, a progress while loading, and a text when the folder is empty or failed to load;
     * a tap on the error text retries.
     */
    class ListView(root: View) : MviView<State, Wish> {
        override var wishListener: ((Wish) -> Unit)? = null
        private val list: RecyclerView = root.findViewById<RecyclerView>(R.id.dialogs_list)!!
        private val progress: View = root.findViewById<View>(R.id.dialogs_list_progress)!!
        private val empty: TextView = root.findViewById<TextView>(R.id.dialogs_list_empty)!!
        /**
         * Taps are dropped while no wishListener is set.
         */
        private val adapter = DialogsAdapter { item -> wishListener?.invoke(Wish.Open(item)) }

        init {
            list.layoutManager = LinearLayoutManager(root.context)
            list.adapter = adapter
        }

        override fun render(state: State) {
            adapter.items = state.items
            // Progress shows only while loading with nothing shown; a reload over a filled list
            // keeps the old items visible.
            progress.visibility = if (state.isLoading && state.items.isEmpty()) View.VISIBLE else View.GONE
            val error = state.error
            // The error wins: with an error the text offers a retry tap. A finished empty load
            // shows the empty text. Otherwise the text is hidden.
            when {
                error != null -> {
                    empty.visibility = View.VISIBLE
                    empty.setText(R.string.im_dialogs_list_error)
                    empty.setOnClickListener { wishListener?.invoke(Wish.Retry) }
                }
                !state.isLoading && state.items.isEmpty() -> {
                    empty.visibility = View.VISIBLE
                    empty.setText(R.string.im_dialogs_list_empty)
                    // Clears the retry listener left over from an earlier error state.
                    empty.setOnClickListener(null)
                }
                else -> empty.visibility = View.GONE
            }
        }

        fun scrollToTop() {
            list.scrollToPosition(0)
        }

        override fun destroy() {
            // Detaches the adapter so the RecyclerView drops it when the view is destroyed.
            list.adapter = null
        }
    }

    override fun createFeature() = Feature()

    override fun createView(root: View) = ListView(root)

    override fun mapState(state: State) = state

    override fun mapStateEffects(state: State): List<ComponentEffect> {
        return listOf(DialogsHeaderComponent.UpdatingEffect(state.isLoading))
    }

    override fun onEffect(effect: ComponentEffect) {
        when (effect) {
            is DialogsListEffect.ShowFolder -> feature.showFolder(effect.folder)
            // When there is no view, the scroll is skipped.
            DialogsListEffect.ScrollToTop -> view?.scrollToTop()
        }
    }
}
