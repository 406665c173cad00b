/*
 * Shows one catalog block as a page: `create` serializes the catalog and block together into the
 * arguments under a key built from the block id, and `onCreate` reads them back before asking the
 * subclass for the container holder. Both parse methods share one deserialized
 * `CatalogBlockCache`, so the state is decoded once per instance. The view lifecycle is tied to
 * the catalog: `onCreateView` subscribes its events and builds the holder's view, and
 * `onDestroyView` disposes both.
 */
package com.vk.catalog.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.containers.ContainerDelegate.ContainerCallbacks
import com.vk.catalog.core.util.CatalogBlockCache
import com.vk.core.fragments.BaseFragment
import com.vk.core.serialize.Serializer
import com.vk.core.util.state.StateUtils
import com.vk.navigation.NavigationRefs

abstract class CatalogFragment : BaseFragment() {

    protected lateinit var catalog: Catalog
        private set

    protected lateinit var holder: ContainerCallbacks
        private set

    private lateinit var block: Block
    private var blockCache: CatalogBlockCache? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The catalog is assigned first because `createHolder`, as in `BlockFragment`, reads it.
        catalog = parseCatalog(arguments!!)
        block = parseBlock(arguments!!)
        holder = createHolder(context!!, block)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with `catalog.dispose()` in `onDestroyView`, so each view creation subscribes
        // once and each destruction disposes once.
        catalog.subscribeEvents()
        return holder.createView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        catalog.dispose()
        holder.destroy()
    }

    abstract fun createHolder(context: Context, block: Block): ContainerCallbacks

    protected open fun parseCatalog(args: Bundle): Catalog {
        return getCacheInternal(args).catalog
    }

    protected open fun parseBlock(args: Bundle): Block {
        return getCacheInternal(args).block
    }

    private fun getCacheInternal(bundle: Bundle): CatalogBlockCache {
        // The arguments must carry the state key that `create` writes; without it, the exception
        // message lists the bundle's keys.
        val stateKey = bundle.getString(NavigationRefs.STATE_KEY) ?: throw CatalogRestoreException(bundle.keySet().joinToString(","))
        // Decoded only on the first call, so `parseBlock` after `parseCatalog` returns the block
        // from the same cache object.
        if (blockCache == null) {
            val data = StateUtils.getState(bundle, stateKey) ?: throw CatalogRestoreException("State not found!")
            blockCache = Serializer.deserialize(data, CatalogBlockCache::class.java.classLoader!!) as CatalogBlockCache
        }

        return blockCache!!
    }

    /**
     * Called when the tab that shows this page is tapped again: the page's list goes back to its
     * first item.
     */
    override fun onReselected() {
        val root = view ?: return
        // Breadth-first search, so the `RecyclerView` nearest the root is scrolled and deeper ones
        // are not; if there is none, nothing happens.
        val queue = ArrayDeque<View>().apply { add(root) }
        while (queue.isNotEmpty()) {
            val v = queue.removeFirst()
            if (v is RecyclerView) {
                v.scrollToPosition(0)
                return
            }
            if (v is ViewGroup) {
                for (i in 0 until v.childCount) queue.add(v.getChildAt(i))
            }
        }
    }

    class CatalogRestoreException(msg: String) : RuntimeException(msg)

    /** The page of one block: its view is the holder the catalog gives for the block's types. */
    class BlockFragment : CatalogFragment() {
        override fun createHolder(context: Context, block: Block): ContainerCallbacks =
            catalog.createContainer(block.dataType, block.blockViewType, false, block)
    }

    companion object {
        private val paramsKey = "__CatalogFragment.params__"

        fun buildKey(id: String): String {
            // For id "42" this gives "__CatalogFragment.params___42".
            return "${paramsKey}_$id"
        }

        /** A page for [block] of [catalog]: both are kept in its arguments under the block's key. */
        @JvmStatic
        fun create(catalog: Catalog, block: Block): CatalogFragment {
            val key = buildKey(block.id)
            val args = Bundle()
            args.putString(NavigationRefs.STATE_KEY, key)
            // The cache is stored under the same key that `STATE_KEY` names, which is where
            // `getCacheInternal` looks it up.
            StateUtils.putState(args, key, CatalogBlockCache(block, catalog))
            return BlockFragment().apply { arguments = args }
        }
    }
}
