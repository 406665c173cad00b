package menuitems

import android.view.MenuItem
import com.vk.dto.common.data.VkAppsList
import listitems.SearchMenuItem

/** An entry of a menu resource: its icon, title and id. */
class MenuItemWrapper(val menuItem: MenuItem) : SearchMenuItem {
    override val viewType: Int get() = TYPE

    companion object {
        const val TYPE = 0
    }
}

/** The title above a section, with the id of the section it heads. */
class SectionTitleItem(val title: Int, val sectionId: Int) : SearchMenuItem {
    override val viewType: Int get() = TYPE

    companion object {
        const val TYPE = 1
    }
}

/** The apps of a section, in one row. */
class MenuAppsItem(val apps: VkAppsList, val sectionId: Int) : SearchMenuItem {
    override val viewType: Int get() = TYPE

    companion object {
        const val TYPE = 2
    }
}
