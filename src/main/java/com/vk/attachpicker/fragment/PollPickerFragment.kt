/*
 * Offers a poll attachment. The fragment's own view has a create button that opens the poll editor
 * for the current account, and getPanelView supplies a separately inflated panel. A successful
 * editor result is handed to the hosting activity, which is then finished. The ref set through
 * Builder.setRef is passed on to the editor and defaults to "poll".
 */
package com.vk.attachpicker.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.BaseFragment
import com.vk.poll.fragments.PollEditorFragment
import com.vk.navigation.Navigator
import pickerui.PanelViewProvider
import com.vk.bridges.AccountBridge
import com.vk.extensions.onClick
import com.vk.im.R

class PollPickerFragment : BaseFragment(), PanelViewProvider {

    companion object {
        private const val REQ_CODE_POLL_PICK_RESULT = 31
    }

    private var container: ViewGroup? = null
    private var ref: String = "poll"

    /**
     * Inflated once and cached until onDestroyView clears it; until then, later calls return the
     * same view even when given a different context.
     */
    override fun getPanelView(context: Context): ViewGroup {
        if (container == null) {
            container = LayoutInflater.from(context).inflate(R.layout.poll_picker_panel, null) as ViewGroup
        }
        return container!!

    }

    private fun openPollEditor() {
        PollEditorFragment.Builder
                .create(AccountBridge.get().accountId(), ref)
                .startForResult(this, REQ_CODE_POLL_PICK_RESULT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed editor results are ignored, which leaves the picker open.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQ_CODE_POLL_PICK_RESULT -> {
                val activity = activity ?: return
                activity.setResult(Activity.RESULT_OK, data)
                activity.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to "poll" both when the argument is absent and when arguments are null.
        ref = arguments?.getString("ref", "poll") ?: "poll"
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.poll_picker_fragment, parent, false)
        val pollView = root.findViewById<View>(R.id.create_poll)
        if (pollView != null) {
            pollView.onClick { openPollEditor() }
        }
        return root
    }

    override fun onDestroyView() {
        this.container = null
        super.onDestroyView()
    }

    class Builder : Navigator(PollPickerFragment::class.java) {

        companion object Companion

        /**
         * the ref from which the picker was called
         *
         * It is passed to the poll editor
         */
        fun setRef(ref: String) = apply {
            args.putString("ref", ref)
        }
    }
}
