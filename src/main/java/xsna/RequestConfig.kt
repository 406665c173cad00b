package xsna

/**
 * How requests are made: the language of texts and the extra profile fields asked for.
 */
data class RequestConfig(val lang: String = "", val fields: String = "photo_100")
