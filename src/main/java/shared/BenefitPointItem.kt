package shared

/**
 * A row of a service rating benefit list: one benefit point with its theme icons; [slug] names the
 * point when the row is clicked.
 */
data class BenefitPointItem(
    val iconLight: String?,
    val iconDark: String?,
    val title: String?,
    val description: String?,
    val isArchived: Boolean,
    val slug: String?,
) : ListItem
