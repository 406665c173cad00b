package com.vk.catalog.core.containers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block

/** A row or card of one item of a block: [layoutId] as wide as [widthRes] when given, its title and subtitle bound from the item. */
abstract class ItemContainer(@LayoutRes private val layoutId: Int, @DimenRes private val widthRes: Int = 0) : ContainerDelegate.ContainerCallbacks {

    protected lateinit var view: View

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = inflater.inflate(layoutId, container, false)
        if (widthRes != 0) {
            view.layoutParams.width = view.resources.getDimensionPixelSize(widthRes)
        }
        return view
    }

    override fun onBlock(block: Block) {
        bind(block, block.getItems().firstOrNull())
    }

    /** Binds [item], the first item of [block] (null for a block without items). */
    protected abstract fun bind(block: Block, item: Any?)

    protected fun setTexts(title: CharSequence?, subtitle: CharSequence?) {
        view.findViewById<TextView>(R.id.title)?.text = title ?: ""
        view.findViewById<TextView>(R.id.subtitle)?.text = subtitle ?: ""
    }

    override fun destroy() {}
}
