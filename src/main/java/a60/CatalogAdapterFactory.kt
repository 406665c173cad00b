/*
 * Builds a list view whose adapter is fed from the catalog source: each change of the source hands
 * the adapter a fresh copy of its blocks, and a pagination helper bound to the view drives
 * loading. createView must run first for reload to do anything, and release drops the helper and
 * the source's callback before releasing the source.
 */
package a60

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.holders.containers.CatalogBlocksAdapter
import com.vk.lists.PaginationHelper
import com.vk.lists.RecyclerPaginatedView
import i40.CatalogEnvironment
import u60.CatalogSource

/** Makes the paged list of [catalogSource]'s blocks, each in [configuration]'s holder, and reloads it. */
class CatalogAdapterFactory(
    private val configuration: VkCatalogConfiguration,
    private val paginationBuilder: PaginationHelper.Builder,
    private val catalogSource: CatalogSource,
    private val environment: CatalogEnvironment,
    val screenId: String,
) {
    /**
     * Null before createView and again after release; reload and release skip it while it is null.
     */
    private var helper: PaginationHelper? = null

    fun createView(context: Context): View {
        val adapter = CatalogBlocksAdapter(configuration, ViewParams(environment.router(), environment.eventsBus()))
        val view = RecyclerPaginatedView(context)
        view.recyclerView.layoutManager = LinearLayoutManager(context)
        view.setAdapter(adapter)
        // The adapter gets its own ArrayList of the blocks rather than the source's list itself.
        catalogSource.onChanged = { adapter.setBlocks(ArrayList(catalogSource.blocks)) }
        helper = paginationBuilder.setReloadOnBind(false).build(view)
        return view
    }

    fun reload() {
        helper?.reload()
    }

    fun release() {
        helper?.release()
        helper = null
        catalogSource.onChanged = null
        catalogSource.release()
    }
}
