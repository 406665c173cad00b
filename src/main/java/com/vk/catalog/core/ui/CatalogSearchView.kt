/*
 * Inflates the search layout into this frame and, once at construction, sets up the paginated list
 * it contains to use a linear layout.
 */
package com.vk.catalog.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.vk.catalog.core.R
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.RecyclerPaginatedView

/**
 * Вьюшка поиска каталога со списком с пагинацией
 */
class CatalogSearchView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paginatedList: RecyclerPaginatedView

    init {
        LayoutInflater.from(context).inflate(R.layout.catalog_search_view, this, true)
        paginatedList = findViewById(R.id.paginated_list)
        // This has to run after findViewById binds the list. The builder only takes effect when
        // build() is called.
        paginatedList.buildLayout(AbstractPaginatedView.LayoutType.LINEAR).build()
    }
}
