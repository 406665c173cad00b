/*
 * Lists the accounts, then one extra row past them for adding an account. getItemViewType decides
 * by position alone, so any position below items.size gets a UserHolder and the last one gets an
 * AddHolder. Both kinds are a full-width TextView built in code. setItems replaces the whole list
 * and redraws every row, while refreshItem redraws one.
 */
package shared

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.auth.multiaccount.MultiAccountUser
import com.vk.auth.multiaccount.R

/**
 * The rows of the account switcher: one per account, then the "add account" row.
 */
class MultiAccountAdapter(
    private var items: List<MultiAccountUser>,
    private val listener: MultiAccountListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class UserHolder(val textView: TextView) : RecyclerView.ViewHolder(textView) {
        /**
         * Set on each bind, so a swipe handler can tell which account a recycled row shows now.
         */
        var user: MultiAccountUser? = null
    }

    class AddHolder(textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setItems(items: List<MultiAccountUser>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun refreshItem(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Null at the add row's position.
     */
    fun userAt(position: Int): MultiAccountUser? = items.getOrNull(position)

    /**
     * With an empty list the add row still shows, at position 0.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_USER else TYPE_ADD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return if (viewType == TYPE_USER) UserHolder(textView) else AddHolder(textView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is UserHolder) {
            val user = items[position]
            holder.user = user
            holder.textView.text = user.userData.name
            holder.textView.setOnClickListener { listener.onUserClick(user) }
        } else {
            val textView = holder.itemView as TextView
            textView.setText(R.string.addAccount)
            textView.setOnClickListener { listener.onAddAccountClick() }
        }
    }

    private companion object {
        const val TYPE_USER = 0
        const val TYPE_ADD = 1
    }
}
