package xsna

/** A screen that holds a feature of its own (it is not one of the app's tab roots). */
interface FragmentFeature
