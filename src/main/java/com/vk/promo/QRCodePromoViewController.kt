/*
 * Extends the default promo slide with an extra layout, placed inside the parent's
 * layout_container at fixed left and top margins. The three extra fields are serialized after the
 * parent's fields, so reading and writing must both keep the parent-first order.
 */
package com.vk.promo

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.vk.core.serialize.Serializer
import com.vk.im.R

class QRCodePromoViewController : PromoDefaultSlideViewController {

    private val layoutRes: Int
    private val marginLeft: Int
    private val marginTop: Int

    constructor(
            titleRes: Int,
            titleLinkRes: Int,
            textRes: Int,
            buttonText: Int,
            imageRes: Int,
            showArrow: Boolean,
            layoutRes: Int,
            marginLeft: Int,
            marginTop: Int
    ) : super(
            titleRes, titleLinkRes, textRes, buttonText, imageRes, showArrow
    ) {
        this.layoutRes = layoutRes
        this.marginLeft = marginLeft
        this.marginTop = marginTop
    }

    /**
     * super(s) consumes the parent's fields first. These three reads must follow in the same order
     * that writeToStream writes them.
     */
    constructor(s: Serializer): super(s) {
        layoutRes = s.readInt()
        marginLeft = s.readInt()
        marginTop = s.readInt()
    }

    override fun writeToStream(s: Serializer) {
        super.writeToStream(s)

        s.writeInt(layoutRes)
        s.writeInt(marginLeft)
        s.writeInt(marginTop)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup, promoNavigator: PromoNavigator): View {
        val view = super.createView(inflater, container, promoNavigator)
        val layoutContainer = view.findViewById<ViewGroup>(R.id.layout_container)
        // Margins go on wrap-content FrameLayout params. LayoutParams margins are in pixels, so
        // marginLeft and marginTop are used as pixel values with no conversion here.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Inflated with attachToRoot false so that the margin params can be supplied to addView.
        val qrTitleView = inflater.inflate(layoutRes, layoutContainer, false)
        params.apply {
            leftMargin = this@QRCodePromoViewController.marginLeft
            topMargin = this@QRCodePromoViewController.marginTop
        }
        layoutContainer.addView(qrTitleView, params)

        return view
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<QRCodePromoViewController> {
            override fun createFromSerializer(s: Serializer): QRCodePromoViewController {
                return QRCodePromoViewController(s)
            }

            override fun newArray(i: Int): Array<QRCodePromoViewController?> = arrayOfNulls(i)
        }
    }
}
