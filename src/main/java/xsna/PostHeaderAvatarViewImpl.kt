/*
 * A FrameLayout holding one image that fills it and is cropped to a circle. bind stores the model
 * and loads its photo url, and setPhotoClickListener stores the listener. Both then recompute
 * whether the view is clickable, so the two may be set in either order. The click handler reads
 * the model at tap time, so a later bind changes what a tap hands on.
 */
package xsna

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.facebook.drawee.generic.RoundingParams
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.hierarchy
import com.vk.imageloader.view.load
import com.vk.imageloader.view.setEmptyImagePlaceholder
import com.vk.newsfeed.impl.views.header.HeaderPhotoView

/**
 * The post header's avatar: the author's photo cut to a circle. A tap on it goes to the photo click
 * listener with the bound model; with no model or no listener the avatar takes no taps.
 */
open class PostHeaderAvatarViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PostHeaderAvatarView {

    /**
     * Added in init at MATCH_PARENT in both directions, so the avatar's size is the frame's size.
     */
    protected val image = VKImageView(context)
    private var model: PostHeaderAvatarView.Model? = null
    private var photoClickListener: HeaderPhotoView.PhotoClickListener? = null

    init {
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        image.hierarchy.setRoundingParams(RoundingParams.asCircle())
        addView(image, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setOnClickListener {
            // Copied to a local so that the null check and the call see the same value.
            val model = model
            if (model != null) photoClickListener?.onPhotoClick(model)
        }
        // setOnClickListener just above makes the view clickable, so this turns it back off until
        // both a model and a listener are set.
        updateClickable()
    }

    override val view: View
        get() = this

    override fun setPlaceholder(drawable: Drawable?, type: ImageView.ScaleType?) {
        // A null scale type falls back to CENTER_CROP, the same as the image's own.
        image.setPlaceholder(drawable, type ?: ImageView.ScaleType.CENTER_CROP)
    }

    override fun setEmptyImagePlaceholder(resId: Int) {
        // A resId of 0 clears the placeholder by passing null instead of looking up a drawable.
        image.setEmptyImagePlaceholder(if (resId != 0) ContextCompat.getDrawable(context, resId) else null)
    }

    override fun setPhotoClickListener(callback: HeaderPhotoView.PhotoClickListener?) {
        photoClickListener = callback
        updateClickable()
    }

    override fun bind(l: PostHeaderAvatarView.Model?) {
        model = l
        // A null model still calls load, with a null url.
        image.load(l?.photoUrl)
        updateClickable()
    }

    private fun updateClickable() {
        isClickable = model != null && photoClickListener != null
    }
}
