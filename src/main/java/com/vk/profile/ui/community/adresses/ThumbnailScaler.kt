/*
 * Scales any bitmap to a square of 20dp converted to pixels, with filtering; non-square images are
 * stretched.
 */
package com.vk.profile.ui.community.adresses

import android.graphics.Bitmap
import com.vk.core.util.Screen

object ThumbnailScaler : (Bitmap) -> Bitmap {

    override fun invoke(bitmap: Bitmap): Bitmap {
        return Bitmap.createScaledBitmap(
            bitmap,
            Screen.dp(20),
            Screen.dp(20),
            true
        )
    }
}
