package shared

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import xsna.LayoutConfig
import xsna.StateProperty

/** A view state whose parts the screen observes. */
interface MviViewState

/** What a screen asks of its feature. */
interface MviAction

/** A feature that starts its work once its screen is first created. */
interface InitializableFeature {
    fun initialize()
}

/**
 * The screen side of an MVI feature: it names its layout, creates its feature, builds its content
 * from the first view state and observes the state's parts while its view lives.
 */
interface MviView<F : MviFeature<VS, A>, VS : Any, A : Any> {
    val feature: F

    val viewOwner: LifecycleOwner

    fun getLayoutConfig(): LayoutConfig

    val layoutContent: ContentLayout
        get() = getLayoutConfig().content

    fun createFeature(savedInstanceState: Bundle?, stateSaver: StateSaver<SavedFeatureState>): F

    fun onCreateContent(state: VS, view: View)

    /** Hooks the screen to its feature once it is created; the view state alone by default. */
    fun bind(feature: F) {}

    /** Builds the content of [view] from the first of [states], until the view is destroyed. */
    fun subscribe(states: Observable<VS>, view: View) {
        val subscription = states.take(1).observeOn(AndroidSchedulers.mainThread()).subscribe { onCreateContent(it, view) }
        onViewDestroyed { subscription.dispose() }
    }

    /** Runs [block] with each value of [property] while it is set, until the view is destroyed. */
    fun <T : Any> observeValue(property: StateProperty<T>, block: (T) -> Unit) {
        onViewDestroyed(property.observe { value -> if (value != null) block(value) })
    }

    /** [observeValue] for a part of a part: it too lasts as long as the view. */
    fun <T : Any> observeNestedValue(property: StateProperty<T>, block: (T) -> Unit) = observeValue(property, block)

    private fun onViewDestroyed(action: () -> Unit) {
        viewOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) action()
        })
    }
}
