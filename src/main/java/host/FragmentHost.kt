package host

import androidx.fragment.app.Fragment

/** The screen a catalog's holders live in. */
class FragmentHost(val fragment: Fragment)
