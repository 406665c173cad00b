package xsna

/**
 * The presenter of the multi-account settings screen that is alive, where its pages find it.
 */
object MultiAccountPresenterHolder {
    class Entry(val presenter: MultiAccountPresenter, val actions: AccountActions)

    @Volatile
    private var entry: Entry? = null

    @JvmStatic
    fun set(entry: Entry) {
        this.entry = entry
    }

    @JvmStatic
    fun get(): Entry? = entry

    @JvmStatic
    fun clear() {
        entry = null
    }
}
