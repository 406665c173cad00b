/*
 * Builds a promo slide from resource ids and two redirect strings, and saves and restores those
 * values through Serializer. createView inflates the given layout and fills in the title, text,
 * image, close icon and button. It then attaches the view to the container itself. When a link
 * text resource is set, the body text becomes a clickable link followed by the plain text. Link,
 * close and button clicks go to the PromoNavigator, with extra callbacks when it is an
 * ExtendedPromoNavigator.
 */
package com.vk.promo

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.net.Uri
import android.os.Parcel
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.vk.bridges.UrlActionBridge
import com.vk.core.extensions.setEndDrawable
import com.vk.core.serialize.Serializer
import com.vk.core.ui.themes.ThemeUtils
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.extensions.setVisible

class PromoWithLinksViewController(private val titleRes: Int, private val linkTextRes: Int = 0,
                                   private val textRes: Int, private val buttonTextRes: Int,
                                   private val imageRes: Int, private val showChevron: Boolean,
                                   private val layoutResId: Int, private val showClose: Boolean,
                                   private val linkForRedirectText: String = "", private val linkForRedirectButton: String = "")
    : PromoViewController {
    /**
     * Reads fields in exactly the order writeToStream writes them: five ints, a boolean, an int, a
     * boolean, then two strings. A change to either side must be mirrored in the other. A null
     * string read back becomes an empty string.
     */
    constructor(s: Serializer) : this(
            s.readInt(),
            s.readInt(),
            s.readInt(),
            s.readInt(),
            s.readInt(),
            s.readBoolean(),
            s.readInt(),
            s.readBoolean(),
            s.readString().orEmpty(),
            s.readString().orEmpty()
    )

    override fun writeToStream(s: Serializer) {
        s.writeInt(titleRes)
        s.writeInt(linkTextRes)
        s.writeInt(textRes)
        s.writeInt(buttonTextRes)
        s.writeInt(imageRes)
        s.writeBoolean(showChevron)
        s.writeInt(layoutResId)
        s.writeBoolean(showClose)
        s.writeString(linkForRedirectText)
        s.writeString(linkForRedirectButton)
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup, promoNavigator: PromoNavigator): View {
        // Inflated without attaching so setup can finish first; the view is added to the container
        // at the end of this method.
        val view = inflater.inflate(layoutResId, container, false)
        view.findViewById<TextView>(R.id.title).setText(titleRes)

        val text = view.findViewById<TextView>(R.id.text)
        // A linkTextRes of 0 means no link. LinkMovementMethod is needed so that taps on the
        // ClickableSpan reach its onClick.
        if (linkTextRes != 0) {
            text.text = buildLinkText(view, promoNavigator)
            text.movementMethod = LinkMovementMethod.getInstance()
        } else {
            text.setText(textRes)
        }

        view.findViewById<ImageView>(R.id.image).setImageResource(imageRes)

        val closeImageView = view.findViewById<ImageView>(R.id.close)
        if (!showClose) {
            closeImageView.setVisible(false)
        } else {
            if (ThemeUtils.isDarkTheme()) {
                closeImageView.setImageResource(R.drawable.dismiss_dark_24)
            } else {
                closeImageView.setImageResource(R.drawable.dismiss_24)
            }
            closeImageView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Extended navigators handle the dismissal through onCloseClicked; other
                    // navigators just get close().
                    if (promoNavigator is ExtendedPromoNavigator) {
                        promoNavigator.onCloseClicked()
                    } else {
                        promoNavigator.close()
                    }
                }
            })
        }

        view.findViewById<View>(R.id.button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                promoNavigator.openLink(this@PromoWithLinksViewController, view.getContext(),
                        Uri.parse(linkForRedirectButton))
            }
        })

        val buttonTextView = view.findViewById<TextView>(R.id.button_text)
        // Not every layout passed as layoutResId has a button_text view, so the chevron and label
        // are skipped when it is missing. With showChevron false, null is passed as the end
        // drawable. The tint follows the label's current text color.
        if (buttonTextView != null) {
            val chevron = if (showChevron) {
                ContextCompat.getDrawable(container.getContext(), R.drawable.ic_chevron_24)
            } else {
                null
            }
            buttonTextView.setEndDrawable(chevron, ColorStateList.valueOf(buttonTextView.getCurrentTextColor()))
            buttonTextView.setText(buttonTextRes)
        }

        container.addView(view)
        return view
    }

    // Clickable link text followed by the plain text
    private fun buildLinkText(view: View, promoNavigator: PromoNavigator): CharSequence {
        // The span covers only the link text, from 0 to its length, and is set before the space
        // and the textRes text are appended. The appended text is therefore not clickable. A click
        // opens linkForRedirectText through UrlActionBridge and then notifies an
        // ExtendedPromoNavigator.
        val s = SpannableStringBuilder(view.context.getText(linkTextRes))
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val urlUrlActionBridge = UrlActionBridge.get()
                urlUrlActionBridge.openUrl(view.getContext(), ActionOpenUrl(linkForRedirectText), "promo")
                if (promoNavigator is ExtendedPromoNavigator) {
                    promoNavigator.onLinkClicked()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The link color comes from the theme's text_link attribute, and the underline is
                // removed.
                ds.color = ThemeUtils.resolveColor(R.attr.text_link)
                ds.isUnderlineText = false
            }
        }, 0, s.length, 0)
        s.append(" ").append(view.context.getString(textRes))
        return s
    }

    /**
     * No views or listeners are kept in fields, so there is nothing to release or adjust here.
     */
    override fun onViewDestroyed() {}
    override fun onConfigurationChanged(newConfig: Configuration) {}

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return super.describeContents()
    }

    companion object {

        @JvmField
        val CREATOR: Serializer.Creator<PromoWithLinksViewController> = object : Serializer.Creator<PromoWithLinksViewController> {
            override fun createFromSerializer(s: Serializer): PromoWithLinksViewController {
                return PromoWithLinksViewController(s)
            }

            override fun newArray(i: Int): Array<PromoWithLinksViewController?> {
                return arrayOfNulls(i)
            }
        }
    }
}
