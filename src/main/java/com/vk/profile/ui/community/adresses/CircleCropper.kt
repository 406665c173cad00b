/*
 * A function object that makes a bitmap circular through BitmapTransforms.toCircle.
 */
package com.vk.profile.ui.community.adresses

import android.graphics.Bitmap
import xsna.BitmapTransforms

object CircleCropper : (Bitmap) -> Bitmap {

    override fun invoke(bitmap: Bitmap): Bitmap {
        return BitmapTransforms.toCircle(bitmap)
    }
}
