package superapp

import android.webkit.WebView
import android.widget.TextView
import com.vk.superapp.bridges.SuperappLinksBridge
import com.vk.superapp.bridges.SuperappUiDesignBridge
import com.vk.superapp.bridges.SuperappUiRouterBridge

/**
 * The app's bridges that built-in web pages use.
 */
object SuperappBridges {
    /** The app's own design for web pages and texts; the app brings none, so pages keep theirs. */
    @JvmStatic
    var uiDesign: SuperappUiDesignBridge = object : SuperappUiDesignBridge {
        override fun isSupported(): Boolean = false

        override fun applyToWebView(webView: WebView) = Unit

        override fun setFontFamily(textView: TextView, fontFamily: SuperappUiDesignBridge.FontFamily) = Unit
    }

    @JvmStatic
    fun uiBridge(): SuperappUiDesignBridge = uiDesign

    /** Opens the links that mini app screens show; a run may put its own in its place. */
    @JvmStatic
    var linksBridge: SuperappLinksBridge = SuperappLinksBridge.Default()

    @JvmStatic
    fun links(): SuperappLinksBridge = linksBridge

    /** Opens mini apps and their images; a run may put its own in its place. */
    @JvmStatic
    var uiRouterBridge: SuperappUiRouterBridge = SuperappUiRouterBridge.Default()

    @JvmStatic
    fun uiRouter(): SuperappUiRouterBridge = uiRouterBridge
}
