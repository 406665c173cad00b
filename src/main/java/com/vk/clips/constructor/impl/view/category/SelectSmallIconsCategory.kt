/*
 * Renders a constructor category of small icons as a titled block: the title, one row of
 * icon-and-caption items, then a 20 dp gap. A click on any item goes through the handler built
 * from the category and the given action callback, tagged with that item's id. The row is a
 * scrolling lazy list of fixed-width items when the screen test holds, and otherwise a plain row
 * that splits the width evenly.
 */
package com.vk.clips.constructor.impl.view.category

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.vk.clips.constructor.impl.ConstructorAction
import com.vk.clips.constructor.impl.view.utils.toItemClickHandler
import com.vk.core.compose.component.Text
import com.vk.core.util.Screen
import xsna.ConstructorCategory
import xsna.ConstructorItem
import xsna.IconImageModel
import xsna.ItemClick
import xsna.VkThemeProvider

@Composable
internal fun SelectSmallIconsCategory(
    category: ConstructorCategory.SmallIcons,
    onAction: (ConstructorAction) -> Unit,
) {
    // Built once per composition and passed to every item, so all items report clicks through the
    // same handler.
    val onItemClick = category.toItemClickHandler(onAction)
    Column {
        CategoryTitle(category.title)
        // Screen.width() is compared with Screen.dp(118): below it the items scroll horizontally,
        // and at or above it they share the row's width.
        if (Screen.width() < Screen.dp(118)) {
            val itemWidth = 86
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp)) {
                val items = category.items
                // Keying by id keeps each item's composable state tied to its item when the list
                // reorders.
                items(
                    items = items,
                    key = { item -> item.id },
                ) { item ->
                    SmallIconItem(item, Modifier.width(itemWidth.dp), onItemClick)
                }
            }
        } else {
            Row(modifier = Modifier.padding(horizontal = 16.dp)) {
                // Weight 1 gives each item an equal share: with four items, each takes a quarter
                // of the width left after the 16 dp side padding.
                category.items.forEach { item -> SmallIconItem(item, Modifier.weight(1.0f), onItemClick) }
            }
        }
        Spacer(modifier = Modifier.size(20.dp))
    }
}

@Composable
private fun SmallIconItem(
    item: ConstructorItem.Icon.Small,
    modifier: Modifier = Modifier,
    onClick: (ItemClick) -> Unit,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The model is rebuilt only when the ItemClick built from the id changes. A missing image
        // or preview URL becomes an empty string.
        val imageModel = remember(ItemClick.of(item.id)) {
            IconImageModel(
                52.dp,
                14.dp,
                item.icon.getImageByWidth(Screen.dp(52))?.getUrl() ?: "",
                item.preview.getDefaultImage()?.getUrl() ?: "",
            )
        }
        // The lambda sends this item's id on each click, whatever its selected state.
        SmallIconImage(imageModel, item.isSelected, item.name) { onClick(ItemClick.of(item.id)) }
        Text(
            text = item.name, modifier = Modifier.padding(top = 6.dp).defaultMinSize(minHeight = 16.dp), color = VkThemeProvider.colors.text.primary, textAlign = TextAlign.Center,
            style = VkThemeProvider.typography.caption, overflow = TextOverflow.Ellipsis, maxLines = 1
        )
    }
}
