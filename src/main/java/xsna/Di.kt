package xsna

import android.content.Context
import android.view.View
import kotlin.reflect.KClass

/** Where a component is asked for: the context of the view or screen that asks. */
class ScopeOf private constructor(val context: Context) {
    companion object {
        fun from(view: View): ScopeOf = ScopeOf(view.context)
    }
}

/** The app's components by type: each is made once, for the application, on first use. */
object Di {
    private val components = HashMap<KClass<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(scope: ScopeOf, type: KClass<T>): T = synchronized(components) {
        components.getOrPut(type) { create(scope.context.applicationContext ?: scope.context, type) } as T
    }

    private fun create(context: Context, type: KClass<*>): Any = when (type) {
        LinksComponent::class -> LinksComponent()
        ExperimentsComponent::class -> ExperimentsComponent()
        else -> throw IllegalArgumentException("No component ${type.qualifiedName}")
    }
}

/** The renderers of the links that clips carry. */
class LinksComponent {
    private val renderer = AttachmentsUserLinksRenderer()

    fun attachmentsUserLinksRenderer(): AttachmentsUserLinksRenderer = renderer
}

/** The server's experiments, as the clips viewer reads them. */
class ExperimentsComponent {
    private val experiments = Experiments()

    fun experiments(): Experiments = experiments
}
