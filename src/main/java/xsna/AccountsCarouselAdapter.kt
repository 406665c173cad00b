/*
 * Binds the accounts carousel's AccountItem list to simple views and keeps the screen's header
 * views in step with the signed-in account. setItems swaps the list, redraws it and copies the
 * first Profile item's name onto the headers. Placeholders become empty views whose width is set
 * at bind time from the item and the decoration's spacing. Every other item becomes a centered
 * title whose click goes to the callback for its kind.
 */
package xsna

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.id.UserId
import com.vk.im.R

/**
 * The accounts carousel: the signed-in account, the other accounts and the add button, between
 * two empty placeholders. The header views (the screen's title and image) show the signed-in
 * account and take clicks only once it has loaded.
 */
class AccountsCarouselAdapter(
    private val onProfileClick: () -> Unit,
    private val onLoadedProfileClick: () -> Unit,
    private val onOtherAccountClick: (UserId) -> Unit,
    private val onAddAccountClick: () -> Unit,
    private val config: CarouselConfig,
    private val decoration: CarouselItemDecoration,
    private val headerViews: List<View>
) : RecyclerView.Adapter<AccountsCarouselAdapter.Holder>() {

    private var items: List<AccountItem> = emptyList()

    fun getItems(): List<AccountItem> = items

    fun setItems(items: List<AccountItem>) {
        this.items = items
        notifyDataSetChanged()
        // With no Profile item, or one still loading, the headers are emptied, lose their
        // description and are disabled.
        val profile = items.filterIsInstance<AccountItem.Profile>().firstOrNull()
        headerViews.forEach { view ->
            if (view is TextView) {
                view.text = profile?.name ?: ""
            }
            view.contentDescription = profile?.name
            view.isEnabled = profile?.name != null
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is AccountItem.Placeholder) TYPE_PLACEHOLDER else TYPE_ACCOUNT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        if (viewType == TYPE_PLACEHOLDER) {
            return Holder(View(parent.context).apply {
                // The width starts at 0 because onBindViewHolder sets it from the item; the height
                // matches the account items.
                layoutParams = RecyclerView.LayoutParams(0, config.itemSize)
            }, null)
        }
        val title = TextView(parent.context).apply {
            id = R.id.account_name
            gravity = Gravity.CENTER
            maxLines = 2
        }
        val root = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Every account item is config.itemSize wide, and its title may wrap to two lines.
            layoutParams = RecyclerView.LayoutParams(config.itemSize, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(title, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        return Holder(root, title)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        when (val item = items[position]) {
            is AccountItem.Placeholder -> {
                // The decoration's space on both sides is taken off, so the next item starts
                // where a centered item would.
                holder.itemView.layoutParams.width = maxOf(0, item.width - 2 * decoration.spacingPx())
                holder.itemView.setOnClickListener(null)
            }
            is AccountItem.Profile -> {
                holder.title?.text = item.name ?: holder.itemView.context.getString(R.string.im_accounts_loading)
                holder.itemView.setOnClickListener {
                    // Decided on each click from the item bound here: a loaded profile goes to
                    // onLoadedProfileClick and a loading one to onProfileClick.
                    if (item.name != null) onLoadedProfileClick() else onProfileClick()
                }
            }
            is AccountItem.OtherAccount -> {
                holder.title?.text = item.name
                holder.itemView.setOnClickListener { onOtherAccountClick(item.userId) }
            }
            AccountItem.AddAccount -> {
                holder.title?.setText(R.string.im_accounts_add)
                holder.itemView.setOnClickListener { onAddAccountClick() }
            }
        }
    }

    /**
     * title is null only for placeholders, which is why binding reaches it through a safe call.
     */
    class Holder(view: View, val title: TextView?) : RecyclerView.ViewHolder(view)

    private companion object {
        const val TYPE_PLACEHOLDER = 0
        const val TYPE_ACCOUNT = 1
    }
}
