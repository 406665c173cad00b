/*
 * Inflates a search panel into the toolbar stub when attached, hidden until showSearch puts it in
 * place of the toolbar. Each edit of the query field cancels the pending lookup; for non-blank
 * text it asks the store for the dialog list, keeps the matching titles and shows them on the main
 * thread. Tapping a match reports it to the Callback as a conversation, and closing clears the
 * field, brings the toolbar back and reports onSearchClosed. attach must run before showSearch
 * does anything, and destroy lets go of the views, the subscription and the callback.
 */
package search

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.im.R
import com.vk.im.engine.commands.dialogs.DialogsListGetCmd
import com.vk.im.engine.models.ProfilesSimpleInfo
import com.vk.im.engine.models.dialogs.Dialog
import com.vk.log.L
import imui.ImUi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The search of a screen's dialogs: a field shown in place of the toolbar that finds the
 * dialogs of [mode] whose title holds the typed text, at most as many as [searchConfig] allows.
 */
class SearchComponent(
    private val imStore: ImUi.Store,
    private val searchConfig: ImUi.SearchConfig,
    private val activity: Activity,
    private val mode: SearchMode
) {
    interface Callback {
        fun onSearchClosed()

        fun onMsgClick(dialog: Dialog, msgId: Int, name: CharSequence?)

        fun onConversationClick(dialog: Dialog, profiles: ProfilesSimpleInfo)
    }

    private var callback: Callback? = null
    private var toolbar: View? = null
    private var container: ViewGroup? = null
    private var searchView: View? = null
    private var query: Disposable? = null
    private val adapter = ResultsAdapter()

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * [toolbarVh] is hidden while the search shows in [toolbarStub]; [coordinator], when given,
     * is the layout the results scroll in.
     */
    fun attach(context: Context, toolbarVh: View, toolbarStub: ViewGroup, coordinator: ViewGroup?) {
        // Falls back to the whole view it was given when that has no toolbar child, so that view
        // is what gets hidden.
        toolbar = toolbarVh.findViewById(R.id.toolbar) ?: toolbarVh
        container = toolbarStub
        // Not attached on inflation, so the panel joins the stub only after its listeners are set
        // and it is hidden.
        val view = LayoutInflater.from(context).inflate(R.layout.im_dialogs_search, toolbarStub, false)
        val results = view.findViewById<RecyclerView>(R.id.search_results)
        results.layoutManager = LinearLayoutManager(context)
        results.adapter = adapter
        view.findViewById<View>(R.id.search_close).setOnClickListener { hideSearch() }
        view.findViewById<EditText>(R.id.search_query).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable becomes an empty query, which search treats as clearing the
                // results.
                search(s?.toString().orEmpty())
            }
        })
        view.visibility = View.GONE
        toolbarStub.addView(view)
        searchView = view
    }

    fun showSearch() {
        // Before attach there is no panel, so nothing changes.
        val view = searchView ?: return
        toolbar?.visibility = View.GONE
        container?.visibility = View.VISIBLE
        view.visibility = View.VISIBLE
        view.findViewById<EditText>(R.id.search_query).requestFocus()
    }

    private fun hideSearch() {
        // Disposing first keeps a late answer from refilling the list after the search is closed.
        query?.dispose()
        searchView?.let {
            // Clearing the text fires afterTextChanged, which runs search with an empty query and
            // empties the list.
            it.findViewById<EditText>(R.id.search_query).setText("")
            it.visibility = View.GONE
        }
        toolbar?.visibility = View.VISIBLE
        callback?.onSearchClosed()
    }

    private fun search(text: String) {
        // Only the newest text's results may land: typing "an" after "a" cancels the lookup for
        // "a".
        query?.dispose()
        // Trimmed, so "  " counts as empty and " Ann" matches titles containing "Ann".
        val needle = text.trim()
        if (needle.isEmpty()) {
            adapter.items = emptyList()
            return
        }
        // The whole list for mode.filter is fetched on each edit, then filtered and cut to
        // maxResults: with 20 allowed and 35 matches, the first 20 in list order show. An error is
        // only logged and leaves the previous results.
        query = imStore.submitSingle(this, DialogsListGetCmd(filter = mode.filter))
            .map { dialogs -> dialogs.filter { it.title.contains(needle, ignoreCase = true) }.take(searchConfig.maxResults) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ found -> adapter.items = found }, { e -> L.error(e) })
    }

    private fun open(preview: DialogsListGetCmd.DialogPreview) {
        // Builds the profile info from the preview alone, so the callback gets the title with no
        // further lookup.
        val profiles = ProfilesSimpleInfo()
        profiles.add(ProfilesSimpleInfo.Profile(preview.id.toInt(), preview.title, ""))
        callback?.onConversationClick(Dialog(preview.id.toInt()), profiles)
    }

    fun destroy() {
        query?.dispose()
        // Removes the panel from whatever parent holds it; a second call finds every field null
        // and does nothing more.
        searchView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        searchView = null
        toolbar = null
        container = null
        callback = null
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.dialog_title)
        val text: TextView = view.findViewById(R.id.dialog_text)
    }

    private inner class ResultsAdapter : RecyclerView.Adapter<Holder>() {
        var items: List<DialogsListGetCmd.DialogPreview> = emptyList()
            set(value) {
                field = value
                // The whole list is replaced at once, so every row is redrawn.
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.im_dialogs_list_item, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = items[position]
            holder.title.text = item.title
            holder.text.text = item.lastMsgText
            // The row layout is shared with the dialog list; its unread marker is always hidden
            // here.
            holder.itemView.findViewById<View>(R.id.dialog_unread).visibility = View.GONE
            // Set on each bind, so a recycled row opens the item it shows now.
            holder.itemView.setOnClickListener { open(item) }
        }
    }
}
