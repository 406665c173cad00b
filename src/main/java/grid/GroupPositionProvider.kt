package grid

/** Tells a row's place in its group: how far [localPosition] stands from the group's first row of [headerPosition]'s type. */
interface GroupPositionProvider {
    fun getPositionInGroup(localPosition: Int, headerPosition: Int): Int
}
