/*
 * Implements CropAvatarPreview by forwarding getView, setMatrix and setAvatar to whatever
 * getDelegate() returns. DelegateContainer receives two factories: CropAvatarPreviewView as the
 * primary delegate and a private image-based container as the secondary one. The secondary
 * container shows the bitmap in an ImageView clipped to a rounded outline and positioned by the
 * supplied matrix.
 */
package com.vk.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.vk.im.R
import com.vk.profile.avatar.api.border.AvatarBorderType
import xsna.CropAvatarPreview
import xsna.CropAvatarPreviewView
import xsna.DelegateContainer
import xsna.RoundedOutlineProvider
import xsna.applyPadding
import xsna.dpToPx

class CropAvatarPreviewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DelegateContainer<CropAvatarPreview>(context, attrs, defStyleAttr), CropAvatarPreview {

    /**
     * Returns the delegate's view rather than this container.
     */
    override fun getView(): View = getDelegate().getView()

    override fun createPrimaryDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): CropAvatarPreview {
        return CropAvatarPreviewView(context, attrs, defStyleAttr)
    }

    override fun createSecondaryDelegate(context: Context, attrs: AttributeSet?, defStyleAttr: Int): CropAvatarPreview {
        return CropAvatarPreviewImageContainer(context, attrs, defStyleAttr)
    }

    override fun setMatrix(matrix: Matrix) {
        getDelegate().setMatrix(matrix)
    }

    override fun setAvatar(bitmap: Bitmap, type: AvatarBorderType) {
        getDelegate().setAvatar(bitmap, type)
    }

    private class CropAvatarPreviewImageContainer(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : FrameLayout(context, attrs, defStyleAttr), CropAvatarPreview {

        /**
         * The ImageView reuses the container's attrs and style. MATRIX scale type lets setMatrix
         * place the bitmap directly. The outline radius is half the preview size dimension, so a
         * 96px square clips to a circle of radius 48.
         */
        private val imageView: ImageView = ImageView(context, attrs, defStyleAttr).apply {
            scaleType = ImageView.ScaleType.MATRIX
            clipToOutline = true
            outlineProvider =
                RoundedOutlineProvider(resources.getDimension(R.dimen.crop_avatar_preview_size) * 0.5f)
        }

        init {
            addView(imageView)
            // Adds 2dp of padding on every side of the image.
            val padding = dpToPx(2)
            imageView.applyPadding(padding, padding, padding, padding)
        }

        override fun setMatrix(matrix: Matrix) {
            imageView.imageMatrix = matrix
        }

        /**
         * The border type is ignored, so this container draws no border for any type.
         */
        override fun setAvatar(bitmap: Bitmap, type: AvatarBorderType) {
            imageView.setImageBitmap(bitmap)
        }

        /**
         * This container is itself the preview view.
         */
        override fun getView(): View {
            return this
        }
    }
}
