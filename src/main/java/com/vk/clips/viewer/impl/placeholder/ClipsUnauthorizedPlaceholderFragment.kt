/*
 * Shows a placeholder for viewers who are not signed in, whose connect button starts the clips
 * component's auth launcher.
 */
package com.vk.clips.viewer.impl.placeholder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.FragmentImpl
import com.vk.extensions.onClick
import xsna.R
import xsna.clipsComponent
import xsna.findChildView

class ClipsUnauthorizedPlaceholderFragment : FragmentImpl() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_clips_unauthorized_placeholder, container, false).apply {
            findChildView(R.id.vk_connect_button).onClick {
                // requireContext is read at click time, so it throws if the fragment has been
                // detached by then.
                clipsComponent().authLauncher().launch(requireContext())
            }
        }
    }
}
