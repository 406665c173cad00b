package xsna

/** The search screens' parts that a screen takes from its scope. */
class SearchComponent {
    private val resolver = SearchParamsTitleResolver()

    fun paramsTitleResolver(): SearchParamsTitleResolver = resolver
}
