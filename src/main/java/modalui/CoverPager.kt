package modalui

/** The player's pager of covers. */
class CoverPager {
    /** Tells the controls whether the cover is pulled open over them. */
    fun interface CoverHelper {
        fun isExpanded(): Boolean
    }
}
