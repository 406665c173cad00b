/*
 * Subclasses the external calls fragment only to supply its own layout resource for the fragment
 * content.
 */
package com.vk.im.ui.calls

import com.vk.im.R
import com.vk.voip.ui.call_list_external.CallsExternalFragment

import xsna.FragmentContent

class ImCallsExternalFragment : CallsExternalFragment() {

    override fun contentLayout(): FragmentContent.Layout =
        FragmentContent.Layout(R.layout.im_fragment_calls_external)
}
