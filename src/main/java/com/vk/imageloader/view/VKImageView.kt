package com.vk.imageloader.view

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.imagepipeline.request.BasePostprocessor
import com.vk.imageloader.ImageLoader
import com.vk.imageloader.ImageScreenSize
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import xsna.ImageScaling

/** The app's image view. */
open class VKImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /** Told whether each picture loaded by its url arrived. */
    var imageLoadCallback: xsna.ImageLoadCallback? = null
        private set

    fun setOnLoadCallback(callback: xsna.ImageLoadCallback?) {
        imageLoadCallback = callback
    }

    /** Shows a picture of the app's resources. */
    fun load(@DrawableRes res: Int) {
        setImageResource(res)
    }

    /**
     * Loads the picture at [url] (see the load(url) extension), shown at most [size] wide and high.
     */
    fun load(url: String?, size: ImageScreenSize) {
        val px = (size.dp * resources.displayMetrics.density).toInt()
        adjustViewBounds = true
        maxWidth = px
        maxHeight = px
        load(url)
    }

    /**
     * Shows [placeholder], laid out by [scaleType], until a picture loaded by its url arrives, and
     * again when there is no url or the picture can't be had.
     */
    fun setPlaceholder(placeholder: Drawable?, scaleType: ImageView.ScaleType) {
        this.scaleType = scaleType
        setImageDrawable(placeholder)
        setEmptyImagePlaceholder(placeholder)
    }

    private var aspectRatio = 0f

    /**
     * Keeps the view's width over its height at [ratio] (0 lets it measure as an image view): the
     * measured width stays and the height follows, within the view's max height.
     */
    fun setAspectRatio(ratio: Float) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (aspectRatio <= 0f || measuredWidth == 0) return
        var width = measuredWidth
        var height = (width / aspectRatio).toInt()
        if (height > maxHeight) {
            height = maxHeight
            width = (height * aspectRatio).toInt()
        }
        setMeasuredDimension(width, height)
    }

    init {
        // A subclass sets up how the picture sits (its rounding) on the builder once.
        val builder = GenericDraweeHierarchyBuilder(resources)
        onBuildHierarchy(builder)
        builder.roundingParams?.let { hierarchy.setRoundingParams(it) }
    }

    /** Called once while the view is made, to set the picture's rounding on [builder]. */
    protected open fun onBuildHierarchy(builder: GenericDraweeHierarchyBuilder) {
    }

    /** Drops the picture and any load still on its way. */
    open fun clear() {
        tag = null
        setImageDrawable(null)
    }

    fun clearImage() = clear()

    /** Rounds the picture's corners by [radius] pixels. */
    fun setCornerRadius(radius: Int) {
        hierarchy.setRoundingParams(com.facebook.drawee.generic.RoundingParams.fromCornersRadius(radius.toFloat()))
    }

    /** The colour that shows under the picture while it has none (0: none). */
    fun setPlaceholderColor(color: Int) {
        setBackgroundColor(color)
    }

    private var postprocessor: BasePostprocessor? = null

    /** Processes each picture loaded by uri before it is shown (a blur); the listener is unused. */
    fun setPostprocessor(postprocessor: BasePostprocessor?, listener: Any?) {
        this.postprocessor = postprocessor
    }

    /** Loads the picture at [fullUri] (the low-resolution [lowUri] needs no fetch of its own), processed by the postprocessor. */
    fun load(lowUri: Uri, lowSize: ImageScreenSize, fullUri: Uri, fullSize: ImageScreenSize) {
        val processor = postprocessor
        tag = fullUri.toString()
        ImageLoader.load(fullUri).subscribeOn(Schedulers.io()).map { bitmap ->
            if (processor == null) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, true).also { processor.process(it) }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe({ bitmap ->
            if (tag == fullUri.toString()) setImageBitmap(bitmap)
        }, { })
    }

    /** Lays out the picture as views of [type] do. */
    fun setActualScaleType(type: ImageScaling.Type) {
        offsetScaleType = null
        scaleType = type.scaleType
    }

    private var offsetScaleType: xsna.OffsetScaleType? = null

    /** Lays out the picture by [type]'s matrix, for the view's size and the picture's, before each drawing. */
    fun setActualScaleType(type: xsna.OffsetScaleType) {
        if (offsetScaleType == null) {
            viewTreeObserver.addOnPreDrawListener {
                val picture = drawable
                val offsetType = offsetScaleType
                if (offsetType != null && picture != null && picture.intrinsicWidth > 0 && picture.intrinsicHeight > 0) {
                    imageMatrix = offsetType.matrix(picture.intrinsicWidth, picture.intrinsicHeight, width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
                }
                true
            }
        }
        offsetScaleType = type
        scaleType = ImageView.ScaleType.MATRIX
        invalidate()
    }

    /** Shows the drawable while the view has no picture of its own. */
    fun setPlaceholderImage(@DrawableRes res: Int) {
        if (drawable == null) {
            setImageResource(res)
        }
    }
}
