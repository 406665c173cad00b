package com.vk.promo

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.serialize.Serializer

/**
 * One slide of a promo: it writes itself to a stream (so the promo screen can be restored) and
 * builds its view inside the promo's container.
 */
interface PromoViewController : Serializer.StreamParcelable {

    fun writeToStream(s: Serializer)

    override fun serializeTo(s: Serializer) = writeToStream(s)

    fun createView(inflater: LayoutInflater, container: ViewGroup, promoNavigator: PromoNavigator): View

    fun onViewDestroyed()

    fun onConfigurationChanged(newConfig: Configuration)
}
