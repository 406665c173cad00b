package bridgefactory

import bridge.BridgeProvider
import jsbridge.JsBridge

/** A bridge provider that creates its bridge once, on first use. */
abstract class BaseBridgeProvider : BridgeProvider {
    private val created by lazy(LazyThreadSafetyMode.NONE) { createBridge() }

    abstract fun createBridge(): JsBridge

    override fun bridge(): JsBridge = created
}
