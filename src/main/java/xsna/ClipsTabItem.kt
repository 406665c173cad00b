package xsna

import androidx.fragment.app.Fragment
import com.vk.clips.viewer.api.routing.models.ClipFeedTab

/** A tab of the clips feed's pager: its feed tab, its title and how its page's fragment is made. */
class ClipsTabItem(val tab: ClipFeedTab, val title: String, private val factory: () -> Fragment) {
    fun createFragment(): Fragment = factory()
}
