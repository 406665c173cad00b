/*
 * Displays an image in a custom View by driving a Fresco Drawee hierarchy directly instead of
 * nesting a DraweeView. Setters only record state (image lists, scale type, size limits, rounding
 * mode) and set the needsRebind or needsRedraw flags before requesting layout or invalidation.
 * onMeasure runs ImageMeasurer into the shared measureResult, which onLayout and onDraw then read
 * for view and drawable sizes, so measurement must precede both. On draw, a pending rebind builds
 * Fresco image requests sized to the measured view, and a pending redraw pushes the current
 * rounding mode into the hierarchy. Controller events flip imageLoaded and are forwarded to an
 * optional LoadListener.
 */
package com.vk.newsfeed

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.DraweeHolder
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.vk.core.common.ImageSizeUtils
import com.vk.core.util.Screen
import com.vk.dto.common.ImageSize
import com.vk.im.R
import com.vk.im.ui.views.CornerRadii
import com.vk.im.ui.views.ImageMeasurer
import com.vk.im.ui.views.ScaleType
import com.vk.imageloader.controller.ControllerFactory

/**
 * Acts as its own controller listener, so every controller built in updateController reports
 * submit, final image, failure and release back to this view.
 */
open class FrescoImageView : View, ControllerListener<ImageInfo> {
    /**
     * True only between a final image being set and the next submit or failure; onDraw uses it to
     * rebind once an image is shown but the measured drawable size has dropped to zero.
     */
    private var imageLoaded: Boolean = false
    private var loadListener: LoadListener? = null
    private var circle: Boolean = false
    val corners = CornerRadii()
    /**
     * Backing value for arc; 0 means no arc rounding, and 1 to 8 select the corner or side
     * patterns in applyCornerPosition.
     */
    private var arcPosition: Int = 0
    var arc: Int
        get() = arcPosition
        set(arc) {
            // Clearing circle and corners first keeps one rounding mode active at a time, because
            // applyRounding checks circle, then arc, then corners.
            resetCorners()
            arcPosition = arc
            this.needsRedraw = true
            invalidate()
        }

