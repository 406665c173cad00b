/*
 * Shows one product: an image or placeholder, a title and a formatted price. The product item is a
 * OneOf of two model types, and bind reads the price, service flag, image url and title from
 * whichever side is present. A null item gives no image, the goods placeholder, and an empty title
 * and subtitle. The child views are looked up lazily from the layout inflated in init.
 */
package com.vk.upload.clips.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vk.core.util.Screen
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKImageView
import common.ClipsProduct
import common.ContextColors
import common.DimenUtils
import common.OneOf
import common.PriceFormatter
import common.ThemeHelper
import common.UploadAttrs
import common.UploadColors
import common.UploadDrawables
import common.UploadIds
import common.UploadLayouts

class ClipsProductView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy lookups resolve on first access, which comes after init has inflated the layout.
     */
    private val image: VKImageView by lazy {
        findViewById(UploadIds.productImage)
    }
    private val title: AppCompatTextView by lazy {
        findViewById(UploadIds.productTitle)
    }
    private val subtitle: AppCompatTextView by lazy {
        findViewById(UploadIds.productSubtitle)
    }


    /**
     * Each tinted placeholder is created only when first shown, then reused.
     */
    private val goodPlaceholder: Drawable by lazy {
        ThemeHelper.getTintedDrawable(context, UploadDrawables.goodPlaceholder, UploadAttrs.placeholderTint)
    }

    private val servicePlaceholder: Drawable by lazy {
        ThemeHelper.getTintedDrawable(context, UploadDrawables.servicePlaceholder, UploadAttrs.placeholderTint)
    }


    init {
        LayoutInflater.from(context).inflate(UploadLayouts.clipsProductView, this, true)
        image.setCornerRadius(CORNER_RADIUS)
        background = ThemeHelper.getThemedDrawable(UploadDrawables.productBackground)
    }

    fun bind(product: ClipsProduct) {
        val item = product.item
        // The price is null when there is no item, which later leaves the subtitle empty.
        val price = when (item) {
            null -> null
            is OneOf.Second -> item.value.getPrice()
            is OneOf.First -> item.value.price
        }
        val isService = when (item) {
            null -> false
            is OneOf.Second -> item.value.isService()
            is OneOf.First -> item.value.isService
        }
        // Both sides request the 48dp image size; a missing photo gives a null url.
        val url = when (item) {
            null -> null
            is OneOf.Second -> item.value.photo?.getImageSize(IMAGE_SIZE)?.url
            is OneOf.First -> item.value.image?.getSize(IMAGE_SIZE)?.url
        }
        // Cleared first so a reused view does not keep the previous product's image.
        image.clear()
        if (!url.isNullOrEmpty()) {
            image.load(url)
        } else {
            // Without a url, services get servicePlaceholder, and everything else, including a
            // null item, gets goodPlaceholder.
            image.setPlaceholderImage(if (isService) servicePlaceholder else goodPlaceholder)
        }

        val titleText = when (item) {
            null -> null
            is OneOf.Second -> item.value.title
            is OneOf.First -> item.value.title
        }

        title.text = titleText

        // A null price sets the subtitle to null, which clears any text left from an earlier bind.
        subtitle.text = price?.let { price ->
            PriceFormatter.format(
                price,
                DimenUtils.dp(7f),
                ContextColors.getColor(context, UploadColors.priceColor),
            )
        }
    }

    companion object {
        /**
         * Converted to pixels once, when the class is first loaded.
         */
        private val CORNER_RADIUS = Screen.dpToPx(10f)

        private val IMAGE_SIZE = ImageScreenSize.SIZE_48DP.size()
    }
}
