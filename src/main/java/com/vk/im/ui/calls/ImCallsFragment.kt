/*
 * Extends the call history fragment and overrides two hooks: the content layout becomes
 * im_fragment_call_history, and the navigator is an ImCallHistoryNavigator built from the router
 * returned by Routers.get().
 */
package com.vk.im.ui.calls

import com.vk.im.R
import com.vk.voip.ui.history.list.ui.VoipHistoryFragment

import xsna.CallHistoryNavigator
import xsna.FragmentContent
import xsna.ImCallHistoryNavigator
import xsna.Routers

class ImCallsFragment : VoipHistoryFragment() {

    override fun contentLayout(): FragmentContent.Layout =
        FragmentContent.Layout(R.layout.im_fragment_call_history)

    override fun createNavigator(): CallHistoryNavigator =
        ImCallHistoryNavigator(Routers.get())
}
