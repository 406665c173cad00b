package utils

import java.util.Locale

/** The language the app shows, as the API names it ("ru", "en", ...). */
fun currentLanguage(): String = Locale.getDefault().language
