package com.vk.im.engine.internal.storage

internal enum class StringMatchStrategy {
    STRICT,
    STARTING_WITH,
    ENDING_WITH,
    ANY;

    /**
     * STRICT returns the query unchanged, so an empty query gives an empty pattern; ANY on "ab"
     * gives "*ab*".
     */
    fun buildPattern(query: String): String {
        // Звездочки из запроса убираются, потому что мы сами навешиваем звездочки поиска.
        val safeQuery = query.replace("*", "")
        val pattern = when (this) {
            STRICT -> safeQuery
            STARTING_WITH -> "$safeQuery*"
            ENDING_WITH -> "*$safeQuery"
            ANY -> "*$safeQuery*"
        }
        return pattern
    }
}
