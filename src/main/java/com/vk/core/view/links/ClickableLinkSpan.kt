/*
 * Recolours the text paint on every draw. A tap hands the link to LinkProcessor with the activity,
 * or else the view's context, and a long tap puts it on the clipboard with the link as both label
 * and text.
 */
package com.vk.core.view.links

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextPaint
import android.view.View
import androidx.annotation.ColorInt
import com.vk.common.links.LinkProcessor
import qa0.LinkSpan

/** A link of a text in [color]: a tap opens [link], a long tap copies it. */
open class ClickableLinkSpan(private val link: String, @ColorInt private val color: Int) : LinkSpan() {

    fun shouldHighlight() = isActive

    @ColorInt
    fun getLinkColor() = color

    fun getLongPressText(): String = link

    override fun onClick(activity: Activity?, view: View?) {
        // With neither an activity nor a view there is no context, and the tap is dropped.
        val context = activity ?: view?.context ?: return
        LinkProcessor.open(context, link)
    }

    override fun onLongClick(context: Context, view: View?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(link, link))
    }

    override fun updateDrawState(tp: TextPaint) {
        tp.color = color
    }
}
