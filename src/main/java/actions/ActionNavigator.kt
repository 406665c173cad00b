package actions

import android.content.Context
import com.vk.search.fragment.DiscoverSearchFragment

/** Opens the search of a section ([source]) from its static search field; [ref] names the screen it came from. */
class ActionNavigator(private val source: String, private val ref: String) {

    fun prepare(): ActionNavigator = this

    fun open(context: Context?) {
        context ?: return
        DiscoverSearchFragment.Builder().apply {
            args.putString("source", source)
            args.putString("ref", ref)
        }.open(context)
    }
}
