package xsna

/**
 * Prepares what the user typed into a contacts search.
 */
object SearchQueryFormatter {
    private const val LATIN = "qwertyuiop[]asdfghjkl;'zxcvbnm,.`"
    private const val CYRILLIC = "йцукенгшщзхъфывапролджэячсмитьбюё"

    /**
     * The text as it reads when typed on the other keyboard layout (Latin and Russian keys of the
     * same place), so "fyyf" finds "анна" and "фттф" finds "anna".
     */
    @JvmStatic
    fun toT9(text: String): String = buildString(text.length) {
        for (c in text.lowercase()) {
            val latin = LATIN.indexOf(c)
            val cyrillic = CYRILLIC.indexOf(c)
            append(
                when {
                    latin >= 0 -> CYRILLIC[latin]
                    cyrillic >= 0 -> LATIN[cyrillic]
                    else -> c
                }
            )
        }
    }

    /** Trimmed, runs of spaces made one, and "ё" read as "е". */
    @JvmStatic
    fun prepare(text: String): String = text.trim().replace(Regex("\\s+"), " ").replace('ё', 'е').replace('Ё', 'Е')
}
