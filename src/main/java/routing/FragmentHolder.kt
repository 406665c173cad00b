package routing

import com.vk.core.fragments.FragmentImpl

/** The screen a page's bridge acts on. */
interface FragmentHolder {
    fun getFragment(): FragmentImpl

    /** The page asked to be loaded again. */
    fun requestReload()
}
