package routing

import android.content.Context
import androidx.fragment.app.Fragment
import com.vk.catalog2.core.FragmentCatalogRouter
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.catalog2.core.api.dto.CatalogFilterData
import com.vk.core.serialize.Serializer
import com.vk.dto.common.actions.ActionOpenUrl

/**
 * The catalog router of a screen: what its catalog opens, it opens from the screen's own activity
 * while the screen has one.
 */
class CatalogRouter(private val fragment: Fragment) : com.vk.catalog2.core.CatalogRouter() {
    private val router = FragmentCatalogRouter()

    private fun host(ctx: Context): Context = fragment.activity ?: ctx

    override fun openCatalog(ctx: Context, catalogConfiguration: CatalogConfiguration, sectionId: String, title: String) {
        router.openCatalog(host(ctx), catalogConfiguration, sectionId, title)
    }

    override fun openScreen(ctx: Context, screen: String, ref: String) {
        router.openScreen(host(ctx), screen, ref)
    }

    override fun openUrl(ctx: Context, action: ActionOpenUrl, ref: String) {
        router.openUrl(host(ctx), action, ref)
    }

    override fun showFilters(ctx: Context, data: List<CatalogFilterData>, onFilterChanged: (String) -> Unit) {
        router.showFilters(host(ctx), data, onFilterChanged)
    }

    /** A router of a live screen is not kept: a restored catalog gets its screen's router anew. */
    override fun serializeTo(s: Serializer) {
    }
}
