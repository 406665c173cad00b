package xsna

import android.content.Context

/**
 * Builds the components that views ask for by type, in the views' scope.
 */
object DependencyResolver {
    private val factories: Map<Class<*>, (Context) -> Any> = mapOf(
        MultiAccountComponent::class.java to { context: Context -> MultiAccountComponent(context) }
    )

    inline fun <reified T : Any> resolve(scope: ScopeProvider): T = resolve(T::class.java, scope)

    fun <T : Any> resolve(type: Class<T>, scope: ScopeProvider): T {
        val factory = checkNotNull(factories[type]) { "No component of type $type" }
        return type.cast(factory(scope.context))!!
    }
}
