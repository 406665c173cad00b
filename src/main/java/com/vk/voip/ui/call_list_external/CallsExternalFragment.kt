package com.vk.voip.ui.call_list_external

import com.vk.voip.ui.history.list.ui.VoipHistoryFragment
import xsna.CallHistoryNavigator
import xsna.ImCallHistoryNavigator
import xsna.Routers

/**
 * The calls list shown outside the messenger's tabs: the user's call history, a call opening the
 * chat with its other party through the shared router. Subclasses give the layout.
 */
abstract class CallsExternalFragment : VoipHistoryFragment() {

    override fun createNavigator(): CallHistoryNavigator =
        ImCallHistoryNavigator(Routers.get())
}
