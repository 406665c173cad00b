/*
 * Draws up to four avatar images as one circle, with an optional gradient ring and a badge when
 * the view is selected. onSizeChanged creates an off-screen bitmap, wraps it in a BitmapShader on
 * imagePaint, and positions the slot drawables for the current avatarCount. onDraw clears that
 * bitmap, paints the slot drawables into it, and then draws an oval with imagePaint, so the images
 * are clipped to a circle. avatarCount is the shared state that drives loading, layout and
 * drawing. Each avatar setter updates it, re-lays out if the view is measured, and then loads or
 * installs drawables.
 */
package com.vk.story.viewer.impl.presentation.stories.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet

import com.vk.core.ui.themes.VkThemeHelper
import com.vk.core.util.Screen
import com.vk.im.ui.views.avatars.AbbreviationDrawable
import com.vk.imageloader.view.VKMultiImageView

import androidx.core.content.ContextCompat
import com.vk.core.util.ContextUtils
import com.vk.im.R
import xsna.ImageHierarchy
import xsna.ImageScaling

class TargetImageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    i: Int = 0
) : VKMultiImageView(context, attributeSet, i) {
    private var overrideDrawable: Drawable? = null
    /**
     * The number of leading slots that are laid out, loaded and drawn. Only the values 1 to 4 get
     * slot bounds. Setting it directly does not trigger a re-layout.
     */
    var avatarCount = 0
    private var bitmapCanvas: Canvas? = null
    private val contentRect: RectF
    private val gradientEnd: Int
    private val gradientStart: Int
    private val imagePaint: Paint
    private val selectedIcon: Drawable
    private val strokePaint: Paint
    private val strokeRect: RectF
    /**
     * Created on first use and shared by the chat and contact placeholders, which both install it
     * in slot 0.
     */
    private val abbreviationDrawableLazy = lazy {
        AbbreviationDrawable(context)
    }
    /**
     * Holds the URLs for the four image slots created in init, indexed by slot.
     */
    private val avatarUrls = arrayOfNulls<String>(4)

    init {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isDither = true
        paint.isFilterBitmap = true
        this.imagePaint = paint
        this.contentRect = RectF()
        val paint2 = Paint()
        paint2.isAntiAlias = true
        paint2.strokeWidth = BORDER_WIDTH.toFloat()
        paint2.style = Paint.Style.STROKE
        this.strokePaint = paint2
        this.strokeRect = RectF()
        this.gradientStart = VkThemeHelper.resolveColor(R.attr.accent)
        this.gradientEnd = this.gradientStart
        this.selectedIcon = ContextUtils.getDrawableCompat(context, R.drawable.story_target_selected_badge)!!
        var isRound = false
        if (attributeSet != null) {
            val obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.TargetImageView)
            setSelected(obtainStyledAttributes.getBoolean(R.styleable.TargetImageView_tiv_selected, false))
            isRound =
                obtainStyledAttributes.getBoolean(R.styleable.TargetImageView_tiv_round, false)
            obtainStyledAttributes.recycle()
        }
        // Non-round views keep a two-border-width inset so the selection ring drawn at the view
        // edge stays clear of the images. Round views use no inset.
        val dimen = if (isRound) 0 else BORDER_WIDTH * 2
        setPadding(dimen, dimen, dimen, dimen)
        val drawable = ContextCompat.getDrawable(context, R.drawable.story_target_avatar_placeholder)
        // Creates the four slots that layoutAvatars can address, each showing the placeholder
        // until an image loads.
        for (i2 in 0..3) {
            addImageSlot()
            (imageSlots[i2].getHierarchy() as ImageHierarchy).setPlaceholder(drawable)
        }
        setScaleType(ImageScaling.Mode.CENTER_CROP)
    }

    private fun getAbbreviationDrawable(): AbbreviationDrawable {
        return this.abbreviationDrawableLazy.value
    }

    private fun setChatAvatar(uri: Uri) {
        this.avatarCount = 0
        while (true) {
            // Reads photo0, photo1 and onward until the first missing index. With photo0 and
            // photo2 present but no photo1, avatarCount ends at 1.
            val queryParameter = uri.getQueryParameter("photo${this.avatarCount}") ?: break
            this.avatarUrls[this.avatarCount++] = queryParameter
        }
        layoutIfMeasured()
        loadAvatarUrls()
    }

    private fun setChatPlaceholder(uri: Uri) {
        this.avatarCount = 1
        layoutIfMeasured()
        // A missing dialog_id becomes 0, a missing title becomes empty, and a force_bg value that
        // is not an integer becomes null.
        getAbbreviationDrawable().setChat(
            uri.getQueryParameter("dialog_id")?.toLong() ?: 0L,
            uri.getQueryParameter("title") ?: "",
            uri.getQueryParameter("force_bg")?.toIntOrNull()
        )
        setSlotDrawable(0, getAbbreviationDrawable())
    }

    private fun setContactPlaceholder(uri: Uri) {
        this.avatarCount = 1
        layoutIfMeasured()
        val abbreviationDrawable = getAbbreviationDrawable()
        var queryParameter = uri.getQueryParameter("title")
        if (queryParameter == null) {
            queryParameter = ""
        }
        abbreviationDrawable.setTitle(queryParameter)
        setSlotDrawable(0, getAbbreviationDrawable())
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (this.bitmapCanvas != null) {
            // The bitmap is cleared to transparent on every draw, so images from an earlier frame
            // or a larger avatarCount do not remain.
            this.bitmapCanvas!!.drawColor(0, PorterDuff.Mode.CLEAR)
        }
        if (this.overrideDrawable != null) {
            this.overrideDrawable!!.draw(this.bitmapCanvas!!)
        } else {
            val i = this.avatarCount
            // Slots are painted into the off-screen bitmap, not onto the canvas. They become
            // visible only through the shader of the oval drawn next, and slots with no top-level
            // drawable are skipped.
            for (i2 in 0..<i) {
                val topBitmap = imageSlots[i2].getTopLevelDrawable()
                if (topBitmap != null) {
                    topBitmap.draw(this.bitmapCanvas!!)
                }
            }
        }
        canvas.drawOval(this.contentRect, this.imagePaint)
        if (isSelected()) {
            canvas.drawCircle(
                this.strokeRect.centerX(),
                this.strokeRect.centerY(),
                this.strokeRect.width() / 2,
                this.strokePaint
            )
            this.selectedIcon.draw(canvas)
        }
    }

    override fun onSizeChanged(i: Int, i2: Int, i3: Int, i4: Int) {
        super.onSizeChanged(i, i2, i3, i4)
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        // The right and bottom content edges are used, not the content size. This keeps bitmap
        // coordinates equal to view coordinates, so slot bounds offset by the padding land where
        // the oval samples them. For example, a 100px view with 8px padding gives a 92x92 bitmap
        // and contentRect (8,8,92,92).
        val f = (i - paddingRight).toFloat()
        val f2 = (i2 - paddingBottom).toFloat()
        this.contentRect.set(paddingLeft.toFloat(), paddingTop.toFloat(), f, f2)
        val createBitmap = Bitmap.createBitmap(f.toInt(), f2.toInt(), Bitmap.Config.ARGB_8888)
        this.bitmapCanvas = Canvas(createBitmap)
        this.imagePaint.shader =
            BitmapShader(createBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The ring's rect is inset by half the stroke width because a stroke is centred on its
        // path. For a 100px view with a 4px border, the rect is (2,2,98,98), and the stroke spans
        // from the view edge inward by 4px.
        val i5 = BORDER_WIDTH / 2
        this.strokeRect.set(
            i5.toFloat(),
            i5.toFloat(),
            (i - i5).toFloat(),
            (i2 - i5).toFloat()
        )
        // A vertical gradient runs from the top to the bottom of the view.
        this.strokePaint.shader = LinearGradient(
            (i / 2).toFloat(),
            0.0f,
            (i / 2).toFloat(),
            i2.toFloat(),
            this.gradientStart,
            this.gradientEnd,
            Shader.TileMode.CLAMP
        )
        // The badge sits in the bottom-right corner at its intrinsic size.
        this.selectedIcon.setBounds(
            i - this.selectedIcon.getIntrinsicWidth(),
            i2 - this.selectedIcon.getIntrinsicHeight(),
            i,
            i2
        )
        layoutAvatars()
    }

    fun loadAvatarUrls() {
        val i = this.avatarCount
        // Slot i loads avatarUrls[i] for the first avatarCount entries only.
        for (i2 in 0..<i) {
            loadSlotImage(i2, this.avatarUrls[i2])
        }
    }

    private fun layoutAvatars() {
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // Integer halving gives any odd pixel to the right or bottom part. Content 85px wide gives
        // a 42px left half and a 43px right half.
        val halfWidth = contentWidth / 2
        val halfHeight = contentHeight / 2
        when (this.avatarCount) {
            1 -> imageSlots[0].getTopLevelDrawable().setBounds(
                paddingLeft,
                paddingTop,
                contentWidth + paddingLeft,
                contentHeight + paddingTop
            )

            // Two avatars split the content into left and right halves.
            2 -> {
                imageSlots[0].getTopLevelDrawable().setBounds(
                    paddingLeft,
                    paddingTop,
                    paddingLeft + halfWidth,
                    contentHeight + paddingTop
                )
                imageSlots[1].getTopLevelDrawable().setBounds(
                    paddingLeft + halfWidth,
                    paddingTop,
                    contentWidth + paddingLeft,
                    contentHeight + paddingTop
                )
            }

            // Three avatars use the left half, plus top-right and bottom-right quarters.
            3 -> {
                imageSlots[0].getTopLevelDrawable().setBounds(
                    paddingLeft,
                    paddingTop,
                    paddingLeft + halfWidth,
                    contentHeight + paddingTop
                )
                imageSlots[1].getTopLevelDrawable().setBounds(
                    paddingLeft + halfWidth,
                    paddingTop,
                    contentWidth + paddingLeft,
                    halfHeight + paddingTop
                )
                imageSlots[2].getTopLevelDrawable().setBounds(
                    paddingLeft + halfWidth,
                    paddingTop + halfHeight,
                    contentWidth + paddingLeft,
                    contentHeight + paddingTop
                )
            }

            // Four avatars fill the quadrants in column order: top-left, bottom-left, top-right,
            // bottom-right.
            4 -> {
                imageSlots[0].getTopLevelDrawable().setBounds(
                    paddingLeft,
                    paddingTop,
                    paddingLeft + halfWidth,
                    paddingTop + halfHeight
                )
                imageSlots[1].getTopLevelDrawable().setBounds(
                    paddingLeft,
                    paddingTop + halfHeight,
                    paddingLeft + halfWidth,
                    contentHeight + paddingTop
                )
                imageSlots[2].getTopLevelDrawable().setBounds(
                    paddingLeft + halfWidth,
                    paddingTop,
                    paddingLeft + contentWidth,
                    paddingTop + halfHeight
                )
                imageSlots[3].getTopLevelDrawable().setBounds(
                    paddingLeft + halfWidth,
                    paddingTop + halfHeight,
                    paddingLeft + contentWidth,
                    contentHeight + paddingTop
                )
            }

        }
    }

    private fun layoutIfMeasured() {
        // Before the first measure, width and height are 0. Layout is then left to onSizeChanged,
        // which calls layoutAvatars itself.
        if (width != 0 && height != 0) {
            layoutAvatars()
        }
    }

    companion object {
        /**
         * Two density-independent pixels converted to pixels. This value sets both the ring stroke
         * and the non-round inset.
         */
        private val BORDER_WIDTH = Screen.dp(2)
    }
}
