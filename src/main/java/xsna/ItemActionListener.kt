package xsna

/** Told which action ([id], a view id) was taken on which item of a list. */
interface ItemActionListener<T> {
    fun onItemClick(id: Int, item: T?)
}
