/*
 * Shows Fresco-loaded images chosen from lists of local and remote Image entries, sizing itself
 * through ImageMeasurer and drawing an optional background fill under the drawee hierarchy
 * drawable. Setters store images, rounding, scale and size limits, then raise
 * needsControllerUpdate or needsRoundingUpdate and request layout or redraw. onMeasure fills
 * measureResult, which onLayout and onDraw then read. onLayout places both drawables and may start
 * loading, and onDraw starts any load still pending, applies rounding and draws. Loading builds up
 * to three requests and installs a new controller in the DraweeHolder, whose attach state follows
 * the view's window callbacks. Controller events update imageLoaded and are forwarded to an
 * optional Listener.
 */
package com.vk.im.ui.views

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
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.DraweeHolder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.imagepipeline.common.Priority
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.facebook.imagepipeline.request.Postprocessor
import com.vk.core.util.Screen
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.ImageList
import com.vk.im.engine.models.ImageUtils
import com.vk.im.ui.R
import com.vk.imageloader.controller.ControllerFactory
import com.vk.imageloader.ImageLoader
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Draws bgFillDrawable (if any), then the drawee top-level drawable.
 */
class FrescoImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr), ControllerListener<ImageInfo> {

    /** Пример использования: отображение нескольких превьюшек-заглушек разных размеров */
    private var localImages: List<Image>? = null
    /** Пример использования: обычная веб-картикна, передаем набор разных размеров */
    private var remoteImages: List<Image>? = null

