package xsna

/**
 * The letters an avatar without a photo shows: the first letter of the first two words of a
 * name, upper case ("anna smith" gives "AS"), empty for a blank name.
 */
data class ContactInitials(val value: String) {
    companion object {
        @JvmStatic
        fun from(name: String): ContactInitials = ContactInitials(
            name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
                .joinToString("") { it.substring(0, it.offsetByCodePoints(0, 1)).uppercase() }
        )
    }
}
