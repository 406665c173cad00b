package xsna

import com.vk.core.fragments.BaseFragment

/**
 * The screen that a catalog's root holder lives in, as the holder reaches it: it closes the screen.
 */
class CatalogFragmentHost(val fragment: BaseFragment) {

    /** Takes the screen off its back stack (the last screen there finishes the activity). */
    fun close() {
        fragment.finish()
    }
}
