/*
 * Shows a grid of photos, one rounded image cell per photo, on top of BasePhotoGridView. The base
 * view asks for the item count, creates cells and binds each position through the overrides, and
 * taps report a cell's child index to the listener. setPhotos replaces the list and switches
 * compact mode when the count crosses minItemsInRow. Loading always clears a cell, shows a
 * placeholder color and picks an image size by screen density.
 */
package com.vk.profile.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.facebook.drawee.generic.RoundingParams
import com.vk.core.util.Screen
import com.vk.dto.photo.Photo
import com.vk.imageloader.view.VKImageView
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.vk.im.R
import resutils.ResUtils
import xsna.BasePhotoGridView
import xsna.PhotoLoader

class PhotosGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BasePhotoGridView(context, attrs, defStyleAttr) {

    /**
     * A copy of the list; indices match child positions, which updatePhoto relies on.
     */
    private var photos = mutableListOf<Photo>()
    private var clickListener: ((Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun createView(): View {
        return RoundedImageView(context).apply {
            contentDescription = context.getString(R.string.profile_photo_content_description)
            setOnClickListener { view ->
                val index = indexOfChild(view)
                clickListener?.invoke(index)
            }
        }
    }

    /**
     * Views that are not VKImageView are left unbound.
     */
    override fun bindView(position: Int, view: View) {
        (view as? VKImageView)?.let { vkImageView ->
            loadPhoto(vkImageView, photos[position])
        }
    }

    override fun clearView(view: View) {
        (view as? VKImageView)?.clear()
    }

    override fun recycle() {
        resetImages()
    }

    override fun reset() {
        resetImages()
    }

    /**
     * 0 is a fully transparent ARGB color.
     */
    override fun clearPlaceholderColors() {
        for (index in 0 until childCount) {
            (getChildAt(index) as? VKImageView)?.setPlaceholderColor(0)
        }
    }

    fun updateCompactMode(photoCount: Int) {
        // Example: with minItemsInRow 3, two or three photos enable compact mode and four disable
        // it.
        useCompactMode = photoCount <= minItemsInRow
    }

    fun resetImages() {
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            if (child is VKImageView) {
                child.clear()
                child.setPlaceholderColor(ResUtils.getColor(R.color.placeholder_color))
            }
        }
    }

    fun setPhotos(photos: List<Photo>) {
        this.photos = photos.toMutableList()
        val oldCompactMode = useCompactMode
        updateCompactMode(photos.size)
        if (oldCompactMode != useCompactMode) {
            // notifyChanged is skipped only when the mode flipped and relayout returned true.
            val relayouted = relayout(measuredWidth)
            if (relayouted) return
        }
        notifyChanged()
    }

    /**
     * Matches by equality, so every equal entry is replaced and the child at the same index is
     * reloaded.
     */
    fun updatePhoto(photo: Photo) {
        for ((index, photoIter) in photos.withIndex()) {
            if (photo == photoIter) {
                photos[index] = photo
                val photoView = getChildAt(index) as? VKImageView
                if (photoView != null) {
                    loadPhoto(photoView, photo)
                }
            }
        }
    }

    override fun setClickListener(listener: ((Int) -> Unit)?) {
        clickListener = listener
    }

    fun loadPhoto(photoView: VKImageView, photo: Photo) {
        photoView.apply {
            // Clearing first keeps the previous image from showing while the new one loads.
            clear()
            setPlaceholderColor(ResUtils.getColor(R.color.placeholder_color))
            // Example: density 3 requests size 450, and density 2 requests 200.
            val imageSize = if (Screen.density() > 2f) 450 else 200
            PhotoLoader.loadInto(this, photo, false, PhotoUrlMapper(imageSize))
        }
    }

    private class PhotoUrlMapper(private val imageSize: Int) : (Photo?) -> String? {
        /**
         * Gives null when the photo is null or has no image for that size.
         */
        override fun invoke(photo: Photo?): String? = photo?.getImage(imageSize)?.url
    }

    private class RoundedImageView(context: Context) : VKImageView(context) {
        override fun onBuildHierarchy(builder: GenericDraweeHierarchyBuilder) {
            super.onBuildHierarchy(builder)
            // 4 dp corner radius, converted to pixels for this screen.
            val roundingParams = RoundingParams.fromCornersRadius(Screen.dpToPxF(4f))
            builder.setRoundingParams(roundingParams)
        }
    }
}
