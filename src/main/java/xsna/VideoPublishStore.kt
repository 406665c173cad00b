package xsna

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** A tab's part ([state]) of the state its video publishing screen keeps. */
class VideoPublishStore<S>(val state: S) {
    object Provider {
        /** The store of [fragment]'s screen, its part picked by [mapper]. */
        @JvmStatic
        fun <S> provide(fragment: Fragment, mapper: (StoreScope) -> S): VideoPublishStore<S> =
            VideoPublishStore(mapper(ViewModelProvider(fragment.requireActivity())[StoreScope::class.java]))
    }
}
