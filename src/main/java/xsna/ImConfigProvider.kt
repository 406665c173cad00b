package xsna

import com.vk.im.engine.ImConfig
import com.vk.im.engine.ImEngine

/**
 * Hands the messenger's screens the configuration the engine was started with.
 */
object ImConfigProvider {
    @JvmStatic
    fun get(): ImConfig = ImEngine.getInstance().config()
}