    /**
     * Passed as the postprocessor of the local and original requests; setImageLists clears it on
     * every image change.
     */
    private var requestListener: Postprocessor? = null
    /** Whether to pick the image size closest to the view size and decode it downscaled.  */
    var withImageDownscale: Boolean = false
    var scaleType: ScaleType? = null
        set(scaleType) {
            // Maps the view's own ScaleType onto Fresco's; null and any unlisted value fall back
            // to FIT_XY.
            field = scaleType
            if (field === ScaleType.CENTER_CROP) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
            } else if (field === ScaleType.CENTER_INSIDE) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
            } else if (field === ScaleType.FIT_START) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START)
            } else if (field === ScaleType.FIT_CENTER) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
            } else if (field === ScaleType.FIT_END) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_END)
            } else if (field === ScaleType.FIT_XY) {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
            } else {
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
            }
            // A new scale type changes the resize options computed in buildRequest, so the
            // controller must be rebuilt on the next draw.
            needsRebind = true
            // Need to request layout because view size can depend on scale parameter
            requestLayout()
            invalidate()
        }
    var aspectRatio: Float = 0.toFloat()
        set(aspectRatio) {
            field = aspectRatio
            // Need to request layout because view size can depend on aspect ratio
            requestLayout()
            invalidate()
        }
    private var bgFillDrawable: Drawable? = null
    /**
     * Upper bound handed to ImageMeasurer; onMeasure throws if it is below the suggested minimum
     * width, so a value of 0 with a positive minimum fails measurement.
     */
    var maximumWidth: Int = 0
        set(maximumWidth) {
            // The equality check skips layout and rebind work when the same limit is set again.
            if (field != maximumWidth) {
                field = maximumWidth
                needsRebind = true
                requestLayout()
                invalidate()
            }
        }
    var maximumHeight: Int = 0
        set(maximumHeight) {
            if (field != maximumHeight) {
                field = maximumHeight
                needsRebind = true
                requestLayout()
                invalidate()
            }
        }

    /**
     * Box-blur postprocessor applied only to the intermediate low-resolution request in
     * updateController, so the placeholder shown while the full image loads is blurred.
     */
    private val imageDecodeConfig = com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(2, 1)
    /**
     * Reused for every controller build; updateController always calls reset() on it before
     * configuring a new controller.
     */
    private val controllerBuilder: PipelineDraweeControllerBuilder = ControllerFactory.newControllerBuilder()
    /**
     * One shared instance: the rounding helpers and setBorder mutate it, and the helpers push it
     * into the hierarchy with setRoundingParams.
     */
    private val roundingParams: RoundingParams
    private val draweeHolder: DraweeHolder<GenericDraweeHierarchy>
    private val hierarchy: GenericDraweeHierarchy
    /**
     * Reused two-slot array for first-available requests, filled in handleController on each
     * rebind rather than allocated.
     */
    private val requests = arrayOfNulls<ImageRequest>(2)
    private val measureInput = ImageMeasurer.MeasureInput()
    private val measureResult = ImageMeasurer.MeasureResult()
    /**
     * Single-image setters put their one item here so a list can be handed to setImageLists
     * without allocating.
     */
    private val localImageList = mutableListOf<ImageSize>()  // reused holders for single-image setters
    private val remoteImageList = mutableListOf<ImageSize>()
    /**
     * The lists the view actually loads from; they may be the reusable holders above or lists
     * owned by the caller.
     */
    private var localImages: List<ImageSize>? = null
    private var remoteImages: List<ImageSize>? = null
    /**
     * Starts true so the first draw with a usable measured size builds a controller.
     */
    private var needsRebind = true
    private var needsRedraw = true
    val fadeDuration: Long
        get() = hierarchy.fadeDuration.toLong()


    /**
     * Delegates to the three-argument constructor with no attributes and default style 0.
     */
    constructor(context: Context) : this(context, null) {
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Set before the attributes are read, so downscaling is on unless a caller turns it off
        // later.
        withImageDownscale = true

        roundingParams = RoundingParams()
        // BITMAP_ONLY rounds the decoded bitmap itself rather than overlaying a solid color.
        roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
        hierarchy = GenericDraweeHierarchyBuilder(context.resources).setRoundingParams(roundingParams).build()
        draweeHolder = DraweeHolder.create(hierarchy, context)
        // Makes fades and animations in the hierarchy invalidate this view; verifyDrawable accepts
        // this drawable for the same reason.
        draweeHolder.topLevelDrawable!!.callback = this

        // Must run after the hierarchy exists, because the style setters for scale type,
        // placeholder and fade write to it.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.FrescoImageView, defStyleAttr, 0)
        setupAttrsStyle(ta)
        ta.recycle()
    }

    private fun setupAttrsStyle(ta: TypedArray) {
        // The styleable indices follow the attribute order of
        // R.styleable.FrescoImageView. If that order changes, these indices must change
        // with it.
        this.maximumWidth = ta.getDimensionPixelSize(0, Integer.MAX_VALUE)
        // Unset limits default to Integer.MAX_VALUE, so without attributes the size is effectively
        // unbounded.
        this.maximumHeight = ta.getDimensionPixelSize(1, Integer.MAX_VALUE)
        // Circle is applied before the corner radius; if both attributes are present,
        // setCornerRadius calls resetCorners and the radius wins.
        if (ta.hasValue(6)) {
            setIsCircle(ta.getBoolean(6, false))
        }
        if (ta.hasValue(4)) {
            val r = ta.getDimensionPixelSize(4, Screen.dpToPx(0f))
            setCornerRadius(r)
        }
        // Without the attribute the scale type becomes CENTER_INSIDE, which also triggers a rebind
        // and layout through its setter.
        this.scaleType = ScaleType.fromValue(ta.getInt(8, ScaleType.CENTER_INSIDE.value))
        // A missing ratio becomes -1; ImageMeasurer receives it unchanged.
        this.aspectRatio = ta.getFloat(2, -1.0f)
        setPlaceholder(ta.getDrawable(7))
        setBgFillDrawable(ta.getDrawable(3))
        setFadeDuration(ta.getInt(5, 300))

        // Starts with no images, so the first rebind takes the empty branch of updateController.
        this.remoteImages = null
        this.localImages = null
    }

    /**
     * A new request starts, so any previous final image no longer counts as loaded.
     */
    override fun onSubmit(id: String, callerContext: Any?) {
        imageLoaded = false
        loadListener?.onImageSubmitted(this)
    }

    /**
     * The listener is called before imageLoaded becomes true.
     */
    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
        loadListener?.onImageLoaded(this)
        imageLoaded = true
    }

    override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {}

    override fun onIntermediateImageFailed(id: String, throwable: Throwable) {}

    /**
     * Failure clears the loaded flag so onDraw will not treat a zero-size drawable as an image to
     * unload.
     */
    override fun onFailure(id: String, throwable: Throwable) {
        imageLoaded = false
        loadListener?.onImageFailed(this)
    }


    override fun onRelease(id: String) {
        loadListener?.onImageReleased(this)
    }

    /**
     * Lets invalidation and scheduling callbacks from the Drawee top-level drawable and the
     * background fill reach this view.
     */
    override fun verifyDrawable(dr: Drawable): Boolean {
        // Drawees which belong to this view
        return dr === draweeHolder.topLevelDrawable || dr === bgFillDrawable || super.verifyDrawable(dr)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // DraweeHolder must know about attachment so it can start or resume loading its
        // controller's image.
        draweeHolder.onAttach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching lets the holder release its image while the view is off-screen;
        // onAttachedToWindow resumes it.
        draweeHolder.onDetach()
    }


    /**
     * Temporary detach, such as during list recycling, is treated like a full detach for the
     * Drawee.
     */
    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        draweeHolder.onDetach()
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        draweeHolder.onAttach()
    }

    /**
     * A visibility change forces a rebind, since onDraw only builds a controller while the view is
     * VISIBLE.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        needsRebind = true
    }

    /**
     * With false, circle and corners are both cleared and arc is 0, so the next draw takes the
     * resetRounding branch.
     */
    fun setIsCircle(isCircle: Boolean) {
        resetCorners()
        circle = isCircle
        needsRedraw = true
        invalidate()
    }

    private fun resetCorners() {
        circle = false
        corners.reset()
        arcPosition = 0
    }

    /**
     * Copies the four radii from another CornerRadii into this view's own corners instance.
     */
    fun setCornerRadius(corners: CornerRadii) {
        setCornerRadii(corners.topLeft, corners.topRight, corners.bottomLeft, corners.bottomRight)
    }

    /**
     * Sets radius for each corner separately. Dimension in pixels.
     */
    fun setCornerRadii(stl: Int, str: Int, enb: Int, edb: Int) {
        // Clears circle and arc so corner radii become the active rounding mode in applyRounding.
        resetCorners()
        corners.setRadii(stl, str, enb, edb)
        needsRedraw = true
        invalidate()
    }

    /**
     * Sets radius [stl] for the corners selected by mask [str] (all corners by default). Dimension in pixels.
     */
    fun setCornerRadiusPair(stl: Int, str: Int = 15) {
        resetCorners()
        corners.setRadius(stl, str)
        needsRedraw = true
        invalidate()
    }

    /**
     * Rounds all corners with one radius through setCornerRadiusPair's default mask.
     */
    fun setCornerRadius(radius: Int) {
        setCornerRadiusPair(radius)
    }

    fun setFadeDuration(fadeDuration: Int) {
        hierarchy.setFadeDuration(fadeDuration)
    }

    /**
     * Throws a NullPointerException if the holder has no top-level drawable.
     */
    fun setColorFilter(colorFilter: ColorFilter?) {
        val drawable = draweeHolder.topLevelDrawable
        drawable!!.colorFilter = colorFilter
        invalidate()
    }

    /**
     * Sets border color and width used by the image rounding.
     */
    fun setBorder(color: Int, width: Float) {
        // Only mutates the shared roundingParams; the hierarchy receives them the next time a
        // rounding helper calls setRoundingParams.
        roundingParams.setBorderColor(color)
        roundingParams.setBorderWidth(width)
    }

    fun setPlaceholder(resId: Int) {
        hierarchy.setPlaceholderImage(resId)
    }

    fun setPlaceholder(drawable: Drawable?) {
        hierarchy.setPlaceholderImage(drawable)
    }

    fun setBgFillDrawable(drawable: Drawable?) {
        // The old drawable is unscheduled and its callback cleared so it can no longer invalidate
        // or animate this view.
        if (bgFillDrawable != null) {
            unscheduleDrawable(bgFillDrawable)
            bgFillDrawable!!.callback = null
        }
        bgFillDrawable = drawable
        if (bgFillDrawable != null) {
            bgFillDrawable!!.callback = this
        }
        // Layout is requested because onLayout sets the fill's bounds.
        requestLayout()
        invalidate()
    }

    /**
     * Shortcut for setting a single local image; remote images stay as they are.
     *
     * @param item object describing one image of local resource.
     */
    fun setLocalImage(item: ImageSize?) {
        // Clearing the holder first keeps a stale item from lingering if it was the current local
        // list.
        localImageList.clear()
        if (item == null) {
            setImageLists(null, remoteImages)
        } else {
            localImageList.add(item)
            setImageLists(localImageList, remoteImages)
        }
    }

    /**
     * Set list of images describing local resource.
     *
     * @param images collection of images from which best placed one will be chosen.
     */
    fun setLocalImage(images: List<ImageSize>?) {
        // The holder is cleared because a caller-supplied list replaces it; the given list is
        // stored by reference, not copied.
        localImageList.clear()
        if (images == null) {
            setImageLists(null, remoteImages)
        } else {
            setImageLists(images, remoteImages)
        }
    }

    /**
     * Shortcut for setting a single remote image; local images stay as they are.
     *
     * @param item object describing one image of remote resource.
     */
    fun setRemoteImage(item: ImageSize?) {
        // Same pattern as the local shortcut, reusing remoteImageList and leaving the local images
        // untouched.
        remoteImageList.clear()
        if (item == null) {
            setImageLists(localImages, null)
        } else {
            remoteImageList.add(item)
            setImageLists(localImages, remoteImageList)
        }
    }

    /**
     * Set list of images describing remote resource.
     *
     * @param images collection of images from which best placed one will be chosen.
     */
    fun setRemoteImage(images: List<ImageSize>?) {
        // Only the remote list changes; a null argument removes remote images and keeps the local
        // ones.
        remoteImageList.clear()
        if (images == null) {
            setImageLists(localImages, null)
        } else {
            setImageLists(localImages, images)
        }
    }

    /**
     * Setup local or remote image resources.
     *
     * @param local  collection of image definitions that describes local resource.
     * @param remote collection of image definitions that describes remote resource.
     */
    private fun setImageLists(local: List<ImageSize>?, remote: List<ImageSize>?) {
        // Every image change marks a rebind and requests layout, since the source size can change
        // the measured size.
        localImages = local
        remoteImages = remote
        needsRebind = true
        // The postprocessor is dropped on each image change, so the next requests are built
        // without one.
        requestListener = null
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Update cached measure properties
        val paddingX = paddingLeft + paddingRight
        val paddingY = paddingTop + paddingBottom

        // Size limits
        val minWidth = suggestedMinimumWidth
        val minHeight = suggestedMinimumHeight
        val maxWidth = maximumWidth
        val maxHeight = maximumHeight
        val scale = scaleType
        val ratio = aspectRatio

        // Size limits are checked before measuring; an impossible range throws rather than
        // producing a clamped size.
        if (minWidth > maxWidth) {
            throw IllegalStateException("minWidth is greater than maxWidth")
        }
        if (minHeight > maxHeight) {
            throw IllegalArgumentException("minHeight is greater than maxHeight")
        }

        // The measured size comes from the largest local image, falling back to the largest remote
        // one; with neither, the source size is 0x0.
        var imageSize = ImageSizeUtils.largest(localImages)
        if (imageSize == null) {
            imageSize = ImageSizeUtils.largest(remoteImages)
        }

        measureInput.srcWidth = if (imageSize == null) 0 else imageSize.width
        measureInput.srcHeight = if (imageSize != null) imageSize.height else 0
        measureInput.parentWidthSpec = widthMeasureSpec
        measureInput.parentHeightSpec = heightMeasureSpec
        measureInput.minWidth = minWidth
        measureInput.minHeight = minHeight
        measureInput.maxWidth = maxWidth
        measureInput.maxHeight = maxHeight
        measureInput.paddingX = paddingX
        measureInput.paddingY = paddingY
        measureInput.scale = scale
        measureInput.ratio = ratio
        // The result is cached in measureResult, which onLayout and onDraw read later, so they see
        // the sizes from the last measure pass.
        ImageMeasurer.measure(measureInput, measureResult)

        setMeasuredDimension(measureResult.viewWidth, measureResult.viewHeight)
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom
        // These are the right and bottom edges of the content area in view coordinates, not its
        // width and height.
        val widthSize = right - left - paddingRight
        val heightSize = bottom - top - paddingBottom
        // Horizontal center of the content area; for a 200px-wide view with 10px padding on each
        // side, widthSize is 190 and the center is 10 + (190 - 10) / 2 = 100.
        val imageVertOrHorizCenter = paddingLeft + (widthSize - paddingLeft) / 2
        val imageVertCenterOrTop = paddingTop + (heightSize - paddingTop) / 2
        val imageWidth = measureResult.drawableWidth
        val imageHeight = measureResult.drawableHeight

        if (bgFillDrawable != null && !measureResult.isBackgroundHidden()) {
            bgFillDrawable!!.setBounds(paddingLeft, paddingTop, widthSize, heightSize)
        }

        // By default the image fills the whole content area, and Fresco's scale type positions the
        // bitmap inside it.
        var imageLeft = paddingLeft
        var imageTop = paddingTop
        var imageRight = widthSize
        var imageBottom = heightSize
        // With corner radii, the bounds shrink to the measured drawable so the rounding follows
        // the image's edges rather than the view's; in the example above, an 80px-wide image
        // centered at 100 spans 60 to 140.
        if (!corners.isEmpty()) {
            if (scaleType === ScaleType.CENTER_INSIDE || scaleType === ScaleType.FIT_CENTER) {
                imageLeft = imageVertOrHorizCenter - imageWidth / 2
                imageTop = imageVertCenterOrTop - imageHeight / 2
                imageRight = imageLeft + imageWidth
                imageBottom = imageTop + imageHeight
            } else if (scaleType === ScaleType.FIT_START) {
                imageLeft = paddingLeft
                imageTop = paddingTop
                imageRight = imageLeft + imageWidth
                imageBottom = imageTop + imageHeight
            } else if (scaleType === ScaleType.FIT_END) {
                imageRight = widthSize
                imageBottom = heightSize
                imageLeft = imageRight - imageWidth
                imageTop = imageBottom - imageHeight
                imageRight = imageLeft + imageWidth
                imageBottom = imageTop + imageHeight
            }
        }

        val drawee = draweeHolder.topLevelDrawable
        drawee!!.setBounds(imageLeft, imageTop, imageRight, imageBottom)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // A rebind needs either a real drawable size to size requests against, or a shown image
        // whose measured size has dropped to zero.
        val sizesSpecified = measureResult.drawableWidth > 0 && measureResult.drawableHeight > 0
        val unloadImage = measureResult.drawableWidth == 0 && measureResult.drawableHeight == 0 && imageLoaded
        if (needsRebind && visibility == View.VISIBLE && (sizesSpecified || unloadImage)) {
            // Requests are sized from the measured view size, so controllers are built lazily at
            // draw time rather than in the setters.
            updateController(measureResult.viewWidth, measureResult.viewHeight)
            needsRebind = false
        }

        if (needsRedraw) {
            // Arc rounding depends on the drawable size, so rounding is applied here after
            // measurement rather than in the setters.
            applyRounding(measureResult.drawableWidth, measureResult.drawableHeight)
        }
        needsRedraw = false

        // Background
        if (bgFillDrawable != null && !measureResult.isBackgroundHidden()) {
            bgFillDrawable!!.draw(canvas)
        }

        draweeHolder.topLevelDrawable!!.draw(canvas)
    }

    /**
     * Adjust view rounding for inner image.
     */
    private fun applyRounding(imageWidth: Int, imageHeight: Int) {
        // Circle takes precedence, then arc, then explicit corners; with none set, any earlier
        // rounding is cleared.
        if (circle) {
            setupCornerStyleCircle(circle)
        } else if (arc != 0) {
            applyCornerPosition(arc, imageWidth, imageHeight)
        } else if (!corners.isEmpty()) {
            applyCornerRadii()
        } else {
            resetRounding()
        }
    }

    private fun resetRounding() {
        roundingParams.setCornersRadius(0f)
        roundingParams.setRoundAsCircle(false)
        hierarchy.setRoundingParams(roundingParams)
    }

    private fun setupCornerStyleCircle(isCircle: Boolean) {
        // Corner radii are zeroed so radii from an earlier mode cannot combine with circle
        // rounding.
        roundingParams.setCornersRadius(0f)
        roundingParams.setRoundAsCircle(isCircle)
        hierarchy.setRoundingParams(roundingParams)
    }

    /**
     * Set the rounding parameters to hierarchy to round it in a specific radius.
     */
    private fun applyCornerRadii() {
        roundingParams.setRoundAsCircle(false)
        // Fresco expects radii clockwise from top-left, so bottom-right is passed before
        // bottom-left.
        roundingParams.setCornersRadii(corners.topLeft.toFloat(), corners.topRight.toFloat(), corners.bottomRight.toFloat(), corners.bottomLeft.toFloat())
        hierarchy.setRoundingParams(roundingParams)
    }

    /**
     * Set the rounding parameters to hierarchy to round it in a specific radius on specified corners arc.
     */
    private fun applyCornerPosition(position: Int, imageWidth: Int, imageHeight: Int) {
        // Each radius equals the drawable's longer side; for a 300x200 drawable the radius is 300,
        // so the selected corners become full arcs.
        roundingParams.setRoundAsCircle(false)
        when (position) {
            // Top left
            1 -> {
                val maxSide = Math.max(imageWidth, imageHeight)
                roundingParams.setCornersRadii(maxSide.toFloat(), 0f, 0f, 0f)
            }
            // Top right
            2 -> {
                val maxSide = Math.max(imageWidth, imageHeight)
                roundingParams.setCornersRadii(0f, maxSide.toFloat(), 0f, 0f)
            }
            // Bottom right
            3 -> {
                val maxSide = Math.max(imageWidth, imageHeight)
                roundingParams.setCornersRadii(0f, 0f, maxSide.toFloat(), 0f)
            }
            // Bottom left
            4 -> {
                val maxSide = Math.max(imageWidth, imageHeight)
                roundingParams.setCornersRadii(0f, 0f, 0f, maxSide.toFloat())
            }
            // Top side
            5 -> {
                val maxSide = Math.max(imageWidth, imageHeight).toFloat()
                roundingParams.setCornersRadii(maxSide, maxSide, 0f, 0f)
            }
            // Right side
            6 -> {
                val maxSide = Math.max(imageWidth, imageHeight).toFloat()
                roundingParams.setCornersRadii(0f, maxSide, maxSide, 0f)
            }
            // Bottom side
            7 -> {
                val maxSide = Math.max(imageWidth, imageHeight).toFloat()
                roundingParams.setCornersRadii(0f, 0f, maxSide, maxSide)
            }
            // Left side
            8 -> {
                val maxSide = Math.max(imageWidth, imageHeight).toFloat()
                roundingParams.setCornersRadii(maxSide, 0f, 0f, maxSide)
            }
            else -> roundingParams.setCornersRadius(0f)
        }
        hierarchy.setRoundingParams(roundingParams)
    }

    private fun updateController(width: Int, height: Int) {
        // A null list and an empty list are treated the same: no images of that kind.
        val local = if (localImages != null) !localImages!!.isEmpty() else false
        val remote = if (remoteImages != null) !remoteImages!!.isEmpty() else false

        // Clear controller without closing
        if (!local && !remote) {
            // Reinitializes the existing controller with no image request, so the view shows
            // nothing while this view stays its listener.
            controllerBuilder.reset().setOldController(draweeHolder.controller).setControllerListener(this)
            draweeHolder.controller = controllerBuilder.build()
            return
        }

        // Local image
        val localSmallest: ImageSize?
        if (withImageDownscale) {
            localSmallest = selectImageSize(localImages, width, height)
        } else {
            localSmallest = if (localImages != null) ImageSizeUtils.largest(localImages!!) else null

        }
        var localSmallestRequest: ImageRequest? = null
        if (localSmallest != null) {
            // Local requests get the shared postprocessor but no explicit priority.
            localSmallestRequest = buildRequest(localSmallest, width, height)?.setPostprocessor(requestListener)?.build()
        }

        var requestOriginal: ImageRequest? = null
        val originalImageSize: ImageSize?
        if (withImageDownscale) {
            originalImageSize = selectImageSize(remoteImages, width, height)
        } else {
            originalImageSize = if (remoteImages != null) ImageSizeUtils.largest(remoteImages!!) else null
        }
        if (originalImageSize != null) {
            // The remote image is requested at MEDIUM priority, below the intermediate request.
            requestOriginal = buildRequest(originalImageSize, width, height)?.setPostprocessor(requestListener)?.setRequestPriority(Priority.MEDIUM)?.build()
        }

        var requestIntermediate: ImageRequest? = null
        val smallestImageSize: ImageSize?
        if (remoteImages != null) {
            // The smallest remote image becomes a HIGH-priority, blurred low-resolution request so
            // something appears quickly.
            smallestImageSize = ImageSizeUtils.smallest(remoteImages!!)
        } else {
            smallestImageSize = null
        }
        val decodableRequest: ImageRequestBuilder?
        if (smallestImageSize != null) {
            decodableRequest = buildRequest(smallestImageSize, width, height)
        } else {
            decodableRequest = null
        }
        if (decodableRequest != null) {
            // The decode-config postprocessor replaces requestListener here, which distinguishes
            // the intermediate request from the others.
            requestIntermediate = decodableRequest.setPostprocessor(imageDecodeConfig)?.setRequestPriority(Priority.HIGH)?.build()
        }
        val oldController = draweeHolder.controller
        // Passing the old controller lets the builder reuse it instead of allocating a new one on
        // each rebind.
        val builder = controllerBuilder.reset().setOldController(oldController)
        handleController(builder, localSmallestRequest, requestOriginal, requestIntermediate).setControllerListener(this)
        draweeHolder.controller = controllerBuilder.build()
    }

    private fun handleController(controllerBuilder: PipelineDraweeControllerBuilder, localSmallestRequest: ImageRequest?, requestOriginal: ImageRequest?, requestIntermediate: ImageRequest?): PipelineDraweeControllerBuilder {
        // With both local and remote images, Fresco shows the first request already available,
        // trying the remote request first; the intermediate request is not used in this case.
        if (localSmallestRequest != null && requestOriginal != null) {

            // Both local and remote images: the first available request is used, remote one goes first
            requests[0] = requestOriginal
            requests[1] = localSmallestRequest
            controllerBuilder.setFirstAvailableImageRequests(requests)

        } else if (localSmallestRequest != null) {

            controllerBuilder.setImageRequest(localSmallestRequest)

        } else if (requestOriginal != null) {
            // The low-resolution request is attached only when its URI differs; a remote list with
            // one entry yields the same URI for both, so only the original loads.
            if (requestOriginal.sourceUri != if (requestIntermediate != null) requestIntermediate.sourceUri else null) {
                // Smaller image is shown while the original one loads
                controllerBuilder.setImageRequest(requestOriginal)
                controllerBuilder.setLowResImageRequest(requestIntermediate)
            } else {
                // Intermediate image has the same uri as the original one, so only the original is loaded
                controllerBuilder.setImageRequest(requestOriginal)
            }
        }
        return controllerBuilder
    }

    private fun isDownscaleWorthwhile(size: ImageSize, viewWidth: Int, viewHeight: Int): Boolean {
        // For a 100x100 view, a 120x120 image gives 14400 / 10000 = 1.44, which qualifies; 110x110
        // gives 1.21, which does not, and the image is decoded at full size.
        val viewArea = viewWidth * viewHeight
        val imageArea = size.width * size.height
        // The division is in floating point, so a zero view area gives Infinity, or NaN when the
        // image area is also zero, and NaN fails the comparison.
        return imageArea.toFloat() / viewArea >= 1.3f
    }

    private fun computeResizeOptions(size: ImageSize, viewWidth: Int, viewHeight: Int, scale: ScaleType?): ResizeOptions? {
        if (!isDownscaleWorthwhile(size, viewWidth, viewHeight)) {
            return null
        }
        val imageWidth = size.width
        val imageHeight = size.height
        // CENTER_CROP scales by the larger factor so the result covers the view: a 400x200 image
        // in a 100x100 view uses max(0.25, 0.5) = 0.5, giving 200x100.
        if (scale === ScaleType.CENTER_CROP) {
            val proportion = Math.max(viewWidth / imageWidth.toFloat(), viewHeight / imageHeight.toFloat())
            val targetWidth = Math.round(imageWidth * proportion)
            val targetHeight = Math.round(imageHeight * proportion)
            return ResizeOptions(targetWidth, targetHeight)
        } else if (scale === ScaleType.CENTER_INSIDE || scale === ScaleType.FIT_START || scale === ScaleType.FIT_CENTER || scale === ScaleType.FIT_END) {
            // Fitting modes scale by the smaller factor so the result fits inside: the same
            // 400x200 image uses 0.25, giving 100x50.
            val proportion = Math.min(viewWidth / imageWidth.toFloat(), viewHeight / imageHeight.toFloat())
            val targetWidth = Math.round(imageWidth * proportion)
            val targetHeight = Math.round(imageHeight * proportion)
            return ResizeOptions(targetWidth, targetHeight)
        } else {
            // FIT_XY and a null scale type resize straight to the view size, as the image is
            // stretched anyway.
            return ResizeOptions(viewWidth, viewHeight)
        }
    }

    private fun buildRequest(size: ImageSize?, viewWidth: Int, viewHeight: Int): ImageRequestBuilder? {
        if (size == null) {
            return null
        }
        val uri = Uri.parse(size.url)
        val result = ImageRequestBuilder.newBuilderWithSource(uri)
        if (withImageDownscale) {
            val resizeOptions = computeResizeOptions(size, viewWidth, viewHeight, scaleType)
            // A null from computeResizeOptions is passed on unchanged, so images below the area
            // threshold get no resize options.
            result.setResizeOptions(resizeOptions)
        }
        return result
    }

    private fun selectImageSize(images: List<ImageSize>?, viewWidth: Int, viewHeight: Int): ImageSize? {
        // Falls back to the largest image only when the list is null or empty, because
        // findClosestSize returns something whenever the list has an entry.
        var smallestImageSize = findClosestSize(images, viewWidth, viewHeight)
        if (smallestImageSize == null) {
            smallestImageSize = if (images != null) ImageSizeUtils.largest(images) else null
        }
        return smallestImageSize
    }

    private fun findClosestSize(sources: List<ImageSize>?, viewWidth: Int, viewHeight: Int): ImageSize? {
        if (sources == null || sources.isEmpty()) {
            return null
        }
        var closest: ImageSize? = null
        var closestDiff = Integer.MAX_VALUE
        for (s in sources) {
            val widthDiff = Math.abs(viewWidth - s.width)
            val heightDiff = Math.abs(viewHeight - s.height)
            // Distance is the sum of the absolute width and height differences; for a 100x100
            // view, 80x80 scores 40 and beats 150x150 at 100, even though it is smaller than the
            // view.
            val diff = widthDiff + heightDiff
            // The strict comparison keeps the first entry when two sizes score the same.
            if (diff < closestDiff) {
                closest = s
                closestDiff = diff
            }
        }
        return closest
    }

    /**
     * Receives the controller events that this view handles as its ControllerListener, each with
     * the view that raised them.
     */
    interface LoadListener {
        fun onImageSubmitted(view: FrescoImageView)
        fun onImageLoaded(view: FrescoImageView)
        fun onImageFailed(view: FrescoImageView)
        fun onImageReleased(view: FrescoImageView)
    }
}
