/*
 * A bottom sheet that shows the vmoji picker for a call. It builds a fresh VoipVmojiFeature and
 * maps each part of its state to a view call: loading, three kinds of failure, empty, content with
 * nested items and a loading flag, and close. onCreateContent builds a VoipVmojiController and
 * VoipVmojiViews, and onDestroyView tears both down, so each view instance gets its own pair.
 * Every onResume sends ScreenResumed to the feature.
 */
package com.vk.voip.ui.vmoji.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.vk.voip.ui.broadcast.fragments.config.BroadcastConfigFragment
import com.vk.voip.ui.utils.MviStaticBottomSheetFragment
import com.vk.voip.ui.vmoji.feature.VoipVmojiEvent
import com.vk.voip.ui.vmoji.feature.VoipVmojiFeature
import com.vk.voip.ui.vmoji.feature.VoipVmojiState
import xsna.LayoutConfig
import shared.SavedFeatureState
import shared.StateSaver
import com.vk.im.R

class VoipVmojiFragment : MviStaticBottomSheetFragment<VoipVmojiFeature, VoipVmojiState, VoipVmojiEvent>() {

    companion object {
        fun show(manager: FragmentManager) {
            VoipVmojiFragment()
                .show(manager, BroadcastConfigFragment::class.java.simpleName)
        }
    }

    private var views: VoipVmojiViews? = null
    private var controller: VoipVmojiController? = null

    override fun getLayoutConfig(): LayoutConfig = LayoutConfig.FromResource(R.layout.voip_vmoji_bottom_sheet)

    /**
     * Both references are cleared so that a recreated view gets a new pair from onCreateContent.
     * The views are destroyed before the controller they were built with is released.
     */
    override fun onDestroyView() {
        views?.destroy()
        views = null
        controller?.release()
        controller = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This runs after super on every resume, including a return from the background, so the
        // feature can reload or refresh each time.
        feature.dispatch(VoipVmojiEvent.ScreenResumed)
    }

    override fun createFeature(savedInstanceState: Bundle?, stateSaver: StateSaver<SavedFeatureState>): VoipVmojiFeature {
        // The saved bundle and state saver are ignored, so the feature starts from its initial
        // state even after recreation.
        return VoipVmojiFeature()
    }

    override fun onCreateContent(state: VoipVmojiState, view: View) {
        val vmojiController = VoipVmojiController(requireContext(), feature)
        views = VoipVmojiViews(root = view, controller = vmojiController).apply {
            this@VoipVmojiFragment.observeValue(state.loadingState()) {
                showLoading()
            }
            // No-network, error and unsupported are three separate states, but all three show the
            // same error view.
            this@VoipVmojiFragment.observeValue(state.noNetworkState()) {
                showError()
            }
            this@VoipVmojiFragment.observeValue(state.errorState()) {
                showError()
            }
            this@VoipVmojiFragment.observeValue(state.unsupportedState()) {
                showError()
            }
            this@VoipVmojiFragment.observeValue(state.emptyState()) {
                showEmpty()
            }
            // Observers for items and the loading flag are registered from inside the content
            // callback, so they bind only to the content sub-state.
            this@VoipVmojiFragment.observeValue(state.contentState()) {
                showContent()
                observeNestedValue(it.itemsState()) {
                    bindItems(it.items(), it.selectedIndex())
                }
                observeNestedValue(it.loadingFlag()) {
                    setLoadingVisible(it)
                }
            }
            this@VoipVmojiFragment.observeValue(state.closeState()) {
                // The state-loss variant avoids the exception that plain dismiss throws once the
                // fragment's state has been saved.
                dismissAllowingStateLoss()
            }
        }
        // The controller is stored so that onDestroyView can release it.
        controller = vmojiController
    }
}
