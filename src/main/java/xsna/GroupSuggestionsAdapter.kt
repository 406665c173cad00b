package xsna

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.groups.GroupsJoin
import com.vk.dto.common.id.UserId
import com.vk.dto.group.GroupSuggestion
import com.vk.im.R
import com.vk.lists.ListDataAdapter
import com.vk.metrics.eventtracking.EventTracker
import router.ProfileRouteOptions
import router.ProfileRouter

/**
 * The cards of a strip of suggested communities: the name, the reason and the user's member
 * status. A tap opens the community; the close button hands the suggestion to the [Listener],
 * which removes it. The cards of a list whose pagination is disabled cannot be closed. A card of
 * a community the user may join offers to join it (groups.join); a closed one gets a request.
 */
class GroupSuggestionsAdapter : ListDataAdapter<GroupSuggestion, GroupSuggestionsAdapter.CardHolder>() {

    interface Listener {
        fun onSuggestionRemoved(suggestion: GroupSuggestion)
    }

    private var type = 0
    private var ref: String? = null
    private var listener: Listener? = null
    private var paginationDisabled = false

    /** The entry's type, the cards' view type. */
    fun setType(type: Int) {
        this.type = type
    }

    /** Where the list is shown, handed on to the community pages it opens. */
    fun setRef(ref: String?) {
        this.ref = ref
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setPaginationDisabled(disabled: Boolean) {
        if (paginationDisabled != disabled) {
            paginationDisabled = disabled
            notifyItemRangeChanged(0, itemCount)
        }
    }

    fun getList(): List<GroupSuggestion> = dataSet.list

    override fun setItems(items: Collection<GroupSuggestion>) = dataSet.setItems(items)

    fun appendItems(items: Collection<GroupSuggestion>) = dataSet.appendItems(items)

    fun removeItem(suggestion: GroupSuggestion) {
        val index = dataSet.list.indexOf(suggestion)
        if (index >= 0) dataSet.removeAt(index)
    }

    fun findIndex(predicate: (GroupSuggestion) -> Boolean): Int = dataSet.list.indexOfFirst(predicate)

    fun getItemOrNull(position: Int): GroupSuggestion? = dataSet.list.getOrNull(position)

    /** The communities on the cards, which a next page leaves out. */
    fun getShownIds(): List<UserId> = dataSet.list.map { it.getGroup().id }

    override fun getItemViewType(position: Int) = type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CardHolder(LayoutInflater.from(parent.context).inflate(R.layout.group_suggestion_item, parent, false))

    override fun onBindViewHolder(holder: CardHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class CardHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name: TextView = view.findViewById(R.id.group_suggestion_name)
        private val description: TextView = view.findViewById(R.id.group_suggestion_description)
        private val status: TextView = view.findViewById(R.id.group_suggestion_status)
        private val close: View = view.findViewById(R.id.group_suggestion_close)
        private var suggestion: GroupSuggestion? = null

        init {
            view.setOnClickListener {
                val group = suggestion?.getGroup() ?: return@setOnClickListener
                ProfileRouter.get().openProfile(it.context, group.id, ProfileRouteOptions.Options().setReferrer(ref))
            }
            close.setOnClickListener { suggestion?.let { listener?.onSuggestionRemoved(it) } }
            status.setOnClickListener { suggestion?.let(::join) }
        }

        fun bind(item: GroupSuggestion) {
            suggestion = item
            val group = item.getGroup()
            name.text = group.name
            description.text = item.description
            description.visibility = if (item.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            val statusText = when (group.memberStatus) {
                1, 2 -> R.string.group_suggestion_member
                4 -> R.string.group_suggestion_request_sent
                else -> if (group.isPrivate()) 0 else R.string.group_suggestion_join
            }
            status.isClickable = statusText == R.string.group_suggestion_join
            status.visibility = if (statusText == 0) View.GONE else View.VISIBLE
            if (statusText != 0) status.setText(statusText)
            close.visibility = if (paginationDisabled) View.GONE else View.VISIBLE
        }

        private fun join(item: GroupSuggestion) {
            val group = item.getGroup()
            if (group.memberStatus != 0) return
            GroupsJoin(group.id).toUiObservable().subscribe({ joined ->
                if (joined) {
                    group.memberStatus = if (group.isClosed()) 4 else 1
                    group.isMember = group.memberStatus == 1
                    val index = dataSet.list.indexOf(item)
                    if (index >= 0) notifyItemChanged(index)
                }
            }, EventTracker::logException)
        }
    }
}
