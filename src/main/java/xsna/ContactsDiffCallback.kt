package xsna

import androidx.recyclerview.widget.DiffUtil

/** Diffs two lists of contact rows: the same row by its key, the same content when equal. */
class ContactsDiffCallback(
    private val old: List<ContactsListItem>,
    private val new: List<ContactsListItem>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = old.size

    override fun getNewListSize(): Int = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        old[oldItemPosition].itemKey() == new[newItemPosition].itemKey()

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        old[oldItemPosition] == new[newItemPosition]
}
