/*
 * Shows the first screen of the music promo. It inflates the slide layout, adds it to the
 * container and handles clicks on the close button, the next button and the explanation link. Each
 * click records an analytics action through the optional stat object, then closes the promo, moves
 * the navigator on, or opens a link. The controller is rebuilt from a Serializer by reading the
 * two values writeToStream writes, in the same order.
 */
package com.vk.promo.music

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.common.links.LinkProcessor
import com.vk.core.serialize.Serializer
import com.vk.extensions.setVisible
import com.vk.im.R
import com.vk.promo.PromoNavigator
import com.vk.promo.PromoViewController

class MusicPromoSlide1ViewController(
    private val closeHidden: Boolean,
    private val stat: MusicPromoStat?
) : PromoViewController, View.OnClickListener {
    /**
     * Set in createView; until then the navigator calls in onClick do nothing because they are
     * safe calls.
     */
    private var navigator: PromoNavigator? = null

    /**
     * Reads closeHidden and then the stat object, the order writeToStream writes them in; a null
     * stat means every logging call is skipped.
     */
    constructor(s: Serializer) : this(
        s.readBoolean(),
        s.readStreamParcelable<MusicPromoStat>(MusicPromoStat::class.java.classLoader)
    )

    override fun createView(inflater: LayoutInflater, container: ViewGroup, promoNavigator: PromoNavigator): View {
        navigator = promoNavigator
        val layout = inflater.inflate(R.layout.music_no_more_bg_slide1, container, false)

        layout.findViewById<View>(R.id.close).apply {
            setOnClickListener(this@MusicPromoSlide1ViewController)
            // INVISIBLE rather than GONE keeps the close button's space in the layout.
            visibility = if (closeHidden) View.INVISIBLE else View.VISIBLE
        }
        // Looked up with a safe call, so the layout may lack this button; the close, divider and
        // link views are looked up without one and must exist.
        layout.findViewById<View>(R.id.button)?.setOnClickListener(this)

        layout.findViewById<View>(R.id.divider).setVisible(false)

        layout.findViewById<View>(R.id.music_no_more_why_link).setOnClickListener(this)

        container.addView(layout)
        return layout
    }

    override fun onViewDestroyed() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.close -> {
                stat?.logSkipFirstScreen()
                navigator?.close()
            }
            R.id.button -> {
                stat?.logNextFirstScreen()
                navigator?.next(this)
            }
            R.id.music_no_more_why_link -> {
                stat?.logClickMore()
                LinkProcessor.open(v.context, "https://links.example/music-promo")
            }
        }
    }

    override fun writeToStream(s: Serializer) {
        s.writeBoolean(closeHidden)
        s.writeStreamParcelable(stat)
    }

    companion object {
        // Restores the controller from its serialized state.
        @JvmField
        val CREATOR = object : Serializer.Creator<MusicPromoSlide1ViewController> {
            override fun createFromSerializer(s: Serializer) = MusicPromoSlide1ViewController(s)

            override fun newArray(size: Int) = kotlin.arrayOfNulls<MusicPromoSlide1ViewController>(size)
        }
    }
}
