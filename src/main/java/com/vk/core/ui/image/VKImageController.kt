package com.vk.core.ui.image

import android.view.View

/**
 * Loads pictures by url into the view it controls: the image views of the super app's widgets
 * hand their loads to one (ImageControllerExt picks the url for the view's measured width).
 */
interface VKImageController<T : View> {
    /** The view that shows the loaded picture. */
    val view: T

    /** Loads the picture at [url] into [view] with [options]; a null url clears it. */
    fun load(url: String?, options: ImageOptions)

    /** How a load shows its picture. */
    class ImageOptions
}
