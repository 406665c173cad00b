/*
 * Bundles what catalog screens share and fits the catalog library's router to an activity.
 * CatalogEnvironment only hands out the objects it was given; of these, only the search mode
 * listener can be replaced later. CatalogRouter sends every open call and the filter sheet to one
 * FragmentCatalogRouter, and goes back through the activity. The last objects hold constants: one
 * id, two state names and three string resource ids.
 */
package i40

import android.app.Activity
import android.content.Context
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.FragmentCatalogRouter
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.api.dto.CatalogFilterData
import com.vk.core.serialize.Serializer
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.im.R
import shared.CatalogEventBus

/** What a catalog screen's parts share: its [configuration], router, events and listeners. */
class CatalogEnvironment(
    private val configuration: VkCatalogConfiguration,
    private val router: CatalogRouter,
    private val eventsBus: CatalogEventBus = CatalogEventBus(),
    private val filtersController: FiltersController? = null,
    private var searchModeListener: SearchModeListener? = null,
) {
    /**
     * Passing null removes the listener, and searchModeListener() then returns null, as
     * filtersController() does for a screen built without filters.
     */
    fun setSearchModeListener(listener: SearchModeListener?) {
        searchModeListener = listener
    }

    fun configuration(): VkCatalogConfiguration = configuration

    fun router(): CatalogRouter = router

    fun eventsBus(): CatalogEventBus = eventsBus

    fun filtersController(): FiltersController? = filtersController

    fun searchModeListener(): SearchModeListener? = searchModeListener

    /** The panel of the search filters a screen shows. */
    interface FiltersController {
        fun dismiss()

        fun onSearchStateChanged(isSearch: Boolean)

        fun setParamsDefault(isDefault: Boolean)
    }

    /** Told when the screen enters or leaves its search. */
    interface SearchModeListener {
        fun onSearchModeChanged(isSearch: Boolean)
    }
}

/** The catalog's router of a screen in [activity]: it opens what the catalog's blocks open, and goes [back]. */
open class CatalogRouter(private val activity: Activity) : com.vk.catalog2.core.CatalogRouter() {
    private val screens = FragmentCatalogRouter()

    /**
     * It is open so that a subclass can go back another way; by default it calls the activity's
     * onBackPressed.
     */
    open fun back() {
        activity.onBackPressed()
    }

    override fun openCatalog(ctx: Context, catalogConfiguration: CatalogConfiguration, sectionId: String, title: String) =
        screens.openCatalog(ctx, catalogConfiguration, sectionId, title)

    override fun openScreen(ctx: Context, screen: String, ref: String) = screens.openScreen(ctx, screen, ref)

    override fun openUrl(ctx: Context, action: ActionOpenUrl, ref: String) = screens.openUrl(ctx, action, ref)

    override fun showFilters(ctx: Context, data: List<CatalogFilterData>, onFilterChanged: (String) -> Unit) =
        screens.showFilters(ctx, data, onFilterChanged)

    /**
     * It writes nothing, so the activity and the delegate router are not part of what gets
     * serialized.
     */
    override fun serializeTo(s: Serializer) {
    }
}

object CatalogIds {
    const val catalog_refresh = 1
}

object CatalogStates {
    const val friends_search_section = "friends_search"
    const val friends_list_screen = "friends"
}

object CatalogResources {
    val friends_empty = R.string.friends_empty
    val friends_import = R.string.friends_catalog_import
    val friends_import_new = R.string.friends_catalog_import_new
}
