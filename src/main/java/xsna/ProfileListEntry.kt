package xsna

/** A row of a profile's list: its fixed id, title, icons, and whether it is accented or can show a hint. */
interface ProfileListEntry {
    val id: Int
    val title: CharSequence
    val iconRes: Int
    val iconRightRes: Int?
    val canShowHint: Boolean
    val isAccent: Boolean
}
