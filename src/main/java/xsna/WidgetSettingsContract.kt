package xsna

/** The widget settings sheet, as its presenter drives it. */
interface WidgetSettingsContract {
    /** The widgets, each row editable or not as the edit mode says. */
    fun showItems(items: List<WidgetItem>, editMode: Boolean)

    /** The widgets could not be loaded. */
    fun showError(e: Throwable)

    fun setLoading(loading: Boolean)

    /** A change could not be saved. */
    fun onError(e: Throwable)
}
