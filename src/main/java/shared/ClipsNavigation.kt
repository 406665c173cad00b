package shared

import com.vk.catalog2.clips.ClipOriginalsFragment
import com.vk.core.fragments.FragmentImpl
import com.vk.stat.scheme.EventScreenRef

/** Makes the clips screens the clips feed shows among its tabs. */
class ClipsNavigation {
    /** The originals catalog, told the screen it is opened from. */
    fun createOriginalsFragment(ref: EventScreenRef): FragmentImpl =
        ClipOriginalsFragment.Builder().setSource(ref.source()).build() as FragmentImpl

    companion object {
        private val instance = ClipsNavigation()

        @JvmStatic
        fun get(): ClipsNavigation = instance
    }
}
