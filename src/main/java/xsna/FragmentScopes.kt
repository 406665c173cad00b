package xsna

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.WeakHashMap
import kotlin.reflect.KClass

/**
 * The components a fragment holds while it lives: each kind is made once (by its no-argument
 * constructor) and dropped when the fragment is destroyed.
 */
class FragmentScope internal constructor() {
    private val components = HashMap<KClass<*>, Any>()

    fun <T : Any> component(type: KClass<T>): T =
        type.java.cast(components.getOrPut(type) { type.java.getDeclaredConstructor().newInstance() })

    internal fun clear() {
        components.clear()
    }
}

object FragmentScopes {
    private val scopes = WeakHashMap<Fragment, FragmentScope>()

    fun of(fragment: Fragment): FragmentScope = scopes.getOrPut(fragment) {
        FragmentScope().also { scope ->
            fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    scope.clear()
                    scopes.remove(fragment)
                }
            })
        }
    }
}
