/*
 * Receives each new multi-account switcher state for a view to show.
 */
package xsna

import com.vk.superapp.multiaccount.impl.MultiAccountSwitcherState

interface StateRenderer {
    fun setState(state: MultiAccountSwitcherState)
}
