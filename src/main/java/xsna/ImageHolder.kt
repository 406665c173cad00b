/*
 * Supplies the app's image controllers through a replaceable factory. By default each controller
 * wraps a new VKImageView made from the given context, and its load and setImage calls first apply
 * the passed image params to that view.
 */
package xsna

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import com.facebook.drawee.generic.RoundingParams
import com.vk.core.ui.image.VKImageController
import com.vk.imageloader.view.hierarchy
import com.vk.imageloader.view.placeholderImage
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load

/**
 * The app's maker of image controllers: each controls a VKImageView of its own.
 */
class ImageHolder private constructor() {
    var factory: VKImageController.Factory = VKImageController.Factory { ImageViewController(VKImageView(it)) }

    private class ImageViewController(override val view: VKImageView) : VKImageController<View> {
        override fun load(url: String?, options: VKImageController.ImageOptions) = view.load(url)

        override fun load(url: String?, params: VKImageController.ImageParams) {
            apply(params)
            view.load(url)
        }

        override fun setImage(drawable: Drawable?, params: VKImageController.ImageParams) {
            apply(params)
            view.setImageDrawable(drawable)
        }

        /**
         * An optional param that is unset leaves the view's current value. Rounding is the
         * exception: it is always reset, to a circle or to the given corner radius. Tint is
         * removed when no colour is given.
         */
        private fun apply(params: VKImageController.ImageParams) {
            params.scaleType?.let { view.scaleType = it }
            view.hierarchy.setRoundingParams(if (params.isCircle) RoundingParams.asCircle() else RoundingParams.fromCornersRadius(params.cornerRadius))
            params.placeholder?.let { view.placeholderImage = it }
            view.imageTintList = params.tintColor?.let { ColorStateList.valueOf(it) }
        }
    }

    companion object {
        private val instance = ImageHolder()

        @JvmStatic
        fun get(): ImageHolder = instance
    }
}
