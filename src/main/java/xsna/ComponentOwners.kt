package xsna

import androidx.fragment.app.Fragment

/** The scope that holds a fragment's components. */
object ComponentOwners {
    fun from(fragment: Fragment): FragmentScope = shared.ComponentHolders.from(fragment)

    fun of(fragment: Fragment): FragmentScope = from(fragment)
}
