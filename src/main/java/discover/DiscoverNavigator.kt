package discover

import com.vk.navigation.Navigator
import com.vk.search.fragment.DiscoverSearchFragment

/**
 * Opens the discover section's search, telling where it was opened from ([source]) and the
 * referrer ([ref]).
 */
class DiscoverNavigator(source: String, ref: String) : Navigator(DiscoverSearchFragment::class.java) {
    init {
        args.putString("source", source)
        args.putString("ref", ref)
    }

    /** On a tablet the screen opens in a dialog over the current one. */
    fun asTablet(): DiscoverNavigator {
        args.putBoolean("tablet", true)
        return this
    }
}
