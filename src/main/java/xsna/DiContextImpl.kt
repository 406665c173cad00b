package xsna

/**
 * The components of a screen or activity, made by the given factories. release() ends the scope:
 * components that can be closed are closed, and no more are handed out.
 */
open class DiContextImpl(private val factories: Map<Class<*>, () -> Any> = emptyMap()) : DiContext {

    private val instances = HashMap<Class<*>, Any>()

    @Volatile
    var isReleased: Boolean = false
        private set

    @Synchronized
    override fun <T : Any> get(key: Class<T>): T {
        check(!isReleased) { "DiContext is released" }
        val instance = instances.getOrPut(key) {
            val factory = factories[key] ?: throw IllegalArgumentException("No component for ${key.name}")
            factory()
        }
        return key.cast(instance)!!
    }

    @Synchronized
    fun release() {
        if (isReleased) return
        isReleased = true
        instances.values.forEach { (it as? AutoCloseable)?.close() }
        instances.clear()
    }
}
