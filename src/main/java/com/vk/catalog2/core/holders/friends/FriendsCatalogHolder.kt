/*
 * Builds the friends screen from one layout and keeps two lists in step with one query: its own
 * friends list, filled by an API request, and an embedded catalog root whose rows sit above it.
 * Typing in the search field calls setSearchQuery, which stores the trimmed query, switches state
 * between null and SearchState, passes the text to the catalog and reruns load. reload also
 * refreshes the counter behind the requests row. The view references, both subscriptions and the
 * catalog exist only between createView and onDestroyView, which disposes and clears them.
 */
package com.vk.catalog2.core.holders.friends

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.fragments.friends.FriendsFragment
import com.vk.api.base.ApiRequest
import com.vk.bridges.SectionsBridge
import com.vk.catalog2.core.holders.BaseHolder
import com.vk.catalog2.core.holders.common.StatefulHolder
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.data.VKList
import com.vk.dto.user.UserProfile
import com.vk.im.R
import com.vk.log.L
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import xsna.SearchState
import xsna.SearchStringProvider
import i40.CatalogRouter

/**
 * The friends hub: the user's friends (friends.get) under the new friend requests, which open the
 * requests screen; a query searches the friends (friends.search) and puts the holder in
 * [SearchState] until the search is closed. It loads at once when [loadOnStart], else once the
 * screen is seen ([isVisibleProvider]). Over the friends it shows the rows of the friends catalog
 * ([FriendsCatalogRootVh]), which a query searches too: the hub's field is the screen's one search
 * field, so the root's search bar is hidden.
 */
