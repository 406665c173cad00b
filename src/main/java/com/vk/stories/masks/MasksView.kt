package com.vk.stories.masks

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.vk.lists.RecyclerPaginatedView

/** The masks strip at the bottom of the camera: a horizontal paged list of masks. */
class MasksView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /** The catalog's section headers, above the list. */
    val headersContainer = FrameLayout(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }

    private val list = RecyclerPaginatedView(context).also {
        it.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getPagindatedView() = list

    /** The list changed: it is shown once it holds masks. */
    fun onDataChanged() {
        if (list.recyclerView.adapter?.itemCount ?: 0 > 0) list.showContent()
    }
}
