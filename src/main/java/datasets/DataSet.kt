package datasets

/**
 * A list of items a screen shows, read and changed by position.
 */
interface DataSet<T> {
    fun size(): Int
    fun getItem(position: Int): T
    fun setItem(position: Int, item: T)
    fun removeItem(position: Int)
    fun getItems(): List<T>
}
