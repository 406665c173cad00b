/*
 * Draws the parts of a clip constructor category: a title row and clickable icon tiles. The big
 * and small tile functions only unpack their own models into the shared rounded tile. That tile
 * layers a preview under the full picture, frames the chosen tile, and exposes its title and
 * selection state to accessibility services.
 */
package com.vk.clips.constructor.impl.view.category

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.vk.core.compose.component.VkText
import com.vk.core.compose.image.rememberImagePainter
import xsna.BigIconImageParams
import xsna.IconImageModel
import xsna.VkThemeProvider

/** The title over a category's row. */
@Composable
internal fun CategoryTitle(title: String) {
    VkText(
        text = title,
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 12.dp),
        color = VkThemeProvider.colors.text.primary,
        style = VkThemeProvider.typography.headlineDemibold(),
    )
}

@Composable
internal fun BigIconImage(icon: BigIconImageParams, isSelected: Boolean, title: String, onClick: () -> Unit) {
    IconImage(icon.sizeDp, icon.roundedDp, icon.uri, icon.previewUri, isSelected, title, onClick)
}

@Composable
internal fun SmallIconImage(model: IconImageModel, isSelected: Boolean, name: String, onClick: () -> Unit) {
    IconImage(model.sizeDp, model.roundedDp, model.url, model.previewUrl, isSelected, name, onClick)
}

/** A rounded picture, the preview under it until it has loaded, framed when it is the chosen one. */
@Composable
private fun IconImage(size: Dp, rounded: Dp, url: String, previewUrl: String, isSelected: Boolean, title: String, onClick: () -> Unit) {
    val shape = RoundedCornerShape(rounded)
    // Modifier order matters here: clickable comes after clip, so its touch ripple is clipped to
    // the rounded shape, and the border is drawn along the same shape.
    Box(
        modifier = Modifier
            .size(size)
            .clip(shape)
            .border(2.dp, if (isSelected) VkThemeProvider.colors.accent.blue else Color.Transparent, shape)
            .clickable(onClick = onClick)
            .semantics {
                // The images below have no description of their own, so the tile is read out once,
                // by this title.
                contentDescription = title
                // Lets accessibility services report whether the tile is the chosen one, which the
                // border otherwise shows only visually.
                selected = isSelected
            },
    ) {
        // The Box stacks its children in order, so the full picture drawn next covers this preview
        // wherever it has something to draw.
        Image(rememberImagePainter(previewUrl), contentDescription = null, modifier = Modifier.size(size), contentScale = ContentScale.Crop)
        Image(rememberImagePainter(url), contentDescription = null, modifier = Modifier.size(size), contentScale = ContentScale.Crop)
    }
}