class FriendsCatalogHolder(
    activity: Activity,
    private val fragment: FragmentImpl,
    private val strings: SearchStringProvider,
    arguments: Bundle?,
    private val defaultSearchQuery: String,
    private val loadOnStart: Boolean,
    private val isVisibleProvider: () -> Boolean,
    private val onOpenDrawer: () -> Unit,
) : BaseHolder(arguments, activity), StatefulHolder {
    /**
     * Null while the full list is shown and SearchState while a non-empty query is active; load
     * reads it to choose friends.search over friends.get.
     */
    override var state: Any? = null
        private set
    /**
     * The last trimmed query that was applied. It starts empty, so an empty or blank query set
     * right after creation returns early and sends no request.
     */
    private var query = ""
    private val adapter = FriendsAdapter()
    private var searchView: EditText? = null
    private var requestsView: TextView? = null
    private var emptyView: TextView? = null
    /**
     * The list request in flight. Each load disposes the previous one, so an older, slower
     * response cannot replace the newer list.
     */
    private var loading: Disposable? = null
    /**
     * The counter request behind the requests row; every reload replaces it.
     */
    private var counters: Disposable? = null
    /**
     * The embedded catalog root. It is null before createView and after onDestroyView, so calls
     * made through it are skipped then.
     */
    private var catalog: FriendsCatalogRootVh? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = inflater.inflate(R.layout.friends_catalog, container, false)
        view.findViewById<TextView>(R.id.friends_catalog_title).text = defaultSearchQuery
        view.findViewById<View>(R.id.friends_catalog_drawer).setOnClickListener { onOpenDrawer() }
        // The row's visibility changes only when showRequests receives the counter.
        requestsView = view.findViewById<TextView>(R.id.friends_catalog_requests).also {
            it.setOnClickListener { SectionsBridge.get().openFriendRequests(activity, REF) }
        }
        emptyView = view.findViewById(R.id.friends_catalog_empty)
        view.findViewById<RecyclerView>(R.id.friends_catalog_list).also {
            it.layoutManager = LinearLayoutManager(activity)
            it.adapter = adapter
        }
        searchView = view.findViewById<EditText>(R.id.friends_catalog_search).also {
            it.hint = strings.hint()
            // Every edit of the field comes back here, including the setText made in
            // setSearchQuery; the equality check in setSearchQuery ends that loop.
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) = setSearchQuery(s?.toString().orEmpty())
            })
        }
        val rows = view.findViewById<ViewGroup>(R.id.friends_catalog_rows)
        // Copies the holder's arguments, or an empty bundle, and lays the friends catalog
        // configuration's entries over them, so those keys win on a clash. The bundle that was
        // passed in is left unchanged.
        val catalogArguments = Bundle(arguments ?: Bundle()).apply { putAll(FriendsCatalogConfiguration().toBundle()) }
        // When the root calls its trailing lambda, the back press goes to the catalog first and
        // then the search here is closed.
        catalog = FriendsCatalogRootVh(activity, fragment, CatalogRouter(activity), FriendsCatalogRootVh::class.java, catalogArguments, strings.hint(), loadOnStart) {
            catalog?.handleBackPress()
            closeSearch()
        }.also {
            rows.addView(it.createView(inflater, rows, state))
            (rows.findViewById<View>(R.id.catalog_search_field).parent as View).visibility = View.GONE
            // The root is resumed here because this is where it gets attached; onDestroyView
            // pauses it.
            it.onResume()
        }
        if (loadOnStart) {
            reload()
        } else {
            // Posted so the check runs once the view is attached. If the screen is not visible at
            // that point, nothing loads here and the list stays empty until a query is set.
            view.post { if (isVisibleProvider()) reload() }
        }
        return view
    }

    /** Searches the friends for [query]; a blank one closes the search. */
    fun setSearchQuery(query: String?) {
        // Null input and whitespace-only input both become an empty query, so typing only spaces
        // leaves the search. The early return skips repeated queries, such as the echo from
        // setText.
        val text = query.orEmpty().trim()
        if (text == this.query) return
        this.query = text
        // Example: "ann " becomes the query "ann" with SearchState. A later blank query sets null,
        // and load then fetches friends.get.
        state = if (text.isEmpty()) null else SearchState
        // Writes back only when the field's text differs, for example after closeSearch; this is
        // what ends the watcher loop.
        if (searchView?.text?.toString()?.trim() != text) searchView?.setText(text)
        catalog?.setSearchQuery(text)
        load()
    }

    /** Leaves the search for the list of all the friends. */
    fun closeSearch() {
        setSearchQuery("")
    }

    private fun reload() {
        counters?.dispose()
        // Reads the friends value of the response object, or 0 when that object is missing. The
        // filter limits the request to the friends counter.
        counters = object : ApiRequest<Int>("account.getCounters") {
            override fun parseResponse(r: JSONObject): Int = r.optJSONObject("response")?.optInt("friends") ?: 0
        }.param("filter", "friends").toUiObservable().subscribe({ showRequests(it) }, { L.e(it) })
        // The list load starts right after the counter request; the two run independently.
        load()
    }

    private fun load() {
        loading?.dispose()
        // The mode is read once here, so the method, the q parameter and the empty-state text all
        // agree for this request.
        val search = state == SearchState
        val request = object : ApiRequest<VKList<UserProfile>>(if (search) "friends.search" else "friends.get") {
            override fun parseResponse(r: JSONObject): VKList<UserProfile> = FriendsFragment.parseUsers(r)
        }.param("fields", "photo_100,online")
        // friends.get gets no q parameter; friends.search gets the trimmed query.
        if (search) request.param("q", query)
        loading = request.toUiObservable().subscribe({ friends ->
            adapter.setItems(friends)
            // An empty result shows the nothing-found text while searching and the no-friends text
            // otherwise. A non-empty result hides the empty view.
            showEmpty(if (friends.isEmpty()) (if (search) strings.nothingFound() else fragment.getString(R.string.friends_empty)) else null)
        }, { error ->
            L.e(error)
            // On failure the list is cleared, so earlier results do not stay under the error text.
            adapter.setItems(emptyList())
            showEmpty(fragment.getString(R.string.friends_catalog_error))
        })
    }

    private fun showRequests(count: Int) {
        // A count of zero or less hides the row, but the text is still set. For example, 3 picks
        // the plural form for 3 and fills it with 3.
        requestsView?.visibility = if (count > 0) View.VISIBLE else View.GONE
        requestsView?.text = activity.resources.getQuantityString(R.plurals.friends_catalog_new_requests, count, count)
    }

    private fun showEmpty(text: String?) {
        emptyView?.text = text
        emptyView?.visibility = if (text == null) View.GONE else View.VISIBLE
    }

    /**
     * Pauses the root before destroying it, matching the resume in createView. Both requests are
     * then disposed, so no callback reaches the released views.
     */
    override fun onDestroyView() {
        catalog?.onPause()
        catalog?.onDestroyView()
        catalog = null
        loading?.dispose()
        counters?.dispose()
        searchView = null
        requestsView = null
        emptyView = null
    }

    private class FriendsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<UserProfile> = emptyList()

        /**
         * Replaces the whole list and redraws every row; the list is kept as it was given.
         */
        fun setItems(friends: List<UserProfile>) {
            items = friends
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.friends_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val friend = items[position]
            holder.itemView.findViewById<TextView>(R.id.friend_name).text = friend.fullName
            // The online mark shows only for friends whose online flag is set.
            holder.itemView.findViewById<View>(R.id.friend_online).visibility = if (friend.online) View.VISIBLE else View.GONE
        }
    }

    private companion object {
        const val REF = "friends"
    }
}
