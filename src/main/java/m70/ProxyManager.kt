package m70

import com.vk.core.preference.Preference
import java.net.InetSocketAddress
import java.net.Socket

/**
 * The proxy the app can route its traffic through where the network's hosts are blocked. Its
 * address comes from the preferences ("proxy" group: host, port); it is used only once a check
 * found it reachable.
 */
class ProxyManager private constructor() {

    inner class Proxy {
        fun isEnabled(): Boolean = prefs().getBoolean(KEY_ENABLED, false)

        /**
         * Checks that the proxy answers and turns it on if it does; blocks, so it must not run on
         * the main thread. False when no proxy is set or it does not answer.
         */
        fun refresh(): Boolean {
            val host = prefs().getString(KEY_HOST, null)
            val port = prefs().getInt(KEY_PORT, 0)
            val reachable = !host.isNullOrEmpty() && port > 0 && try {
                Socket().use { it.connect(InetSocketAddress(host, port), TIMEOUT_MS) }
                true
            } catch (e: Exception) {
                false
            }
            prefs().edit().putBoolean(KEY_ENABLED, reachable).apply()
            return reachable
        }

        fun disable() {
            prefs().edit().putBoolean(KEY_ENABLED, false).apply()
        }
    }

    private val proxy = Proxy()

    fun getProxy(): Proxy = proxy

    private fun prefs() = Preference.getPrefs(PREFS)

    companion object {
        private const val PREFS = "proxy"
        private const val KEY_ENABLED = "enabled"
        private const val KEY_HOST = "host"
        private const val KEY_PORT = "port"
        private const val TIMEOUT_MS = 5000
        private val INSTANCE = ProxyManager()

        @JvmStatic
        fun getInstance(): ProxyManager = INSTANCE
    }
}
