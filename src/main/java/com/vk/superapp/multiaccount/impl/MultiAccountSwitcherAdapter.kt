/*
 * Shows the switcher's rows as a plain text list: from turns the accounts into Account items
 * followed by one Close item, submitItems replaces the whole list and redraws every row, and
 * onBindViewHolder passes each tap to the callbacks. There is a single view type, so every holder
 * is the same TextView, and each bind sets its text and both listeners again.
 */
package com.vk.superapp.multiaccount.impl

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.superapp.R
import com.vk.superapp.multiaccount.api.MultiAccountUser
import xsna.MultiAccountSwitcherCallbacks

/**
 * The switcher's rows: one per account, then the close row. A tap on an account switches to it,
 * or, when it must sign in again, signs it out; a long tap removes it from the device.
 */
internal class MultiAccountSwitcherAdapter(
    private val callbacks: MultiAccountSwitcherCallbacks
) : RecyclerView.Adapter<MultiAccountSwitcherAdapter.Holder>() {

    /**
     * A row is either one account or the closing row, and the when in onBindViewHolder covers both
     * cases.
     */
    sealed class Item {
        data class Account(val user: MultiAccountUser) : Item()

        object Close : Item()
    }

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    private var items: List<Item> = emptyList()

    fun submitItems(items: List<Item>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Redraws the rows already held without replacing the list.
     */
    fun reloadItems() = notifyDataSetChanged()

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder = Holder(
        TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    )

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val textView = holder.textView
        when (val item = items[position]) {
            is Item.Account -> {
                textView.text = item.user.data.name
                textView.setOnClickListener {
                    if (item.user is MultiAccountUser.ValidationRequired) callbacks.onLogout(item.user) else callbacks.onSwitch(item.user)
                }
                textView.setOnLongClickListener {
                    callbacks.onRemove(item.user)
                    true
                }
            }
            Item.Close -> {
                textView.setText(R.string.multiaccount_close)
                textView.setOnClickListener { callbacks.onClose() }
                // A reused holder may have shown an account row before, so its long-tap listener
                // is cleared here.
                textView.setOnLongClickListener(null)
            }
        }
    }

    companion object {
        /**
         * Two accounts give three items: Account, Account, Close. An empty list still gives the
         * Close row.
         */
        fun from(accounts: List<MultiAccountUser>): List<Item> = accounts.map { Item.Account(it) } + Item.Close
    }
}
