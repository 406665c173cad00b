package xsna

/**
 * The positions of a list that were seen.
 */
class PositionSet {
    private val positions = HashSet<Int>()

    fun add(position: Int) {
        positions.add(position)
    }

    operator fun contains(position: Int): Boolean = position in positions
}
