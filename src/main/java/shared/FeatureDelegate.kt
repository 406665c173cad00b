package shared

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.vk.mvi.viewmodel.LifecycleInitializer
import xsna.MviViewModel
import kotlin.reflect.KProperty

/** The state a feature saved with its screen. */
class SavedFeatureState(val state: Parcelable?)

/** What a screen saves for its feature, and the state it restores the feature from. */
interface StateSaver<S> {
    /** The state to restore the feature from, out of what was saved (null: start afresh). */
    fun createPresenterSaveState(saveState: Parcelable?): S?

    /** What the screen saves beside its feature. */
    fun getAdditionalSaveState(): Parcelable?
}

/**
 * Keeps a screen's feature in the fragment's view model store, so it outlives the screen's
 * recreation; the property delegate of the screen's feature.
 */
class FeatureDelegate<LL : MviViewModel, S : Any>(
    @Suppress("UNUSED_PARAMETER") operationCache: Any?,
    owner: Fragment,
    factory: (Bundle?, S?) -> LL,
    stateSaver: StateSaver<S>,
) : LifecycleInitializer<LL, S?>(
    FeatureDelegate::class.java.name,
    true,
    owner,
    factory,
    object : xsna.StateSaver<S?> {
        override fun save(state: S?): Parcelable? = stateSaver.getAdditionalSaveState()

        override fun restore(parcelable: Parcelable): S? = stateSaver.createPresenterSaveState(parcelable)
    },
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): LL =
        getViewModel() ?: throw IllegalStateException("the feature is read before its screen is added")
}
