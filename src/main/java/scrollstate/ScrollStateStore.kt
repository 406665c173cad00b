package scrollstate

/**
 * The gallery's scroll offset kept across its screens while the process lives.
 */
object ScrollStateStore {
    private var offset = 0

    fun saveOffset(offset: Int) {
        this.offset = offset
    }

    fun getOffset(): Int = offset
}
