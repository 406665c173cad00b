package xsna

import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

/** The scope that holds a screen's components. */
fun componentHolder(fragment: Fragment): FragmentScope = FragmentScopes.of(fragment)

/**
 * The component of [type] for a screen: the process-wide one for the kinds the app holds once
 * (the clips component), else the one of the screen's own scope.
 */
fun findComponent(scope: FragmentScope, type: KClass<*>): Any = when (type) {
    ClipsComponent::class -> ClipsComponent.get()
    else -> scope.component(type)
}
