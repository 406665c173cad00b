package xsna

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.catalog2.core.CatalogRouter
import com.vk.catalog2.core.fragment.CatalogSectionFragment
import com.vk.catalog2.core.holders.BaseHolder
import com.vk.navigation.NavigatorKeys

/**
 * The root holder of a podcast category: the blocks of the catalog section named by the
 * screen's [ArgKeys.SECTION_ID], shown as a catalog section shows them.
 */
class PodcastCatalogController(
    activity: Activity,
    val router: CatalogRouter,
    arguments: Bundle
) : BaseHolder(arguments, activity) {

    private val section = CatalogSectionFragment.SectionVh(Bundle().apply {
        putString(NavigatorKeys.SECTION, arguments.getString(ArgKeys.SECTION_ID))
    }, activity)

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        section.createView(inflater, container, state)

    override fun onDestroyView() {
        section.onDestroyView()
    }
}
