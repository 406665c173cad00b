package com.vk.promo

import android.content.Context
import android.net.Uri

/** What a promo slide can ask of the promo screen that shows it. */
interface PromoNavigator {
    /** Closes the promo. */
    fun close()

    /** Moves on from [controller]'s slide to the next one. */
    fun next(controller: PromoViewController)

    /** Opens the slide's link (its button's target). */
    fun openLink(controller: PromoViewController, context: Context, uri: Uri)
}

/** A navigator that also wants to know of the close button and the text link being tapped. */
interface ExtendedPromoNavigator : PromoNavigator {
    fun onCloseClicked()

    fun onLinkClicked()
}
