package pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** The fragment manager that holds a pager's pages: the child manager of the screen that shows the pager. */
class PagerFragmentManager(val fragmentManager: FragmentManager)

fun Fragment.getPagerFragmentManager() = PagerFragmentManager(childFragmentManager)
