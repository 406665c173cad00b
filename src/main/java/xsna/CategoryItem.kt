package xsna

import com.vk.dto.common.Image

/**
 * A node of the market's category tree as the categories screen shows it: a plain category, or a
 * tab root whose children are tabs, one of them selected.
 */
sealed class CategoryItem(
    val id: Int,
    val title: String?,
    val children: List<CategoryItem>,
    val image: Image?,
    val isTabRoot: Boolean,
) {
    class Simple(
        id: Int,
        title: String?,
        children: List<CategoryItem>,
        image: Image?,
        isTabRoot: Boolean = false,
        val isSelected: Boolean = false,
    ) : CategoryItem(id, title, children, image, isTabRoot)

    class TabRoot(
        id: Int,
        title: String?,
        children: List<CategoryItem>,
        image: Image?,
        val selectedTab: Simple?,
    ) : CategoryItem(id, title, children, image, true)
}

/** A tap on a category row. */
class CategoryClickEvent(val category: CategoryItem)

/** A tap on a tab of a tab root: [tab] is the root with the tapped tab selected. */
class TabClickEvent(val tab: CategoryItem.TabRoot)
