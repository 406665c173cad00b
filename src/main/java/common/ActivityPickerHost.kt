package common

import androidx.fragment.app.Fragment

/**
 * An activity that hosts attach picker screens and keeps track of the ones it shows.
 */
interface ActivityPickerHost {
    fun registerFragment(fragment: Fragment)

    fun unregisterFragment(fragment: Fragment)
}
