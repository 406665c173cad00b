package xsna

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Patterns
import android.view.View
import com.vk.common.links.LaunchContext
import com.vk.bridges.UrlActionBridge
import com.vk.core.view.links.LinkedTextView
import com.vk.dto.common.actions.ActionOpenUrl
import com.vk.dto.newsfeed.AwayLink

/** The app's links: opening a url, and marking the links of a text as clickable. */
class LinksBridge private constructor() {

    fun getLinkOpener(): LinkOpener = LinkOpener

    /** The opener of links, as Kotlin callers name it. */
    val linkProcessor: LinkOpener get() = LinkOpener

    fun getLinkParser(): LinkTextParser = LinkTextParser

    /** The opener of links, as the screens that route them name it. */
    fun getLinkRouter(): LinkOpener = LinkOpener

    object LinkOpener {
        /** Opens [url] through the app's url bridge; an empty url opens nothing. */
        fun open(context: Context, url: String, launchContext: LaunchContext, ref: String? = null, extras: Bundle? = null) {
            if (url.isNotEmpty()) {
                UrlActionBridge.get().openUrl(context, ActionOpenUrl(url), launchContext.ref ?: ref ?: "link")
            }
        }

        fun openUrl(context: Context, url: String, launchContext: LaunchContext) = open(context, url, launchContext)
    }

    object LinkTextParser {
        /** The text with each web link made a span whose click goes to params.personalizeClickLink. */
        fun parse(text: CharSequence?, params: LinkParserParams): CharSequence? {
            if (text == null) return null
            val spannable = SpannableString(text)
            val matcher = Patterns.WEB_URL.matcher(text)
            while (matcher.find()) {
                val url = matcher.group()
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        params.personalizeClickLink?.invoke(AwayLink(url))
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }
    }

    companion object {
        private val INSTANCE = LinksBridge()

        @JvmStatic
        fun get(): LinksBridge = INSTANCE
    }
}

/** Shows a text parsed by LinksBridge with its links clickable. */
fun LinkedTextView.setLinkText(text: CharSequence?) {
    setText(text)
    movementMethod = LinkMovementMethod.getInstance()
}
