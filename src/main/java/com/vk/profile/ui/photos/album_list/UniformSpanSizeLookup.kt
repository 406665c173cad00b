/*
 * Makes every grid position take exactly one column, whatever the span count.
 */
package com.vk.profile.ui.photos.album_list

import androidx.recyclerview.widget.GridLayoutManager

internal class UniformSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return 1
    }
}
