package com.vk.music.promo

import android.graphics.Bitmap
import android.util.SparseArray

/**
 * The decoded mask bitmaps of the promo images, by their drawable resource, shared so that each
 * mask is decoded once.
 */
class MaskCache {
    private val masks = SparseArray<Bitmap>()

    fun get(resId: Int): Bitmap? = masks.get(resId)

    fun put(resId: Int, mask: Bitmap) {
        masks.put(resId, mask)
    }
}
