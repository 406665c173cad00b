package bridge

import jsbridge.JsBridge

/** Hands a built-in web screen the JS bridge of its page. */
interface BridgeProvider {
    fun bridge(): JsBridge
}
