/*
 * Lays out FaveTag labels as text chips joined by dot separators, either wrapped onto several
 * lines or cut to one line ending in an ellipsis. setTags rebuilds the children as tag, dot, tag
 * and so on, with no dot after the last tag. onMeasure restyles every child, then walks the
 * children to find line breaks, hiding or rewriting separators and the last visible tag as needed.
 * onLayout repeats the walk to place the visible children and mirrors them for right-to-left. Taps
 * on tags reach clickByTag unless single-line mode made the tags unclickable.
 */
package com.vk.fave.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.util.AppContextHolder
import com.vk.core.util.RtlHelper
import com.vk.core.util.Screen
import com.vk.fave.entities.FaveTag
import com.vk.im.R

class FaveTagViewGroup @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = -1
) : ViewGroup(context, attributeSet, defStyleAttr) {

    /**
     * Receives the FaveTag of a tapped tag; while this is null, taps do nothing.
     */
    var clickByTag: ((FaveTag) -> Unit)? = null
    /**
     * Last list given to setTags.
     */
    private var tags: List<FaveTag> = emptyList()
    /**
     * Shared by every TagView; the type check keeps any other view from reaching clickByTag.
     */
    private val onTagClickListener = View.OnClickListener { view ->
        if (view is TagView) {
            clickByTag?.invoke(view.faveTag)
        }
    }
    private val singleLine: Boolean
    private val textColor: Int
    private val separatorColor: Int
    private val backgroundRes: Int
    private val horizontalPadding: Float
    private val verticalPadding: Float
    private val fontFamily: String
    private val textSize: Float
    private val horizontalSpacing: Float
    private val verticalSpacing: Float
    private val separatorWidth: Float
    private val lineSpacing: Float

    /**
     * Attributes are read once. backgroundRes -1 means no background, the text size defaults to
     * 13sp and the separator width to 6dp. The TypedArray is recycled in finally even if a lookup
     * throws.
     */
    init {
        val obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, com.syvitix.android.R.styleable.FaveTagViewGroup)
        try {
            singleLine = obtainStyledAttributes.getBoolean(3, false)
            textColor = ContextCompat.getColor(AppContextHolder.context, obtainStyledAttributes.getResourceId(8, R.color.black))
            separatorColor = ContextCompat.getColor(AppContextHolder.context, obtainStyledAttributes.getResourceId(1, R.color.black))
            backgroundRes = obtainStyledAttributes.getResourceId(4, -1)
            horizontalPadding = obtainStyledAttributes.getDimension(6, 0.0f)
            verticalPadding = obtainStyledAttributes.getDimension(10, 0.0f)
            fontFamily = getContext().getString(obtainStyledAttributes.getResourceId(5, R.string.font_family_regular))
            textSize = obtainStyledAttributes.getDimension(9, Screen.sp(13).toFloat())
            horizontalSpacing = obtainStyledAttributes.getDimension(0, 0.0f)
            verticalSpacing = obtainStyledAttributes.getDimension(11, 0.0f)
            separatorWidth = obtainStyledAttributes.getDimension(2, Screen.dp(6).toFloat())
            lineSpacing = obtainStyledAttributes.getDimension(7, 0.0f)
        } finally {
            obtainStyledAttributes.recycle()
        }
        // Defaults to MATCH_PARENT width and WRAP_CONTENT height.
        layoutParams = ViewGroup.LayoutParams(-1, -2)
    }

    /**
     * Children created here and children inflated from XML share this one params type.
     */
    class TagLayoutParams : ViewGroup.LayoutParams {
        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)

        constructor(width: Int, height: Int) : super(width, height)
    }

    /**
     * One clickable label. faveTag is kept for click dispatch and for restoring the plain text
     * after ellipsizing.
     */
    private inner class TagView(context: Context, val faveTag: FaveTag) : AppCompatTextView(context) {

        init {
            setTextColor(textColor)
            if (backgroundRes >= 0) {
                setBackgroundResource(backgroundRes)
            }
            // Style 0 is Typeface.NORMAL.
            typeface = Typeface.create(fontFamily, 0)
            setLineSpacing(lineSpacing, 1.0f)
            applyStyle()
            layoutParams = TagLayoutParams(-2, -2)
            ellipsize = TextUtils.TruncateAt.END
            setLines(1)
            // 17 is Gravity.CENTER.
            gravity = 17
            text = faveTag.name
            isFocusable = false
            isFocusableInTouchMode = false
            movementMethod = null
            tag = faveTag
        }

        /**
         * Restores the plain name and size, undoing the decorated text that ellipsizeTag may have
         * set during an earlier single-line measure.
         */
        fun applyStyle() {
            text = faveTag.name
            setPaddingRelative(horizontalPadding.toInt(), verticalPadding.toInt(), horizontalPadding.toInt(), verticalPadding.toInt())
            // Unit 0 is pixels, so the dimension read from the attributes is used as is.
            setTextSize(0, this@FaveTagViewGroup.textSize)
        }
    }

    /**
     * Dot placed between two tags; single-line mode may turn it into an ellipsis.
     */
    private inner class SeparatorView(context: Context) : TextView(context) {

        init {
            applyStyle()
            gravity = 17
            typeface = Typeface.create(fontFamily, 0)
        }

        /**
         * Resets the color, the fixed separatorWidth, the dot text and the visibility, undoing
         * ellipsizeSeparator and any hiding from a previous measure.
         */
        fun applyStyle() {
            setTextColor(separatorColor)
            layoutParams = TagLayoutParams(separatorWidth.toInt(), -2)
            setTextSize(0, this@FaveTagViewGroup.textSize)
            text = "·"
            visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // Children are measured first so that their widths feed the line walk below.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val availableWidth = widthSize - paddingLeft - paddingRight
        val count = childCount
        var index = 0
        var lineWidth = 0
        var lineHeight = 0
        var totalHeight = 0
        var lineCount = 0
        while (index < count) {
            val child = getChildAt(index)
            val measuredWidth = child.measuredWidth
            val measuredHeight = child.measuredHeight
            // A GONE separator is skipped, but a tag is always shown again and counted.
            if (child.visibility == View.GONE && child !is TagView) {
                index++
                continue
            }
            child.visibility = View.VISIBLE
            val isSeparator = child is SeparatorView
            if (isSeparator) {
                (child as SeparatorView).applyStyle()
            } else if (child is TagView) {
                child.applyStyle()
            }
            // lineWidth already includes the spacing after the previous child, so this checks
            // whether the child fits after that gap.
            lineWidth += measuredWidth
            if (lineWidth <= availableWidth) {
                lineHeight = Math.max(lineHeight, measuredHeight)
                lineWidth += horizontalSpacing.toInt()
                index++
                continue
            }
            // In wrap mode, a separator that ends a line becomes INVISIBLE: it keeps its slot but
            // shows no dot.
            if (!singleLine) {
                // For the first child, index - 1 is -1, for which getChildAt returns null, so the
                // check fails.
                val previousChild = getChildAt(index - 1)
                if (previousChild is SeparatorView) {
                    previousChild.visibility = View.INVISIBLE
                }
            }
            // A separator that would start a new line is hidden instead.
            if (isSeparator && !singleLine) {
                child.visibility = View.GONE
            }
            // For example, with line heights 40 and then 30 and verticalSpacing 8, totalHeight is
            // 48 after the first wrap.
            if (!singleLine) {
                // Wrap the overflowing child to a new line
                totalHeight += lineHeight + verticalSpacing.toInt()
                lineCount++
                lineWidth = measuredWidth + horizontalSpacing.toInt()
                lineHeight = measuredHeight
                index++
                continue
            }

            // Single line: hide everything after the overflowing child and ellipsize the end
            val remainWidth = availableWidth - (lineWidth - measuredWidth)
            // remainWidth is the room left before this child. With availableWidth 300, tags 100
            // wide, dots 20 wide and no spacing, the third tag overflows at lineWidth 340, so
            // remainWidth is 300 - 240 = 60.
            for (j in index + 1 until count) {
                getChildAt(j).visibility = View.GONE
            }

            // Widens a view by the leftover room, keeping its height, through an exact re-measure.
            fun applyRemainWidth(view: View) {
                measureView(view, view.measuredWidth + remainWidth, view.measuredHeight)
            }

            // Stretches the tag before an overflowing separator and replaces its text with the
            // ellipsize_decorator string built from its name. With no room left, the tag is left
            // unchanged.
            fun ellipsizeTag(tagView: TagView) {
                if (remainWidth > 0) {
                    applyRemainWidth(tagView)
                    tagView.text = context.getString(R.string.ellipsize_decorator, tagView.faveTag.name)
                }
            }

            // Turns the separator into an ellipsis in the tag text color, widened by the leftover
            // room.
            fun ellipsizeSeparator(separatorView: SeparatorView) {
                applyRemainWidth(separatorView)
                separatorView.setTextColor(textColor)
                separatorView.text = context.getString(R.string.ellipsize_end)
            }

            // A cut tag is kept only if at least ellipsisMinWidth is left. Otherwise it is hidden
            // and the separator before it shows the ellipsis. In the 60px example, the third tag
            // stays if 15dp is at most 60px.
            val tagFits = remainWidth >= ellipsisMinWidth
            if (isSeparator) {
                val tagView = getChildAt(index - 1) as? TagView
                if (tagView != null) {
                    ellipsizeTag(tagView)
                }
                child.visibility = View.GONE
            } else if (child is TagView && !tagFits) {
                val separatorView = getChildAt(index - 1) as? SeparatorView
                if (separatorView != null) {
                    ellipsizeSeparator(separatorView)
                }
                child.visibility = View.GONE
            } else if (child is TagView && tagFits) {
                // The child overflowed, so min yields remainWidth and the TextView's END
                // ellipsizing truncates its text.
                measureView(child, Math.min(measuredWidth, remainWidth), measuredHeight)
            }
            // Single-line mode stops the walk at the first overflow.
            break
        }
        // The current line's height is added last because it is never folded into totalHeight.
        val contentHeight = totalHeight + lineHeight + (paddingTop + paddingBottom)
        // Without a wrap, the width fits the content, including the trailing spacing; after a
        // wrap, the full spec width is used.
        val measuredWidth = if (lineCount == 0) paddingLeft + paddingRight + lineWidth else widthSize
        // With no tags, the view collapses to zero height.
        val measuredHeight = if (tags.isEmpty()) 0 else contentHeight
        setMeasuredDimension(
            if (widthMode == View.MeasureSpec.EXACTLY) widthSize else measuredWidth,
            if (heightMode == View.MeasureSpec.EXACTLY) heightSize else measuredHeight
        )
    }

    /**
     * Places the non-GONE children along lines, so INVISIBLE separators still take their slot.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val startX = paddingStart
        val maxX = width - paddingEnd
        var lineTop = paddingTop
        val count = childCount
        var lineHeight = 0
        var x = startX
        for (i in 0 until count) {
            val child = getChildAt(i)
            val measuredWidth = child.measuredWidth
            val measuredHeight = child.measuredHeight
            if (child.visibility != View.GONE) {
                // In single-line mode an overflowing child stays on the line, since onMeasure has
                // already shrunk or hidden it.
                if (x + measuredWidth > maxX) {
                    if (singleLine) {
                        lineHeight = Math.max(lineHeight, measuredHeight)
                    } else {
                        lineTop += lineHeight + verticalSpacing.toInt()
                        x = startX
                        lineHeight = measuredHeight
                    }
                } else {
                    lineHeight = Math.max(lineHeight, measuredHeight)
                }
                // In right-to-left layouts positions are mirrored: x 10 with width 50 in a view
                // 300 wide gives left 240 and right 290.
                val childLeft = if (RtlHelper.isLtr()) x else width - (x + measuredWidth)
                val childRight = if (RtlHelper.isLtr()) x + measuredWidth else width - x
                // The centering offset uses the tallest child placed on this line so far, not the
                // final height of the line.
                if (child is SeparatorView) {
                    // Separators are centered vertically within the line
                    val offset = (lineHeight - measuredHeight) / 2
                    child.layout(childLeft, lineTop + offset, childRight, measuredHeight + lineTop + offset)
                } else {
                    child.layout(childLeft, lineTop, childRight, measuredHeight + lineTop)
                }
                x += measuredWidth + horizontalSpacing.toInt()
            }
        }
    }

    /**
     * Rebuilds the children from scratch: three tags give tag, dot, tag, dot, tag. An empty list
     * leaves no children, because lastIndex -1 skips the loop and size 0 skips the last add.
     */
    fun setTags(tags: List<FaveTag>) {
        removeAllViews()
        this.tags = tags
        val size = tags.size
        val lastIndex = size - 1
        for (i in 0 until lastIndex) {
            addTagView(tags[i])
            addView(SeparatorView(context))
        }
        if (size > 0) {
            addTagView(tags[lastIndex])
        }
    }

    /**
     * setOnClickListener makes the view clickable, so clearing isClickable has to come after it to
     * keep single-line tags from reacting to taps.
     */
    private fun addTagView(faveTag: FaveTag) {
        val tagView = TagView(context, faveTag)
        tagView.setOnClickListener(onTagClickListener)
        if (singleLine) {
            tagView.isClickable = false
        }
        addView(tagView)
    }

    /**
     * Forces an exact size on a child, replacing the size set by measureChildren.
     */
    private fun measureView(view: View, width: Int, height: Int) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }

    /**
     * Children inflated from XML into this group receive TagLayoutParams.
     */
    override fun generateLayoutParams(attrs: AttributeSet): ViewGroup.LayoutParams {
        return TagLayoutParams(context, attrs)
    }

    private companion object {
        // Narrowest space left on the line in which a cut tag is still shown
        private val ellipsisMinWidth = Screen.dp(15)
    }
}
