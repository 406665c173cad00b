/*
 * Draws a compact card for a market product in clip publishing. init inflates the layout, rounds
 * the image corners and applies a themed background. bind reads the price, photo and title from
 * whichever of the two source kinds the product carries, then loads the image or a placeholder and
 * formats the price as the subtitle.
 */
package com.vk.upload.clips.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.vk.core.ui.themes.ThemeHelper
import com.vk.core.util.Screen
import com.vk.dto.common.ImageSize
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKImageView
import com.vk.imageloader.view.load
import com.vk.imageloader.view.setPlaceholderImage
import xsna.ContextColors
import xsna.R
import xsna.MarketProduct
import xsna.MarketSource
import xsna.PriceFormatter
import xsna.dpf

internal class ClipsMarketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Converted from dp once, when the companion object is initialised.
         */
        private val CORNER_RADIUS = Screen.dpToPx(10f)
        /**
         * Pixel size passed to findSize when choosing which photo size to load.
         */
        private val ICON_SIZE = ImageScreenSize.SIZE_48DP.size()
    }

    private val image by lazy { findViewById<VKImageView>(R.id.clips_market_image) }
    private val title by lazy { findViewById<AppCompatTextView>(R.id.clips_market_title) }
    private val subtitle by lazy { findViewById<AppCompatTextView>(R.id.clips_market_subtitle) }
    /**
     * Tinted lazily, so it is only created the first time a product without a photo URL is bound.
     */
    private val goodPlaceholder by lazy {
        ThemeHelper.getTintedDrawable(context, R.drawable.ic_product_profile, R.attr.icon_secondary)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.clips_market_view, this, true)
        image.setCornerRadius(CORNER_RADIUS)
        background = ThemeHelper.getThemedDrawable(R.drawable.clips_market_background)
    }

    fun bind(product: MarketProduct) {
        // All three whens read the same source. A null source yields null price, photo and title,
        // so the card shows the placeholder with an empty title and subtitle.
        val pr = when (val s = product.source) {
            is MarketSource.GoodItem -> s.value.price
            is MarketSource.SnippetItem -> s.value.getProductPrice()
            null -> null
        }
        val photo: ImageSize? = when (val s = product.source) {
            is MarketSource.GoodItem -> s.value.thumb?.findSize(ICON_SIZE)
            is MarketSource.SnippetItem -> s.value.photo?.findSize(ICON_SIZE)
            null -> null
        }
        val photoUrl = photo?.url
        val titleText = when (val s = product.source) {
            is MarketSource.GoodItem -> s.value.title
            is MarketSource.SnippetItem -> s.value.title
            null -> null
        }

        // The view can be bound again with another product, so the previous image is cleared
        // before the new one loads or the placeholder is set.
        image.clearImage()

        // A null URL and an empty URL both fall back to the placeholder.
        if (photoUrl.isNullOrEmpty()) {
            image.setPlaceholderImage(goodPlaceholder)
        } else {
            image.load(photoUrl)
        }

        title.text = titleText
        // With no price the subtitle is set to null, which clears it. Otherwise the price is
        // formatted with a 7 dp currency margin and the market price colour.
        subtitle.text = pr?.let {
            PriceFormatter.DEFAULT.format(
                price = it,
                currencyMarginDp = 7f.dpf(),
                priceColor = ContextColors.getColor(context, R.color.clips_market_price)
            )
        }
    }
}
