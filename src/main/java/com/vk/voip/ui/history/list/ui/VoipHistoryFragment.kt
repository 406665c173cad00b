/*
 * Shows the user's call history. When the view is created it loads VoipHistoryRequest for the
 * current user, turns the calls into rows with toItems and hands them to an inner adapter, while
 * one text view shows the empty or error message. toItems groups consecutive calls with the same
 * party and state into one row. The load's subscription is disposed when a new load starts or the
 * view is destroyed. Subclasses supply the layout and the navigator that opens a chat on tap.
 */
package com.vk.voip.ui.history.list.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.fragments.FragmentImpl
import com.vk.im.R
import com.vk.im.engine.models.ImageList
import com.vk.internal.api.users.dto.UsersOnlineInfo
import com.vk.voip.ui.history.list.VoipHistoryRequest
import com.vk.voip.ui.history.list.ui.items.VoipHistoryViewItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import payload.PeerPayload
import placeholder.Placeholders
import xsna.AuthProvider
import xsna.CallHistoryNavigator
import xsna.FragmentContent

/**
 * The call history: the user's calls, newest first, each with its other party and whether it was
 * incoming, outgoing or missed (consecutive calls with the same party that went the same way make
 * one row with their count); a call opens the chat with its other party through the subclass's
 * navigator.
 */
abstract class VoipHistoryFragment : FragmentImpl() {

    private var loading: Disposable? = null
    private val adapter = CallsAdapter()

    /** The layout of the screen: it holds the list and the empty/error text. */
    abstract fun contentLayout(): FragmentContent.Layout

    /**
     * Called on each row tap, so a new navigator is made per tap.
     */
    abstract fun createNavigator(): CallHistoryNavigator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(contentLayout().layoutRes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.voip_history_list)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        // The layout from contentLayout must contain views with these two ids.
        load(view.findViewById(R.id.voip_history_empty))
    }

    /**
     * Disposing an earlier load first keeps two responses from both writing to the list.
     */
    private fun load(empty: TextView) {
        loading?.dispose()
        loading = VoipHistoryRequest(AuthProvider.get().currentUserId()).toSingle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ calls ->
                adapter.items = toItems(calls)
                // On success the empty text is set but shown only when no calls came back; on
                // error the error text shows while the list keeps its previous rows.
                empty.setText(R.string.voip_history_empty)
                empty.visibility = if (calls.isEmpty()) View.VISIBLE else View.GONE
            }, {
                empty.setText(R.string.voip_history_error)
                empty.visibility = View.VISIBLE
            })
    }

    /**
     * Disposing here keeps a late response from touching views of a destroyed layout.
     */
    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    private inner class CallsAdapter : RecyclerView.Adapter<CallHolder>() {
        var items: List<VoipHistoryViewItem.PeerItem> = emptyList()
            set(value) {
                field = value
                // Each assignment redraws the whole list; nothing is diffed.
                notifyDataSetChanged()
            }

        init {
            setHasStableIds(true)
        }

        override fun getItemCount(): Int = items.size

        override fun getItemId(position: Int): Long = items[position].itemId.toLong()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallHolder =
            CallHolder(LayoutInflater.from(parent.context).inflate(R.layout.voip_history_item, parent, false))

        override fun onBindViewHolder(holder: CallHolder, position: Int) = holder.bind(items[position])
    }

    private inner class CallHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.voip_history_item_title)
        private val subtitle = view.findViewById<TextView>(R.id.voip_history_item_subtitle)

        fun bind(item: VoipHistoryViewItem.PeerItem) {
            // A merged row uses its first payload, the newest call of the run since calls arrive
            // newest first; its video flag and peer id drive the subtitle and the tap.
            val last = when (val payload = item.payload) {
                is PeerPayload.Single -> payload
                is PeerPayload.Merged -> payload.items.first()
            }
            // Merged rows append their count, so three calls give "Title (3)".
            title.text = if (item is VoipHistoryViewItem.PeerItem.Merged) "${item.title} (${item.count})" else item.title
            val kind = itemView.context.getString(when (item.state) {
                PeerPayload.State.MISSED -> R.string.voip_history_missed
                PeerPayload.State.OUTGOING -> R.string.voip_history_outgoing
                PeerPayload.State.INCOMING -> R.string.voip_history_incoming
            })
            subtitle.text = if (last.isVideo) itemView.context.getString(R.string.voip_history_video, kind) else kind
            itemView.setOnClickListener { createNavigator().openChat(itemView.context, last.peerId, item.title) }
        }
    }

    companion object {
        /**
         * The rows of the history: consecutive calls (newest first) with the same party that went
         * the same way are merged into one row.
         */
        fun toItems(calls: List<VoipHistoryRequest.Call>): List<VoipHistoryViewItem.PeerItem> {
            val runs = ArrayList<MutableList<VoipHistoryRequest.Call>>()
            for (call in calls) {
                val run = runs.lastOrNull()
                // Each call is compared only with the last run, so grouping is by adjacency: A
                // missed, A missed, B incoming, A missed give three rows, A (2), B and A.
                if (run != null && run[0].peerId == call.peerId && stateOf(run[0]) == stateOf(call)) {
                    run.add(call)
                } else {
                    runs.add(mutableListOf(call))
                }
            }
            return runs.map { run ->
                val first = run[0]
                val placeholder = Placeholders.PlaceholderSource(first.title, first.peerId)
                // The online indicator is visible only when the API reported a status; the row's
                // other data comes from the run's first call.
                val online = UsersOnlineInfo(visible = first.online != null, isOnline = first.online)
                val singles = run.map { PeerPayload.Single(it.id, it.peerId, it.isVideo, it.date) }
                // A run of one gives a Single row; a longer run gives a Merged row with every
                // call's payload and the run size.
                if (run.size == 1) {
                    VoipHistoryViewItem.PeerItem.Single(placeholder, ImageList(), first.title, online, stateOf(first), singles[0])
                } else {
                    VoipHistoryViewItem.PeerItem.Merged(
                        placeholder, ImageList(), first.title, online, stateOf(first), PeerPayload.Merged(singles), run.size
                    )
                }
            }
        }

        /**
         * Missed takes priority over direction; a call neither missed nor outgoing is incoming.
         */
        private fun stateOf(call: VoipHistoryRequest.Call): PeerPayload.State = when {
            call.isMissed -> PeerPayload.State.MISSED
            call.isOutgoing -> PeerPayload.State.OUTGOING
            else -> PeerPayload.State.INCOMING
        }
    }
}
