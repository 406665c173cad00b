/*
 * Renders a quick action button made of an icon area, a title and an optional badge, choosing one
 * of two inflated layouts from the layoutStyle attribute. The constructor inflates the layout,
 * binds the child views and then applies the icon, title and title-line attributes through the
 * same public setters that callers use. The icon can come from a drawable, a drawable resource or
 * a URL loaded with a tinted placeholder. Every icon or progress change ends in
 * updateIconVisibility, so the icon container hides when neither the icon nor the progress is
 * visible. The title also becomes the view's content description.
 */
package com.vk.voip.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKImageView
import com.vk.core.util.ContextUtils
import xsna.ImageViewTintUtils
import xsna.ResourceHelper
import com.vk.core.drawable.TintedDrawable
import com.vk.im.R

/** Quick action button with icon and label. */
public class VoipActionButtonView : ConstraintLayout {

    // Layout style from the attributes: 1 selects the alternative layout, anything else the default one
    private val layoutStyle: Int

    private val iconView: VKImageView

    private val titleView: AppCompatTextView

    private val progressView: ProgressBar

    private val iconContainer: View

    /**
     * Nullable because a layout without R.id.badge yields null here; setBadgeVisible then does
     * nothing.
     */
    private val badgeView: View?

    public constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Kept open through inflation and view binding because setupAttrsStyle reads from it; it
        // is recycled only after that.
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.VoipActionButtonView, defStyleAttr, 0)
        layoutStyle = typedArray.getInt(R.styleable.VoipActionButtonView_layoutStyle, 0)

        // The layout must be inflated before the lookups below, which assume the chosen layout
        // contains icon, title, progress and icon_container.
        if (layoutStyle == 1) {
            View.inflate(context, R.layout.voip_action_button_alternative, this)
        } else {
            View.inflate(context, R.layout.voip_action_button_default, this)
        }

        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.title)
        progressView = findViewById(R.id.progress)
        iconContainer = findViewById(R.id.icon_container)
        // Clips the container's children to the outline of its background.
        iconContainer.setClipToOutline(true)
        badgeView = findViewById(R.id.badge)

        // The children are hidden from accessibility so the button is announced once, through the
        // content description that setTitle sets.
        iconView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
        titleView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)
        progressView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO)

        // Runs after the views are bound, since the setters it calls touch them.
        setupAttrsStyle(typedArray)

        typedArray.recycle()
    }

    /**
     * A missing icon attribute gives a null drawable, which hides the icon; titleLines defaults to
     * 1.
     */
    private fun setupAttrsStyle(typedArray: TypedArray) {
        setImage(typedArray.getDrawable(R.styleable.VoipActionButtonView_icon))
        setTitle(typedArray.getString(R.styleable.VoipActionButtonView_title))
        setTitleLines(typedArray.getInt(R.styleable.VoipActionButtonView_titleLines, 1))
    }

    /**
     * @param drawable Resolved drawable.
     * @param tintColor Tint applied to the drawable, 0 for none.
     * @param background Background drawn behind the icon; when set, an untinted drawable is shown as is.
     * @param clipToOutline Whether the icon view is clipped to the outline of [background].
     */
    public fun setImage(
        drawable: Drawable?,
        @ColorInt tintColor: Int = 0,
        background: Drawable? = null,
        clipToOutline: Boolean = false,
    ) {
        // A null drawable hides the icon view and drops its previous image.
        if (drawable == null) {
            iconView.visibility = GONE
            iconView.setImageDrawable(null)
        } else {
            iconView.visibility = VISIBLE
            // In layout preview (edit mode) the drawable itself is not set, but visibility and
            // background are still applied.
            if (!isInEditMode) {
                if (tintColor != 0) {
                    ImageViewTintUtils.setImageTinted(iconView, drawable, tintColor)
                } else {
                    // With no tint, a drawable is shown unchanged when a background is given and
                    // otherwise wrapped in TintedDrawable with -1; for example, setImage(d) with
                    // defaults shows TintedDrawable(d, -1) with no background.
                    iconView.setImageDrawable(background?.let { drawable } ?: TintedDrawable(drawable, -1))
                }
            }
            // clipToOutline is applied only together with a background; without one the background
            // is cleared and the clip flag is left as it was.
            if (background != null) {
                iconView.background = background
                iconView.setClipToOutline(clipToOutline)
            } else {
                iconView.background = null
            }
        }
        updateIconVisibility()
    }

    public fun setImageUrlWithPlaceholder(
        url: String?,
        @DrawableRes placeholderResId: Int,
        @ColorRes placeholderColorResId: Int = 0,
    ) {
        // The placeholder resource is resolved here; placeholderColorResId defaults to 0, which
        // leads to a tint value of -1 in setImageUrl.
        setImageUrl(
            url = url,
            placeholder = ContextUtils.getDrawableCompat(context, placeholderResId),
            placeholderColorResId = placeholderColorResId,
        )
    }

    public fun setImageUrl(
        url: String?,
        placeholder: Drawable?,
        @ColorRes placeholderColorResId: Int,
    ) {
        // A null URL hides the icon, the same way setImage(null) does.
        if (url == null) {
            iconView.visibility = GONE
            iconView.setImageDrawable(null)
        } else {
            iconView.visibility = VISIBLE
            // A non-zero color resource is resolved to a color for the tint, and 0 gives -1; for
            // example, placeholderColorResId = 0 produces TintedDrawable(placeholder, -1).
            val placeholderTinted =
                placeholder?.let {
                    TintedDrawable(
                        it,
                        if (placeholderColorResId != 0) ResourceHelper.resolveColor(context, placeholderColorResId) else -1
                    )
                }
            // Clears any color filter left on the view before the placeholder and the loaded image
            // are shown.
            iconView.clearColorFilter()
            iconView.setPlaceholder(placeholderTinted, ImageView.ScaleType.CENTER_INSIDE)
            iconView.load(url, ImageScreenSize.SIZE_28DP)
        }
        updateIconVisibility()
    }

    // Shows the icon container only while the icon or the progress is visible
    public fun updateIconVisibility() {
        // For example, with the progress visible and the icon gone, the container stays shown.
        val show = iconView.visibility == VISIBLE || progressView.visibility == VISIBLE
        iconContainer.isVisible = show
    }

    public fun setBadgeVisible(isVisible: Boolean) {
        badgeView?.isVisible = isVisible
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only the icon and title are dimmed, to 0.4 when disabled; the progress and badge keep
        // their alpha.
        val alpha = if (enabled) 1f else 0.4f
        iconView.alpha = alpha
        titleView.alpha = alpha
    }

    public fun setIcon(@DrawableRes iconId: Int) {
        // A resource id of 0 means no icon and hides the icon view.
        setImage(if (iconId == 0) null else ContextUtils.getDrawableCompat(context, iconId))
    }

    /**
     * Sets the drawable exactly as given, without tint or TintedDrawable wrapping, and leaves the
     * background untouched.
     */
    public fun setIconNoTint(
        icon: Drawable?,
    ) {
        if (icon == null) {
            iconView.visibility = GONE
            iconView.setImageDrawable(null)
        } else {
            iconView.visibility = VISIBLE
            iconView.setImageDrawable(icon)
        }
        updateIconVisibility()
    }

    /**
     * With style 0 the whole view receives clicks; any other value routes the listener to the
     * child with id click_area.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        when (layoutStyle) {
            0 -> super.setOnClickListener(onClickListener)
            else -> findViewById<View>(R.id.click_area).setOnClickListener(onClickListener)
        }
    }

    /**
     * The progress and the icon are shown one at a time; turning progress off makes the icon view
     * visible again, whether or not an image is set.
     */
    public fun setProgressVisible(isVisible: Boolean) {
        progressView.isVisible = isVisible
        iconView.isVisible = !isVisible
        updateIconVisibility()
    }

    public fun setTitle(text: CharSequence?) {
        titleView.text = text
        // The title doubles as the content description, because the children are hidden from
        // accessibility.
        contentDescription = text
    }

    public fun setTitleLines(lines: Int) {
        titleView.setLines(lines)
    }

    public fun setTitleTextColor(colorStateList: ColorStateList?) {
        titleView.setTextColor(colorStateList)
    }

    public fun setTitle(@StringRes resId: Int) {
        // A resource id of 0 clears the title and the content description.
        setTitle(if (resId == 0) null else context.getString(resId))
    }

    companion object
}
