package common

import java.util.Locale

/** Titles of places as the user's locale writes them. */
class CountryHelper private constructor() {

    /** The title with its first letter in the locale's upper case; null gives an empty text. */
    fun format(title: String?): String {
        val text = title?.trim().orEmpty()
        return text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
    }

    companion object {
        private val INSTANCE = CountryHelper()

        @JvmStatic
        fun getInstance(): CountryHelper = INSTANCE
    }
}
