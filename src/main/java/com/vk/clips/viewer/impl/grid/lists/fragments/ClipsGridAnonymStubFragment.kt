/*
 * Shows a login stub to anonymous clips grid viewers: it inflates the stub layout, opens the login
 * sheet at once when the arguments carry the force flag, and makes the OK button open the same
 * login sheet on every tap.
 */
package com.vk.clips.viewer.impl.grid.lists.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.BaseFragment
import com.vk.im.R
import xsna.ClipsComponent
import xsna.setChildClickListener

class ClipsGridAnonymStubFragment : BaseFragment() {
    companion object {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.clips_login_stub, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The flag defaults to false, so missing arguments or a missing key leave the sheet closed
        // until the button is tapped.
        if (arguments?.getBoolean("force_login_bottom_sheet", false) == true) {
            ClipsComponent.get().authBridge().showLoginSheet(requireContext())
        }
        view.setChildClickListener(R.id.button_ok, LoginSheetClickHandler)
    }

    /**
     * A stateless singleton listener that takes its context from the clicked view.
     */
    private object LoginSheetClickHandler : (View) -> Unit {
        override fun invoke(view: View) {
            ClipsComponent.get().authBridge().showLoginSheet(view.context)
        }
    }
}
