package xsna

import androidx.fragment.app.Fragment
import com.vk.im.R

/** The texts of a screen's search bar, in the screen's language. */
class SearchStringProvider(private val fragment: Fragment) {
    fun hint(): String = fragment.getString(R.string.friends_search_hint)

    fun nothingFound(): String = fragment.getString(R.string.friends_search_empty)
}
