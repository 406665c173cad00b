package xsna

import kotlin.reflect.KClass

/** Finds a component in the scope of its owner (a screen's scope keeps one of each kind). */
object ComponentLocator {
    fun <T : Any> find(owner: FragmentScope, type: KClass<T>): T = shared.Components.get(owner, type)

    fun <T : Any> get(owner: FragmentScope, type: KClass<T>): T = find(owner, type)
}
