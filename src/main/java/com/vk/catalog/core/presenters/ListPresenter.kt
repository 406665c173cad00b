package com.vk.catalog.core.presenters

import com.vk.catalog.core.BlockLoader
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockList
import io.reactivex.disposables.Disposable

/**
 * Loads the pages of one block through its loader and hands their rows to the view: the items
 * of the block, each as a block of its own.
 */
open class ListPresenter(private val loader: BlockLoader) {

    interface View {
        fun onLoaded(rows: List<Block>, append: Boolean)

        fun onError(error: Throwable)
    }

    private var view: View? = null
    private lateinit var block: Block
    private var request: Disposable? = null

    /** The cursor of the next page; null when the last page is loaded. */
    var nextFrom: String? = null
        private set

    /** [block]'s pages go to [view] from now on; the next one is the one [block]'s cursor names. */
    fun bind(view: View, block: Block) {
        this.view = view
        this.block = block
        nextFrom = block.nextFrom?.takeIf { it.isNotEmpty() }
    }

    fun reload() = load(null)

    /** Loads the next page unless one is loading or the last one is loaded. */
    fun loadNext() {
        val from = nextFrom ?: return
        if (request == null) load(from)
    }

    fun unbind() {
        request?.dispose()
        request = null
        view = null
    }

    protected open fun rows(list: BlockList): List<Block> = list.blocks.flatMap { it.getChildren() }

    private fun load(from: String?) {
        request?.dispose()
        request = loader.load(block, from, null).toUiObservable().subscribe({ list ->
            request = null
            nextFrom = list.nextFrom?.takeIf { it.isNotEmpty() }
            view?.onLoaded(rows(list), from != null)
        }, { error ->
            request = null
            view?.onError(error)
        })
    }
}
