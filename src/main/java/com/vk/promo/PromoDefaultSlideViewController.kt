/*
 * Builds one promo slide from resource ids and a flag. It inflates promo_default_slide and fills
 * in the title, which is either plain or has a second part in the link colour, then the text, the
 * image and the button label. It adds a chevron to the button when asked, and on a tap asks the
 * PromoNavigator to move past this controller. The six fields are written to a Serializer in a
 * fixed order, the Serializer constructor reads them back in that order, and CREATOR builds a
 * controller from such a stream.
 */
package com.vk.promo

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vk.core.extensions.setEndDrawable
import com.vk.core.serialize.Serializer
import com.vk.core.ui.themes.ThemeUtils

/**
 * The plain promo slide: a picture, a title (with an optional part in the link colour), a text and
 * a button that moves on to the next slide. Subclasses put their own views into layout_container.
 */
open class PromoDefaultSlideViewController(
    private val titleRes: Int,
    private val titleLinkRes: Int,
    private val textRes: Int,
    private val buttonText: Int,
    private val imageRes: Int,
    private val showArrow: Boolean
) : PromoViewController {

    /** Reads the fields in the order writeToStream writes them. */
    constructor(s: Serializer) : this(s.readInt(), s.readInt(), s.readInt(), s.readInt(), s.readInt(), s.readBoolean())

    /**
     * The order must match the Serializer constructor, five ints and then the boolean; reordering
     * here would mix up the resource ids when they are read back.
     */
    override fun writeToStream(s: Serializer) {
        s.writeInt(titleRes)
        s.writeInt(titleLinkRes)
        s.writeInt(textRes)
        s.writeInt(buttonText)
        s.writeInt(imageRes)
        s.writeBoolean(showArrow)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup, promoNavigator: PromoNavigator): View {
        val view = inflater.inflate(R.layout.promo_default_slide, container, false)
        val context = view.context
        val title = SpannableStringBuilder(context.getText(titleRes))
        // A titleLinkRes of 0 leaves the title plain.
        if (titleLinkRes != 0) {
            // start is the length after the added space, so the link colour covers only the
            // appended part: a title "Hi" gives start 3, and the span runs from 3 to the end.
            val start = title.append(" ").length
            title.append(context.getText(titleLinkRes))
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking the link
            // colour.
            title.setSpan(ForegroundColorSpan(ThemeUtils.resolveColor(context, R.attr.text_link)), start, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        view.findViewById<TextView>(R.id.title).text = title
        view.findViewById<TextView>(R.id.text).setText(textRes)
        view.findViewById<ImageView>(R.id.image).setImageResource(imageRes)

        val buttonTextView = view.findViewById<TextView>(R.id.button_text)
        buttonTextView.setText(buttonText)
        val arrow = if (showArrow) ContextCompat.getDrawable(context, R.drawable.ic_chevron_24) else null
        // The chevron is tinted with the label's current text colour; when showArrow is false,
        // null is passed as the end drawable.
        buttonTextView.setEndDrawable(arrow, ColorStateList.valueOf(buttonTextView.currentTextColor))
        view.findViewById<View>(R.id.button).setOnClickListener { promoNavigator.next(this) }

        // The view is inflated with attachToRoot false and only added to the container here, so
        // callers get it back already attached.
        container.addView(view)
        return view
    }

    override fun onViewDestroyed() {}

    override fun onConfigurationChanged(newConfig: Configuration) {}

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<PromoDefaultSlideViewController> {
            override fun createFromSerializer(s: Serializer) = PromoDefaultSlideViewController(s)

            override fun newArray(size: Int) = arrayOfNulls<PromoDefaultSlideViewController>(size)
        }
    }
}
