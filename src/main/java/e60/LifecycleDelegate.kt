/*
 * Shows one catalog block inside a container and makes a fresh list holder for it each time it is
 * bound. The block is kept even when there is no container, so attach draws it later. release
 * destroys the holder and removes the views but keeps the block and the container; detach also
 * forgets the container. Events reach the screen only between onResume and onPause.
 */
package e60

import android.view.LayoutInflater
import android.view.ViewGroup
import com.vk.catalog2.core.ViewParams
import com.vk.catalog2.core.api.dto.CatalogDataType
import com.vk.catalog2.core.api.dto.CatalogViewType
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.events.CatalogEventsBus
import com.vk.catalog2.core.holders.common.BlockHolder
import com.vk.core.ui.tracking.UiTrackingScreen
import i40.CatalogEnvironment

/**
 * The screen's default list: the section bound last, shown in its configuration's holder; its
 * events reach the screen only while it is resumed.
 */
class LifecycleDelegate(private val env: CatalogEnvironment) {
    private val events = CatalogEventsBus(env.eventsBus())
    private var container: ViewGroup? = null
    private var holder: BlockHolder? = null
    private var block: UIBlock? = null

    fun attach(container: ViewGroup) {
        this.container = container
        block?.let { bind(it) }
    }

    fun bind(block: UIBlock) {
        this.block = block
        // Without a container, the block only waits for attach.
        val container = container ?: return
        // The old holder is destroyed and its views removed first, so the container holds the view
        // of one section only.
        release()
        val params = ViewParams(env.router(), env.eventsBus())
        val holder = env.configuration().createViewHolder(CatalogDataType.DATA_SYNTHETIC_SECTION, CatalogViewType.LIST, block, params)
        container.addView(holder.createView(LayoutInflater.from(container.context), container, null))
        holder.bindBlock(block)
        this.holder = holder
    }

    /** Shows the section bound last afresh. */
    fun refreshForState() {
        block?.let { bind(it) }
    }

    fun onResume() = events.attach()

    fun onPause() = events.detach()

    fun trackScreen(screen: UiTrackingScreen) {
        holder?.onTrackingScreen(screen)
    }

    fun release() {
        holder?.onDestroyView()
        holder = null
        container?.removeAllViews()
    }

    fun detach() {
        release()
        container = null
    }
}
