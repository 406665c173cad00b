/*
 * Carries out the navigation events of the market album screen. A good opens by its link through
 * the link opener. The price filter is edited in a dialog, and the result goes back to the screen
 * as an AlbumUiEvent.PriceRange. Sharing sends the album link as plain text through the system
 * chooser, started from the fragment.
 */
package com.vk.ecomm.market.community.market.albums.goods.feature.navigation

import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.vk.common.links.LaunchContext
import com.vk.dto.common.Good
import com.vk.im.R
import shared.ActionConsumer
import shared.AlbumUiEvent
import xsna.LinksBridge

/**
 * Carries out the market album's navigation: a good's page opens through the link opener, the
 * price filter asks for the range in a dialog and hands it back as an event, and the album's link
 * is shared through the system's chooser.
 */
class CommunityMarketAlbumNavigator(
    private val context: Context,
    private val fragment: Fragment,
    private val actionConsumer: ActionConsumer<AlbumUiEvent>,
) {
    /**
     * What the album feature asks the screen to open, sent in its navigation events.
     */
    sealed class NavigationEvent {
        class OpenGood(val good: Good) : NavigationEvent()
        class PriceFilter(val min: Long?, val max: Long?) : NavigationEvent()
        class Share(val url: String) : NavigationEvent()
    }

    /**
     * anchor is not used by any of the branches.
     */
    fun navigate(event: NavigationEvent, anchor: View) {
        when (event) {
            is NavigationEvent.OpenGood -> LinksBridge.get().getLinkOpener().open(
                context, "https://vk.com/product${event.good.ownerId.value}_${event.good.id}", LaunchContext.create(), "market_album", null,
            )
            is NavigationEvent.PriceFilter -> showPriceFilter(event)
            is NavigationEvent.Share -> fragment.startActivity(
                Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, event.url), null),
            )
        }
    }

    /**
     * Builds the form in code: two number fields pre-filled with the current bounds, one above the
     * other.
     */
    private fun showPriceFilter(event: NavigationEvent.PriceFilter) {
        // A bound that is not set leaves its field empty, so only the hint shows.
        fun field(hint: Int, value: Long?) = EditText(context).apply {
            setHint(hint)
            inputType = InputType.TYPE_CLASS_NUMBER
            value?.let { setText(it.toString()) }
        }
        val min = field(R.string.market_album_price_from, event.min)
        val max = field(R.string.market_album_price_to, event.max)
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(min)
            addView(max)
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.market_album_price_filter)
            .setView(form)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                // An empty field leaves that bound open.
                actionConsumer.accept(AlbumUiEvent.PriceRange(min.text.toString().toLongOrNull(), max.text.toString().toLongOrNull()))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