    /**
     * Blur postprocessor attached only to the largest-image request in loadImages; Fresco's
     * constructor takes the iteration count first and the blur radius second.
     */
    private val throttle = IterativeBoxBlurPostProcessor(2, 1)
    /**
     * One builder serves every loadImages call; each use starts with reset() so settings from the
     * previous controller do not leak into the next one.
     */
    private val controllerBuilder = ControllerFactory.newControllerBuilder()
    /**
     * A single RoundingParams instance is mutated by the apply* rounding methods and handed to the
     * hierarchy again after each change. BITMAP_ONLY makes Fresco round the bitmap itself instead
     * of drawing an overlay.
     */
    private val roundingParams = RoundingParams().apply {
        setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY)
    }
    /**
     * Built once and shared by the scaleType setter, the fade and placeholder setters and the
     * rounding methods; the holder below wraps this same hierarchy.
     */
    val hierarchy: GenericDraweeHierarchy = GenericDraweeHierarchyBuilder(context.resources)
        .setRoundingParams(roundingParams)
        .build()
    /**
     * Owns the current controller and the top-level drawable that onLayout sizes and onDraw
     * paints.
     */
    private val draweeHolder = DraweeHolder.create(hierarchy, context)

    /**
     * Two-slot array reused by buildController for setFirstAvailableImageRequests: slot 0 receives
     * the remote request and slot 1 the local one, so the remote one is tried first.
     */
    private val imageRequests = arrayOfNulls<ImageRequest?>(2).also {
        it[0] = null
        it[1] = null
    }
    /**
     * Reused measurement input and output. measureResult is also read by onLayout and onDraw, so
     * those rely on values left there by the last onMeasure.
     */
    private val measureInput = ImageMeasurer.MeasureInput()
    private val measureResult = ImageMeasurer.MeasureResult()

    // Reused holders for single images
    private val localImagesBuffer: MutableList<Image> = ArrayList()
    /**
     * As with localImagesBuffer, only setRemoteImage(Image) fills this buffer, while the list
     * overloads just clear it. Because remoteImages stores the buffer object itself, the next
     * single-image call clears and refills the list that remoteImages still points to.
     */
    private val remoteImagesBuffer: MutableList<Image> = ArrayList()

    /** When set, the controller is rebuilt on the next draw. */
    private var needsControllerUpdate = true
    /**
     * Raised by every rounding setter and consumed once in onDraw, where rounding is applied using
     * the measured drawable size.
     */
    private var needsRoundingUpdate = true

    /**
     * corners, isCircle and arc act as exclusive rounding modes: every rounding setter calls
     * resetCorners first, so only the most recent one survives.
     */
    private val corners = CornerRadii()
    private var isCircle = false

    /**
     * Values 1 to 8 select which corners applyArcRounding rounds with a radius of max(cw, ch); 0
     * means the arc mode is off.
     */
    private var arc = 0

    fun getArc(): Int {
        return arc
    }

    /**
     * Clears circle and per-corner settings before storing the arc, so the arc replaces any
     * earlier rounding mode.
     */
    fun setArc(arc: Int) {
        resetCorners()
        this.arc = arc
        needsRoundingUpdate = true
        invalidate()
    }

    /**
     * Passed to ImageMeasurer as ratio; from XML it defaults to -1. Changing it relayouts and
     * redraws but does not rebuild the controller.
     */
    var aspectRatio: Float = 0f
        set(newValue) {
            field = newValue
            requestLayout()
            invalidate()
        }

    /**
     * Maps to the matching Fresco scale type, with null falling back to FIT_XY. The value also
     * drives ImageMeasurer, drawable placement in onLayout and resize options in getResizeOptions,
     * which is why the controller is rebuilt.
     */
    var scaleType: ScaleType? = null
        set(value) {
            field = value
            when (field) {
                ScaleType.CENTER_CROP -> hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                ScaleType.CENTER_INSIDE -> hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE)
                ScaleType.FIT_START -> hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_START)
                ScaleType.FIT_CENTER -> hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                ScaleType.FIT_END -> hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_END)
                ScaleType.FIT_XY -> hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                else -> hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
            }

            // Force to re-apply new scaleType
            needsControllerUpdate = true
            requestLayout()
            invalidate()
        }

    /**
     * Postprocessor attached to the local and closest-remote requests. setImages resets it to
     * null, so setRemoteImageWithListener must assign it after setRemoteImage.
     */
    private var requestListener: Postprocessor? = null
    /**
     * True only between onFinalImageSet and the next submit or failure; onDraw uses it to allow a
     * reload when the content measured 0x0.
     */
    private var imageLoaded = false

    private var listener: Listener? = null
    /**
     * Callbacks that mirror the controller events received by this view, each passing the view
     * itself.
     */
    interface Listener {

        fun onSubmit(fiv: FrescoImageView)
        fun onLoaded(fiv: FrescoImageView)
        fun onFailure(fiv: FrescoImageView)
        fun onRelease(fiv: FrescoImageView)
    }

    /**
     * The setter acts only on a real change, then forces a new controller, relayout and redraw.
     * From XML both limits default to Int.MAX_VALUE, and onMeasure throws if the suggested minimum
     * exceeds them.
     */
    var maximumWidth: Int = 0
        set(value) {
            if (field != value) {
                field = value
                needsControllerUpdate = true
                requestLayout()
                invalidate()
            }
        }
    var maximumHeight: Int = 0
        set(value) {
            if (field != value) {
                field = value
                needsControllerUpdate = true
                requestLayout()
                invalidate()
            }
        }

    private var bgFillDrawable: Drawable? = null

    /**
     * Reads the value back from the hierarchy; the JvmName keeps the Java getter name
     * getFadeDuration.
     */
    val fadeDuration: Long
        @JvmName("getFadeDuration")
        get() = hierarchy.fadeDuration.toLong()

    init {
        // The hierarchy drawable reports invalidations through this callback, and verifyDrawable
        // accepts it, so its fades and animations redraw the view.
        val draweeHierarchyDrawable = draweeHolder.topLevelDrawable!!
        draweeHierarchyDrawable.callback = this

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FrescoImageView, defStyleAttr, 0)
        setupAttrsStyle(typedArray)
        typedArray.recycle()
    }

    /**
     * Sizing limits are read first so they hold before any later setter requests layout. Because
     * setCornerRadiusAt calls resetCorners, a cornerRadius attribute overrides vkim_isCircle when
     * both are present.
     */
    private fun setupAttrsStyle(typedArray: TypedArray) {

        // First apply sizing attrs (like maxW and maxH), then other attrs
        maximumWidth = typedArray.getDimensionPixelSize(R.styleable.FrescoImageView_android_maxWidth, Int.MAX_VALUE)
        maximumHeight = typedArray.getDimensionPixelSize(R.styleable.FrescoImageView_android_maxHeight, Int.MAX_VALUE)

        if (typedArray.hasValue(R.styleable.FrescoImageView_vkim_isCircle)) {
            setIsCircle(typedArray.getBoolean(R.styleable.FrescoImageView_vkim_isCircle, false))
        }

        if (typedArray.hasValue(R.styleable.FrescoImageView_vkim_cornerRadius)) {
            setCornerRadiusAt(typedArray.getDimensionPixelSize(R.styleable.FrescoImageView_vkim_cornerRadius, Screen.dp(0F)))
        }

        // Without the attribute the scale is CENTER_INSIDE; ScaleType.fromValue converts the
        // stored int.
        scaleType = ScaleType.fromValue(typedArray.getInt(R.styleable.FrescoImageView_vkim_scaleType, ScaleType.CENTER_INSIDE.value))
        aspectRatio = typedArray.getFloat(R.styleable.FrescoImageView_vkim_aspectRatio, -1F)

        setPlaceholder(typedArray.getDrawable(R.styleable.FrescoImageView_vkim_placeholderDrawable))
        setBgFillDrawable(typedArray.getDrawable(R.styleable.FrescoImageView_vkim_bgFillDrawable))

        val fadeDuration = typedArray.getInt(R.styleable.FrescoImageView_vkim_fadeDuration, 300)
        setFadeDuration(fadeDuration)

        // Assigned directly instead of through setImages, so this neither raises
        // needsControllerUpdate nor clears requestListener.
        localImages = null
        remoteImages = null
    }

    /**
     * Lets both owned drawables schedule and invalidate against this view; any other drawable goes
     * to View's default check.
     */
    override fun verifyDrawable(who: Drawable): Boolean {
        return who === draweeHolder.topLevelDrawable!!
                || who === bgFillDrawable
                || super.verifyDrawable(who)
    }

    /**
     * Attach and detach, including temporary detach, are forwarded to the DraweeHolder so its
     * controller is active only while the view is in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        draweeHolder.onAttach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        draweeHolder.onDetach()
    }

    override fun onStartTemporaryDetach() {
        super.onStartTemporaryDetach()
        draweeHolder.onDetach()
    }

    override fun onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach()
        draweeHolder.onAttach()
    }

    /**
     * Any visibility change forces a controller rebuild; it runs at the next layout or draw pass
     * in which the view is VISIBLE.
     */
    override fun setVisibility(newVisibility: Int) {
        super.setVisibility(newVisibility)
        needsControllerUpdate = true
    }

    fun setIsCircle(useCircle: Boolean) {

        resetCorners()
        isCircle = useCircle
        needsRoundingUpdate = true
        invalidate()
    }

    fun getCorners(): CornerRadii {
        return corners
    }

    /**
     * Replaces any circle or arc mode with a single radius stored in corners; the default corners
     * argument 15 is passed on to CornerRadii.setRadius unchanged.
     */
    fun setCornerRadiusAt(radius: Int, corners: Int = 15) {

        resetCorners()
        this.corners.setRadius(radius, corners)
        needsRoundingUpdate = true
        invalidate()
    }

    fun setCornerRadius(radius: Int) {
        setCornerRadiusAt(radius)
    }

    /**
     * Copies the four radii of another CornerRadii into this view's own instance, so later edits
     * to the argument have no effect here.
     */
    fun setCornerRadius(corners: CornerRadii) {
        setCornerRadii(corners.topLeft, corners.topRight, corners.bottomRight, corners.bottomLeft)
    }

    fun setCornerRadii(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {

        resetCorners()
        corners.setRadii(topLeft, topRight, bottomRight, bottomLeft)
        needsRoundingUpdate = true
        invalidate()
    }

    private fun resetCorners() {
        isCircle = false
        corners.reset()
        arc = 0
    }

    fun setFadeDuration(durationMs: Int) {
        hierarchy.setFadeDuration(durationMs)
    }

    /**
     * The filter is set on the top-level drawable, so it affects everything the hierarchy draws,
     * but not bgFillDrawable.
     */
    fun setColorFilter(colorFilter: ColorFilter?) {
        val draweeHierarchyDrawable = draweeHolder.topLevelDrawable!!
        draweeHierarchyDrawable.colorFilter = colorFilter
        invalidate()
    }

    fun setPlaceholder(resId: Int) {
        hierarchy.setPlaceholderImage(resId)
    }

    fun setPlaceholder(drawable: Drawable?) {
        hierarchy.setPlaceholderImage(drawable)
    }

    /**
     * The previous drawable is unscheduled and its callback cleared so it can no longer invalidate
     * this view; the new one gets this view as its callback.
     */
    fun setBgFillDrawable(drawable: Drawable?) {

        bgFillDrawable?.apply {
            unscheduleDrawable(bgFillDrawable)
            callback = null
        }
        bgFillDrawable = drawable
        bgFillDrawable?.callback = this
        requestLayout()
        invalidate()
    }

    /**
     * Keeps the current remote images. A non-null image is wrapped in the reused buffer rather
     * than a new list.
     */
    fun setLocalImage(image: Image?) {
        localImagesBuffer.clear()
        if (image == null) {
            setImages(null, remoteImages)
        } else {
            localImagesBuffer += image
            setImages(localImagesBuffer, remoteImages)
        }
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list can alter which
     * image is measured or loaded.
     */
    fun setLocalImage(localImages: List<Image>?) {
        localImagesBuffer.clear()
        if (localImages == null) {
            setImages(null, remoteImages)
        } else {
            setImages(localImages, remoteImages)
        }
    }

    fun setLocalImage(localImages: ImageList?) {
        val list = localImages?.getList()
        setLocalImage(list)
    }

    /**
     * setRemoteImage goes through setImages, which clears requestListener, so the listener has to
     * be assigned afterwards.
     */
    fun setRemoteImageWithListener(image: Image?, listener: Postprocessor?) {
        setRemoteImage(image)
        requestListener = listener
    }

    fun setRemoteImage(image: Image?) {
        remoteImagesBuffer.clear()
        if (image == null) {
            setImages(localImages, null)
        } else {

            remoteImagesBuffer += image
            setImages(localImages, remoteImagesBuffer)
        }
    }

    fun setRemoteImage(remoteImages: List<Image>?) {
        remoteImagesBuffer.clear()
        if (remoteImages == null) {
            setImages(localImages, null)
        } else {
            setImages(localImages, remoteImages)
        }
    }

    fun setRemoteImage(remoteImages: ImageList?) {
        val list = remoteImages?.getList()
        setRemoteImage(list)
    }

    /**
     * Null and empty lists both count as having no images.
     */
    fun hasImages(): Boolean {

        val hasLocal = !localImages.isNullOrEmpty()
        val hasRemote = !remoteImages.isNullOrEmpty()

        return hasLocal || hasRemote
    }

    /**
     * Every image setter ends here: the lists are replaced, a controller rebuild is flagged and
     * any postprocessor from setRemoteImageWithListener is dropped.
     */
    private fun setImages(localImages: List<Image>?, remoteImages: List<Image>?) {

        this.localImages = localImages
        this.remoteImages = remoteImages
        this.needsControllerUpdate = true
        requestListener = null

        requestLayout()
        invalidate()
    }

    override fun onMeasure(maxWidthSpec: Int, maxHeightSpec: Int) {

        var paddingX = paddingLeft + paddingRight
        var paddingY = paddingTop + paddingBottom
        val minWidth = suggestedMinimumWidth
        val minHeight = suggestedMinimumHeight

        // Checks that the suggested minimum fits within the configured maximum before measuring.
        if (minWidth > maximumWidth) {
            throw IllegalStateException("minWidth is greater than maxWidth")
        }
        if (minHeight > maximumHeight) {
            throw IllegalArgumentException("minHeight is greater than maxHeight")
        }

        // Pick the image used for size calculations
        val mainLocalImage = ImageUtils.pickDefault(localImages)
                ?: ImageUtils.pickDefault(remoteImages)
        // The sizing image is the default local image, or else the default remote one. When there
        // is neither, the source size passed on is 0x0.
        measureInput.srcWidth = mainLocalImage?.width ?: 0
        measureInput.srcHeight = mainLocalImage?.height ?: 0
        measureInput.parentWidthSpec = maxWidthSpec
        measureInput.parentHeightSpec = maxHeightSpec
        measureInput.minWidth = minWidth
        measureInput.minHeight = minHeight
        measureInput.maxWidth = maximumWidth
        measureInput.maxHeight = maximumHeight
        measureInput.paddingX = paddingX
        measureInput.paddingY = paddingY
        measureInput.scale = scaleType
        measureInput.ratio = aspectRatio

        ImageMeasurer.measure(measureInput, measureResult)

        setMeasuredDimension(measureResult.viewWidth, measureResult.viewHeight)
    }

    /**
     * Positions bgFillDrawable over the padded area and sizes the hierarchy drawable. It fills the
     * same area unless per-corner radii are set: then it shrinks to the measured drawable size,
     * either centred or aligned to the start or end. Example: padded box 0..100 square, drawable
     * 60x40, CENTER_INSIDE gives bounds 20,30 to 80,70. Other scale types keep the full padded
     * box.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        val paddingStartX = paddingLeft
        val paddingStartY = paddingTop
        val W = right - left
        val H = bottom - top
        var pos_L = paddingStartX
        var pos_T = paddingStartY
        var pos_R = W - paddingRight
        var pos_B = H - paddingBottom
        val center_X: Int = (pos_R - pos_L) / 2 + pos_L
        val center_Y: Int = (pos_B - pos_T) / 2 + pos_T
        val cw: Int = measureResult.drawableWidth
        val ch: Int = measureResult.drawableHeight

        // Background fills the padded area
        if (bgFillDrawable != null && !measureResult.isBackgroundHidden()) {
            bgFillDrawable?.setBounds(pos_L, pos_T, pos_R, pos_B)
        }

        val isCornersUndefined = corners.isEmpty()
        if (isCornersUndefined) {
            // Drawee hierarchy drawable fills the padded area
        } else {
            if (scaleType === ScaleType.CENTER_INSIDE
                    || scaleType === ScaleType.FIT_CENTER) {
                pos_L = center_X - cw / 2
                pos_T = center_Y - ch / 2
                pos_R = pos_L + cw
                pos_B = pos_T + ch
            } else if (scaleType === ScaleType.FIT_START) {
                pos_L = paddingStartX
                pos_T = paddingStartY
                pos_R = pos_L + cw
                pos_B = pos_T + ch
            } else if (scaleType === ScaleType.FIT_END) {
                pos_L = W - paddingRight - cw
                pos_T = H - paddingBottom - ch
                pos_R = pos_L + cw
                pos_B = pos_T + ch
            }
        }

        val draweeHdrDrawable = draweeHolder.topLevelDrawable!!
        draweeHdrDrawable.setBounds(pos_L, pos_T, pos_R, pos_B)

        // The images are asked for as soon as the view is sized, so they are on their way before its first draw.
        if (needsControllerUpdate && visibility == View.VISIBLE && cw > 0 && ch > 0) {
            // loadImages receives the view's measured size, padding included, rather than the
            // drawable size cw by ch.
            loadImages(measureResult.viewWidth, measureResult.viewHeight)
            needsControllerUpdate = false
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val hasContentSize: Boolean = measureResult.drawableWidth > 0 && measureResult.drawableHeight > 0

        // Content measured 0x0, but an image is already loaded
        val conditionEmptyViewLoaded: Boolean = measureResult.drawableWidth == 0 && measureResult.drawableHeight == 0 && imageLoaded

        // Fallback to the load in onLayout. It also lets an already loaded view rebuild its
        // controller after content measured 0x0, which onLayout would skip.
        if (needsControllerUpdate && visibility == View.VISIBLE
                && (hasContentSize || conditionEmptyViewLoaded)) {

            loadImages(measureResult.viewWidth, measureResult.viewHeight)
            needsControllerUpdate = false
        }

        if (needsRoundingUpdate) {
            applyRounding(measureResult.drawableWidth, measureResult.drawableHeight)
        }
        // Cleared after every draw, so rounding is recomputed only after a setter raises the flag
        // again.
        needsRoundingUpdate = false

        if (measureResult.isBackgroundHidden()) {
            // Background is skipped
        } else {
            bgFillDrawable?.draw(canvas)
        }

        draweeHolder.topLevelDrawable!!.draw(canvas)
    }

    /**
     * Checks circle, then arc, then per-corner radii, and otherwise turns rounding off;
     * resetCorners makes at most one of them active.
     */
    private fun applyRounding(cw: Int, ch: Int) {

        if (isCircle) {
            // This will round into circle
            setupCornerStyleCircle(isCircle)
        } else if (arc != 0) {
            applyArcRounding(arc, cw, ch)
        } else if (!corners.isEmpty()) {
            applyPerCornerRounding()
        } else {
            // No rounding!
            applyNoRounding()
        }
    }

    /**
     * Radius 0 and circle off together remove any rounding left on the shared RoundingParams.
     */
    private fun applyNoRounding() {
        roundingParams.setCornersRadius(0F)
        roundingParams.setRoundAsCircle(false)
        hierarchy.setRoundingParams(roundingParams)
    }

    private fun setupCornerStyleCircle(useCircle: Boolean) {

        roundingParams.setCornersRadius(0F)
        roundingParams.setRoundAsCircle(useCircle)
        hierarchy.setRoundingParams(roundingParams)
    }

    /**
     * Turns the circle off and copies the radii from corners into the shared params before handing
     * them to the hierarchy.
     */
    private fun applyPerCornerRounding() {

        roundingParams.setRoundAsCircle(false)
        roundingParams.setCornersRadii(corners.topLeft.toFloat(), corners.topRight.toFloat(), corners.bottomLeft.toFloat(), corners.bottomRight.toFloat())
        hierarchy.setRoundingParams(roundingParams)
    }

    /**
     * Gives the selected corners a radius equal to the longer content side; the four arguments are
     * top-left, top-right, bottom-right and bottom-left. Example: cw 200, ch 100, style 5 rounds
     * the top-left and top-right corners with radius 200. Styles 1 to 4 round a single corner, 5
     * to 8 round two neighbouring corners, and any other value removes rounding.
     */
    private fun applyArcRounding(arc_style: Int, cw: Int, ch: Int) {

        roundingParams.setRoundAsCircle(false)
        when (arc_style) {
            1 -> roundingParams.setCornersRadii(max(cw, ch).toFloat(), 0F, 0F, 0F)
            2 -> roundingParams.setCornersRadii(0F, max(cw, ch).toFloat(), 0F, 0F)
            3 -> roundingParams.setCornersRadii(0F, 0F, max(cw, ch).toFloat(), 0F)
            4 -> roundingParams.setCornersRadii(0F, 0F, 0F, max(cw, ch).toFloat())
            5 -> roundingParams.setCornersRadii(max(cw, ch).toFloat(), max(cw, ch).toFloat(), 0F, 0F)
            6 -> roundingParams.setCornersRadii(0F, max(cw, ch).toFloat(), max(cw, ch).toFloat(), 0F)
            7 -> roundingParams.setCornersRadii(0F, 0F, max(cw, ch).toFloat(), max(cw, ch).toFloat())
            8 -> roundingParams.setCornersRadii(max(cw, ch).toFloat(), 0F, 0F, max(cw, ch).toFloat())
            else -> roundingParams.setCornersRadius(0F) // no rounding
        }

        hierarchy.setRoundingParams(roundingParams)
    }

    /**
     * Builds up to three requests from the current lists for a cw by ch box and installs a new
     * controller, passing the old one so the builder can reuse it.
     */
    private fun loadImages(cw: Int, ch: Int) {

        val needToLoadLocal = !localImages.isNullOrEmpty()
        val needToLoadRemote = !remoteImages.isNullOrEmpty()
        val needToLoadNothing = !needToLoadLocal && !needToLoadRemote

        // With neither list holding images, a controller with no image request is installed in
        // place of the current one, and the view still listens to its events.
        if (needToLoadNothing) {
            val oldController = draweeHolder.controller
            controllerBuilder
                    .reset()
                    .setOldController(oldController)
                    .setControllerListener(this)
            draweeHolder.controller = controllerBuilder
                    .build() as DraweeController
            return
        }

        // Local image
        val localImage = pickImage(localImages, cw, ch)
        val localImageRequest = localImage
                ?.let { buildRequest(it, cw, ch) }
                ?.setPostprocessor(requestListener)
                ?.build()

        // Remote image closest to the view size, medium priority
        val httpImage = pickImage(remoteImages, cw, ch)
        val httpRequestImage = httpImage
                ?.let { buildRequest(it, cw, ch) }
                ?.setPostprocessor(requestListener)
                ?.setRequestPriority(Priority.MEDIUM)
                ?.build()

        // Largest valid remote image, high priority
        val mainImage = remoteImages?.let(::pickLargestValidImage)
        val mainImageRequest = mainImage
                ?.let { buildRequest(it, cw, ch) }
                ?.setPostprocessor(throttle)
                ?.setRequestPriority(Priority.HIGH)
                ?.build()

        val oldController = draweeHolder.controller
        buildController(controllerBuilder.reset().setOldController(oldController), localImageRequest, httpRequestImage, mainImageRequest)
                .setControllerListener(this)

        draweeHolder.controller = controllerBuilder
                .build() as DraweeController
    }

    /**
     * Combines the requests, with request1 local, request2 remote and request3 the largest remote.
     * When local and remote both exist, they go to first-available loading with remote first and
     * request3 is unused. With only local, request3 is also unused. With only remote, request3
     * becomes the low-resolution request unless it points at the same URI. With none, no request
     * is set.
     */
    private fun buildController(
            builder: PipelineDraweeControllerBuilder,
            request1: ImageRequest?,
            request2: ImageRequest?,
            request3: ImageRequest?): PipelineDraweeControllerBuilder {

        return builder.apply {

            if (request1 == null || request2 == null) {

                if (request1 != null) {
                    setImageRequest(request1)
                } else if (request2 != null) {

                    val mainImageBaseId = request3?.sourceUri
                    val localImageBaseId = request2.sourceUri

                    // When the remote request's base id equals that of the largest-image request,
                    // only one request is set; otherwise request3 is also passed through c(). If
                    // request3 is null, mainImageBaseId is null, and the comparison is false
                    // unless request2.sourceUri is also null.
                    if (localImageBaseId == mainImageBaseId) {
                        setImageRequest(request2)
                    } else {
                        setImageRequest(request2)
                        setLowResImageRequest(request3)
                    }
                }
            } else {
                imageRequests[0] = request2
                imageRequests[1] = request1
                setFirstAvailableImageRequests(imageRequests)
            }
        }
    }

    /**
     * Compares image area with frame area. Example: frame 200x200 (area 40000), image 240x240
     * (area 57600) gives a ratio of 1.44, which passes the 1.30 threshold. A zero frame area makes
     * the float division give Infinity for a positive image area, or NaN and false for zero.
     */
    private fun isImageLargeEnough(image: Image, frameWidth: Int, frameHeight: Int): Boolean {

        val TEN_PERCENT_BIGGER = 1.30f

        val imageArea = image.area
        val frameArea = frameWidth * frameHeight

        val areaRelation = imageArea.toFloat() / frameArea.toFloat()
        return areaRelation >= TEN_PERCENT_BIGGER
    }

    /**
     * Returns null, meaning no resize hint, when the image is not clearly larger than the frame.
     * Example: image 1000x500 in a 200x200 frame. CENTER_CROP scales by max(0.2, 0.4), giving
     * 400x200. CENTER_INSIDE and the FIT_START, FIT_CENTER and FIT_END types scale by min(0.2,
     * 0.4), giving 200x100. FIT_XY and null use the frame size 200x200.
     */
    private fun getResizeOptions(image: Image, maxWidth: Int, maxHeight: Int, scaleType: ScaleType?): ResizeOptions? {

        if (!isImageLargeEnough(image, maxWidth, maxHeight)) {
            return null
        }

        val mh = image.height
        val mw = image.width

        if (scaleType === ScaleType.CENTER_CROP) {

            val scale: Float = max(maxWidth.toFloat() / mw, maxHeight / mh.toFloat())
            return ResizeOptions(Math.round(mw * scale), Math.round(mh * scale))
        } else if (scaleType === ScaleType.CENTER_INSIDE
                   || scaleType === ScaleType.FIT_START
                   || scaleType === ScaleType.FIT_CENTER
                   || scaleType === ScaleType.FIT_END) {

            val scale: Float = min(maxWidth.toFloat() / mw, maxHeight / mh.toFloat())
            return ResizeOptions(Math.round(mw * scale), Math.round(mh * scale))
        }

        return ResizeOptions(maxWidth, maxHeight)
    }

    /**
     * Turns the image URL into a Uri and attaches resize options based on the current scaleType.
     * Callers finish the builder with their own postprocessor and priority.
     */
    private fun buildRequest(image: Image?, maxWidth: Int, maxHeight: Int): ImageRequestBuilder? {

        if (image == null) {
            return null
        }

        val uri = Uri.parse(image.url)
        val resizeOptions = getResizeOptions(image, maxWidth, maxHeight, scaleType)

        val imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions)
        return imageRequestBuilder
    }

    /**
     * A new submission means no final image yet, so imageLoaded is cleared before the listener
     * hears of it.
     */
    override fun onSubmit(id: String, callerContext: Any?) {
        imageLoaded = false
        listener?.onSubmit(this)
    }

    /**
     * The listener is called before imageLoaded becomes true, so it still sees the old value
     * through this view.
     */
    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
        listener?.onLoaded(this)
        imageLoaded = true
    }

    override fun onIntermediateImageSet(id: String, intermediateImage: ImageInfo?) {}

    override fun onFailure(id: String, throwable: Throwable) {
        imageLoaded = false
        listener?.onFailure(this)
    }

    override fun onIntermediateImageFailed(id: String, throwable: Throwable) {}

    override fun onRelease(id: String) {
        listener?.onRelease(this)
    }

    /**
     * pickClosestImage returns null for a null or empty list, and only then is
     * ImageUtils.pickDefault tried.
     */
    private fun pickImage(images: List<Image>?, cw: Int, ch: Int): Image? {

        var image: Image? = null

        image = pickClosestImage(images, cw, ch)
        if (image == null) {
            image = images?.let { ImageUtils.pickDefault(it) }
        }

        return image
    }

    /**
     * Sums the absolute width and height differences from the target box. Example: target 300x200,
     * candidates 320x240 (distance 60) and 150x100 (distance 250); the first wins. A later image
     * must be strictly closer to replace the current best, so ties keep the earlier one.
     */
    private fun pickClosestImage(cdnImages: List<Image>?, cw: Int, ch: Int): Image? {

        cdnImages ?: return null

        var bestImage: Image? = null
        var bestSizeDistance = Int.MAX_VALUE
        for (image in cdnImages) {
            val w = image.width
            val h = image.height
            val dW = abs(cw - w)
            val dH = abs(ch - h)
            val currentSizeDistance = dW + dH
            if (currentSizeDistance < bestSizeDistance) {
                bestImage = image
                bestSizeDistance = currentSizeDistance
            }
        }

        return bestImage
    }

    /**
     * Keeps images whose URL ImageLoader accepts, sorts them by area from largest to smallest and
     * takes the first. The sort is stable, so equal areas keep list order. If no URL passes, the
     * result of ImageUtils.pickMain is used.
     */
    private fun pickLargestValidImage(images: Collection<Image>?): Image? {

        val mainImage = ImageUtils.pickMain(images)

        val validImages = images
                ?.filter { ImageLoader.isValidUrl(it.url) }
                ?.sortedWith(ImageWidthComparator())
        return validImages?.firstOrNull() ?: mainImage
    }

    /**
     * Orders by area in descending order: the second argument is compared with the first.
     */
    private class ImageWidthComparator: kotlin.Comparator<Image> {
        override fun compare(o1: Image, o2: Image) = (o2.area).compareTo(o1.area)
    }
}
