package xsna

import java.util.WeakHashMap

/** The components of an object that is no fragment: one scope per object, while it lives. */
object DiScope {
    private val scopes = WeakHashMap<Any, FragmentScope>()

    fun of(owner: Any): FragmentScope = synchronized(scopes) { scopes.getOrPut(owner) { FragmentScope() } }
}
