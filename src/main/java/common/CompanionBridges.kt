package common

import com.vk.core.util.AppContextHolder

/**
 * The apps of the family that can open one another (companion apps), by package name; the
 * current app is the one whose package runs now.
 */
class CompanionBridges private constructor() {

    /** A companion app: its id (as its intents carry it) and its package. */
    data class App(val appId: String, val packageName: String)

    private val apps = LinkedHashMap<String, App>()

    @Synchronized
    fun register(app: App) {
        apps[app.packageName] = app
    }

    @Synchronized
    fun getApps(): Map<String, App> = LinkedHashMap(apps)

    fun getCurrentApp(): App? = getApps()[AppContextHolder.context.packageName]

    companion object {
        private val instance = CompanionBridges()

        @JvmStatic
        fun get(): CompanionBridges = instance
    }
}
