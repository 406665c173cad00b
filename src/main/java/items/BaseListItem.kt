package items

/** A row of a list of mixed rows; [getViewType] picks the holder that shows it. */
abstract class BaseListItem {

    abstract fun getViewType(): Int
}
