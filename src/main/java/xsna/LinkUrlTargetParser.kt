package xsna

/** Where an ad's link opens, as the API's "link_url_target" names it. */
class LinkUrlTargetParser {
    companion object {
        /** An unknown, empty or missing target opens outside the app, as "external" (0) does. */
        fun parse(target: String?): Int =
            when (target) {
                "internal" -> 2
                "internal_hidden" -> 1
                "authorize" -> 3
                else -> 0
            }
    }
}
