package com.vk.catalog2.core.holders.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import com.vk.catalog2.core.R
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockList
import com.vk.dto.common.Image
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load

/**
 * A holder of a catalog configuration: its view is [layoutRes] (made [widthRes] wide where given),
 * with the item's title, subtitle, picture and action views where the layout has them.
 */
abstract class CatalogHolder(@LayoutRes private val layoutRes: Int = 0, @DimenRes private val widthRes: Int = 0) : BlockHolder {

    protected var itemView: View? = null
    protected var title: TextView? = null
    protected var subtitle: TextView? = null
    protected var image: VKImageView? = null
    protected var action: TextView? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val view = inflater.inflate(layoutRes, container, false)
        if (widthRes != 0) {
            view.layoutParams.width = view.resources.getDimensionPixelSize(widthRes)
        }
        itemView = view
        title = view.findViewById(R.id.title)
        subtitle = view.findViewById(R.id.subtitle)
        image = view.findViewById(R.id.catalog_item_image)
        action = view.findViewById(R.id.catalog_item_action)
        return view
    }

    override fun onDestroyView() {
        itemView = null
        title = null
        subtitle = null
        image = null
        action = null
    }

    /** Shows [text] in [view], hiding the view where there is no text. */
    protected fun show(view: TextView?, text: CharSequence?) {
        view ?: return
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Loads the size of [picture] that fits the view's width into the picture view. */
    protected fun showImage(picture: Image?) {
        val view = image ?: return
        val width = view.layoutParams?.width?.takeIf { it > 0 } ?: view.resources.displayMetrics.widthPixels
        view.load(picture?.getImageByWidth(width)?.url)
    }

    companion object {
        /** The title a block is shown under: a list's own title, else its subtitle. */
        fun titleOf(block: UIBlock): String = (block as? UIBlockList)?.title ?: block.subtitle.orEmpty()
    }
}
