package com.vk.core.ui.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import kotlin.jvm.internal.DefaultConstructorMarker

/**
 * Loads pictures by url into the view it controls: the image views of the super app's widgets
 * hand their loads to one (ImageControllerExt picks the url for the view's measured width).
 */
interface VKImageController<T : View> {
    /** The view that shows the loaded picture. */
    val view: T

    /** Loads the picture at [url] into [view] with [options]; a null url clears it. */
    fun load(url: String?, options: ImageOptions)

    /** Loads the picture at [url] shown as [params] say; a null url clears it. */
    fun load(url: String?, params: ImageParams)

    /** Shows [drawable] as [params] say. */
    fun setImage(drawable: Drawable?, params: ImageParams)

    /** How a load shows its picture. */
    class ImageOptions

    /**
     * How a picture shows: its corners, placeholder, scaling, border and tint. Each set bit of the
     * mask of the last constructor leaves its parameter at none (0, null or false).
     */
    class ImageParams(
        val cornerRadius: Float,
        val cornerRadii: FloatArray?,
        val isCircle: Boolean,
        val placeholder: Drawable?,
        val placeholderRes: Int,
        val scaleType: ImageView.ScaleType?,
        val placeholderScaleType: ImageView.ScaleType?,
        val errorPlaceholder: Drawable?,
        val borderColor: Int?,
        val borderWidth: Float,
        val fadeDuration: Int,
        val tintColor: Int?,
        val isGif: Boolean,
        val autoPlay: Boolean,
    ) {
        constructor() : this(0f, null, false, null, 0, null, null, null, null, 0f, 0, null, false, false)

        constructor(
            cornerRadius: Float, cornerRadii: FloatArray?, isCircle: Boolean, placeholder: Drawable?, placeholderRes: Int,
            scaleType: ImageView.ScaleType?, placeholderScaleType: ImageView.ScaleType?, errorPlaceholder: Drawable?,
            borderColor: Int?, borderWidth: Float, fadeDuration: Int, tintColor: Int?, isGif: Boolean, autoPlay: Boolean,
            mask: Int, marker: DefaultConstructorMarker?,
        ) : this(
            if (mask and 1 != 0) 0f else cornerRadius,
            if (mask and 2 != 0) null else cornerRadii,
            mask and 4 == 0 && isCircle,
            if (mask and 8 != 0) null else placeholder,
            if (mask and 16 != 0) 0 else placeholderRes,
            if (mask and 32 != 0) null else scaleType,
            if (mask and 64 != 0) null else placeholderScaleType,
            if (mask and 128 != 0) null else errorPlaceholder,
            if (mask and 256 != 0) null else borderColor,
            if (mask and 512 != 0) 0f else borderWidth,
            if (mask and 1024 != 0) 0 else fadeDuration,
            if (mask and 2048 != 0) null else tintColor,
            mask and 4096 == 0 && isGif,
            mask and 8192 == 0 && autoPlay,
        )
    }

    /** Makes the controllers of a context's views. */
    fun interface Factory {
        fun create(context: Context): VKImageController<View>
    }
}
