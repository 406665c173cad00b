package xsna

/** A page of the clips feed's pager: told when it becomes the shown page and when it stops being it. */
interface ClipsFeedViewPage {
    fun setPageSelected(selected: Boolean)

    /** Runs the action once the page's view is ready (at once when it is). */
    fun runWhenReady(action: () -> Unit)

    fun onPageSelected()

    fun onPageDeselected()
}
