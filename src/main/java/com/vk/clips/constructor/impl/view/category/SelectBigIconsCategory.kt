/*
 * Renders a category of big icons as a title, a horizontally scrolling row of selectable icons
 * with a caption under each, and a 20dp gap below. SelectBigIconsCategory computes one pixel size
 * for the icons and passes it, together with a single shared click handler, to every BigIconItem.
 * Each BigIconItem converts that size to dp, picks the matching image, and shows the image and a
 * one-line title. Clicks report only the item's id, and the selected look comes from
 * item.isSelected.
 */
package com.vk.clips.constructor.impl.view.category

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.vk.clips.constructor.impl.ConstructorAction
import com.vk.clips.constructor.impl.view.utils.rememberSelectableItemOnClick
import com.vk.core.compose.component.VkText
import xsna.BigIconImageParams
import xsna.ConstructorCategory
import xsna.ConstructorItem
import xsna.IconSizeCalculator
import xsna.ItemId
import xsna.VkThemeProvider

@Composable
internal fun SelectBigIconsCategory(category: ConstructorCategory.BigIcons, onAction: (ConstructorAction) -> Unit) {
    // Built once from the category and onAction and shared by all items; each item calls it with
    // its own id.
    val itemOnClick = rememberSelectableItemOnClick(category, onAction)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CategoryTitle(category.title)
        // With no keys, remember computes the size once and keeps it across recompositions, even
        // if the category changes.
        val iconsSizePx: Int = remember {
            IconSizeCalculator.calculateIconSizePx(16, 10)
        }
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Item id values are the lazy keys, so ids must be unique within a category, because
            // LazyRow rejects duplicate keys.
            items(
                items = category.items,
                key = { entry -> entry.id.value },
            ) { entry ->
                BigIconItem(
                    item = entry,
                    iconSizePx = iconsSizePx,
                    onClick = itemOnClick,
                )
            }
        }
        Spacer(Modifier.height(20.dp))
    }
}

@Composable
private fun BigIconItem(
    item: ConstructorItem.Icon.Big,
    iconSizePx: Int,
    onClick: (ItemId) -> Unit,
) {
    // Uses the current screen density, so for example 160px at density 2.0 gives 80dp.
    val iconSizeDp = with(LocalDensity.current) { iconSizePx.toDp() }
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Cached per item id only, so a new image, preview or size for the same id keeps the
        // earlier params.
        val icon = remember(key1 = item.id) {
            // If no image is found for the size, the uri falls back to an empty string instead of
            // null.
            val lottieImage = item.image.findBySize(iconSizePx)
            val previewImage = item.previewImage.firstSize()
            BigIconImageParams(
                sizeDp = iconSizeDp,
                roundedDp = 16.dp,
                uri = lottieImage?.url ?: "",
                previewUri = previewImage?.url ?: "",
            )
        }
        BigIconImage(
            icon = icon,
            isSelected = item.isSelected,
            title = item.title,
            onClick = {
                onClick(item.id)
            },
        )
        // The caption is as wide as the icon and centred under it. It is cut to one line with an
        // ellipsis and keeps at least 16dp of height.
        VkText(
            text = item.title,
            modifier = Modifier
                .padding(top = 8.dp)
                .width(iconSizeDp)
                .defaultMinSize(minHeight = 16.dp)
                .align(Alignment.CenterHorizontally),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
            style = VkThemeProvider.typography.caption,
            color = VkThemeProvider.colors.text.primary,
        )
    }
}
