/*
 * Shows a share's dialogs as a vertical list: setTargets supplies the rows and a function giving
 * each row's send-button state, and the adapter binds each row's name and TargetSendActionView
 * from them. Clicks and paging go to the Callback given to setCallback, which also supplies the
 * progress provider handed to every button. Binding the last row while the callback reports more
 * targets posts a request for the next page with that row's position.
 */
package common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.sharing.api.dto.Target
import com.vk.sharing.view.TargetSendActionView
import xsna.R
import xsna.SendProgressProvider

/**
 * The dialogs a share can go to, each with its send button (send, cancel while the send waits,
 * open once sent); reaching the last row asks for the next page.
 */
class SharingTargetsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    /**
     * The host's side of the list; the code of this view itself calls only onTargetClicked,
     * hasMoreTargets and onPageSelected.
     */
    interface Callback {
        fun sendToTargets(targets: ArrayList<Target>)
        fun setTargetsSelected(targets: ArrayList<Target>, isSelected: Boolean)
        fun onTargetsCleared()
        fun onSendError()
        fun onSelectionChanged()
        fun onTargetsAdded(totalTargets: ArrayList<Target>)
        fun onTargetsRemoved(totalTargets: ArrayList<Target>)
        fun setLoading(isLoading: Boolean)
        fun hasSelectedTargets(): Boolean
        fun getMaxTargetCount(): Int
        fun createNewChatForSharing()
        fun onRetry()
        fun clearSelection()
        fun onResultReady()
        fun clearState()
        fun showProgress()
        fun showTargets()
        fun setQuery(query: String)
        fun onRefresh()
        fun hasPendingUpdate(): Boolean
        fun onReset()
        fun onPageSelected(position: Int)
        fun hasMoreTargets(): Boolean
        fun onCancelled()
        fun onTargetClicked(target: Target, lastClickPosition: Int)
    }

    private var callback: Callback? = null
    private var progressProvider: SendProgressProvider? = null
    /**
     * Until setTargets is called, every row's button shows the SEND state.
     */
    private var stateOf: (Target) -> TargetSendActionView.State = { TargetSendActionView.State.SEND }
    private var items: List<Target> = emptyList()
    private val targetsAdapter = TargetsAdapter()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = targetsAdapter
    }

    /**
     * Until this is called the callback is null, so clicks and page requests do nothing and
     * buttons are bound with a null progress provider.
     */
    fun setCallback(callback: Callback, progressProvider: SendProgressProvider) {
        this.callback = callback
        this.progressProvider = progressProvider
    }

    /**
     * Replaces the whole list and rebinds every row, so each button's state is taken afresh from
     * the new function.
     */
    fun setTargets(targets: List<Target>, stateOf: (Target) -> TargetSendActionView.State) {
        items = targets
        this.stateOf = stateOf
        targetsAdapter.notifyDataSetChanged()
    }

    private inner class TargetsAdapter : Adapter<TargetHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TargetHolder =
            TargetHolder(LayoutInflater.from(parent.context).inflate(R.layout.sharing_target_item, parent, false))

        override fun onBindViewHolder(holder: TargetHolder, position: Int) {
            val target = items[position]
            holder.name.text = target.name
            holder.action.bind(target, stateOf(target), progressProvider)
            // The position is read when the click happens, not when the row was bound, so it
            // follows moves since binding and can be -1 for a row being removed.
            holder.action.setOnClickListener { callback?.onTargetClicked(target, holder.bindingAdapterPosition) }
            // Runs on each bind of the last row; post defers the request past RecyclerView's
            // layout pass, so a callback that changes the list does not do it while rows are being
            // bound.
            if (position == items.size - 1 && callback?.hasMoreTargets() == true) {
                post { callback?.onPageSelected(position) }
            }
        }
    }

    private class TargetHolder(view: View) : ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.sharing_target_name)
        val action: TargetSendActionView = view.findViewById(R.id.sharing_target_action)
    }
}
