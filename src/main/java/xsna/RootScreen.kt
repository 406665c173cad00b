package xsna

import androidx.fragment.app.Fragment

/** Whether the screen is the root of a tab of its activity's navigation, as [hasDrawerEntryPoint] tells. */
val Fragment.isRootScreen: Boolean
    get() = hasDrawerEntryPoint
