package shared

import androidx.fragment.app.Fragment
import kotlin.reflect.KClass
import xsna.FragmentScope
import xsna.FragmentScopes

/**
 * A screen's components: made once in its scope and kept while it lives.
 */
object Components {
    @JvmStatic
    fun <T : Any> get(holder: FragmentScope, type: KClass<T>): T = holder.component(type)
}

object ComponentHolders {
    @JvmStatic
    fun from(fragment: Fragment): FragmentScope = FragmentScopes.of(fragment)
}
