/*
 * Keeps one factory per repository type and caches what it makes under the pair of scope Context
 * and type. So two screens with different contexts get separate instances, while repeat calls from
 * one context share one. Registering a type drops the cached instances of that type, so later
 * lookups build new ones from the new factory.
 */
package xsna

import android.content.Context
import kotlin.reflect.KClass

/** Hands out the repositories of the upload screens, one instance a type for each scope. */
object DependencyProvider {
    private val factories = HashMap<KClass<*>, () -> Any>()
    private val instances = HashMap<Pair<Context, KClass<*>>, Any>()

    init {
        register(StoriesRepository::class) { StoriesRepository.Server() }
        register(ClipsRepository::class) { ClipsRepository.Local() }
    }

    @JvmStatic
    fun <T : Any> register(type: KClass<T>, factory: () -> T) {
        factories[type] = factory
        instances.keys.removeAll { it.second == type }
    }

    @JvmStatic
    fun <T : Any> getDependency(scope: Context, type: KClass<T>): T = synchronized(instances) {
        // Asking for a type with no registered factory throws IllegalStateException from
        // checkNotNull. The cast through javaObjectType also handles types whose Kotlin class maps
        // to a primitive.
        type.javaObjectType.cast(instances.getOrPut(scope to type) { checkNotNull(factories[type]) { "no ${type.simpleName}" }() })
    }
}
