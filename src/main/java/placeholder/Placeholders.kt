package placeholder

/**
 * Placeholders drawn in place of an image that is missing or still loading.
 */
object Placeholders {

    /** What an avatar placeholder is drawn from: the party's name (its initials) and its id. */
    data class PlaceholderSource(
        val title: String,
        val id: Long,
    ) {
        /** The first letters of the first two words of the title, upper-cased. */
        val initials: String
            get() = title.split(' ').filter { it.isNotBlank() }.take(2)
                .joinToString("") { it.first().uppercase() }
    }
}
