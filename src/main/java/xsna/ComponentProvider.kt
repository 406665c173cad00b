package xsna

import kotlin.reflect.KClass

/**
 * Hands a screen the component of the given kind from its scope.
 */
object ComponentProvider {
    fun <T : Any> get(scope: FragmentScope, type: KClass<T>): T = scope.component(type)
}
