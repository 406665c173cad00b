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
import com.vk.voip.ui.history.list.VoipHistoryRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import xsna.AuthProvider
import xsna.CallHistoryNavigator
import xsna.FragmentContent

/**
 * The call history: the user's calls, newest first, each with its other party and whether it was
 * incoming, outgoing or missed; a call opens the chat with its other party through the
 * subclass's navigator.
 */
abstract class VoipHistoryFragment : FragmentImpl() {

    private var loading: Disposable? = null
    private val adapter = CallsAdapter()

    /** The layout of the screen: it holds the list and the empty/error text. */
    abstract fun contentLayout(): FragmentContent.Layout

    abstract fun createNavigator(): CallHistoryNavigator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(contentLayout().layoutRes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.voip_history_list)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        load(view.findViewById(R.id.voip_history_empty))
    }

    private fun load(empty: TextView) {
        loading?.dispose()
        loading = VoipHistoryRequest(AuthProvider.get().currentUserId()).toSingle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ calls ->
                adapter.calls = calls
                empty.setText(R.string.voip_history_empty)
                empty.visibility = if (calls.isEmpty()) View.VISIBLE else View.GONE
            }, {
                empty.setText(R.string.voip_history_error)
                empty.visibility = View.VISIBLE
            })
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    private inner class CallsAdapter : RecyclerView.Adapter<CallHolder>() {
        var calls: List<VoipHistoryRequest.Call> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = calls.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallHolder =
            CallHolder(LayoutInflater.from(parent.context).inflate(R.layout.voip_history_item, parent, false))

        override fun onBindViewHolder(holder: CallHolder, position: Int) = holder.bind(calls[position])
    }

    private inner class CallHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.voip_history_item_title)
        private val subtitle = view.findViewById<TextView>(R.id.voip_history_item_subtitle)

        fun bind(call: VoipHistoryRequest.Call) {
            title.text = call.title
            val kind = itemView.context.getString(when {
                call.isMissed -> R.string.voip_history_missed
                call.isOutgoing -> R.string.voip_history_outgoing
                else -> R.string.voip_history_incoming
            })
            subtitle.text = if (call.isVideo) itemView.context.getString(R.string.voip_history_video, kind) else kind
            itemView.setOnClickListener { createNavigator().openChat(itemView.context, call.peerId, call.title) }
        }
    }
}
