/*
 * Loads a `WebImage` variant chosen by the width of the controller's view, and loads it again
 * whenever the view's measured size changes after layout.
 */
package com.vk.superapp.ui.utils

import android.view.View
import com.vk.extensions.addOnLayoutListener
import com.vk.core.ui.image.VKImageController
import com.vk.superapp.api.dto.app.WebImage

internal fun VKImageController<out View>.loadImageOnLayout(
    options: VKImageController.ImageOptions,
    image: WebImage
) {
    val loadImageRunnable = Runnable {
        loadImage(image, options)
    }
    // The first load runs at once. If the view is not measured yet, `loadImage` returns without
    // loading, and the layout listener below loads once a size appears.
    loadImageRunnable.run()

    // The closure keeps the last size, and the listener reloads only on a change. For example, 0×0
    // → 120×120 loads the image, while later layouts at 120×120 do not.
    var lastMeasuredWidth = view.measuredWidth
    var lastMeasuredHeight = view.measuredHeight

    view.addOnLayoutListener { _, _, _ ->
        with(view) {
            val newMeasuredWidth = measuredWidth
            val newMeasuredHeight = measuredHeight
            if (lastMeasuredWidth != newMeasuredWidth || lastMeasuredHeight != newMeasuredHeight) {
                lastMeasuredWidth = newMeasuredWidth
                lastMeasuredHeight = newMeasuredHeight
                loadImageRunnable.run()
            }
        }
    }
}

internal fun VKImageController<*>.loadImage(
    image: WebImage?,
    options: VKImageController.ImageOptions
) {
    // A view with no measured width loads nothing. A null image, or no variant for this width,
    // passes a null URL to `load`.
    if (view.measuredWidth <= 0) return
    val sourceUrl = image?.getImageByWidth(view.measuredWidth)?.url
    load(sourceUrl, options)
}
