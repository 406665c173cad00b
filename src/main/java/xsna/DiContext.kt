package xsna

/**
 * A scope of components: each is made once, on first request, and lives until the scope is
 * released.
 */
interface DiContext {
    fun <T : Any> get(key: Class<T>): T
}
