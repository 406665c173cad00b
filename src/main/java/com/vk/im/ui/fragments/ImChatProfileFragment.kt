/*
 * Reads the dialog id from the arguments in onCreate, builds the chat profile component for it and
 * ties that component to this fragment's lifecycle; the screen's view is the component's own view.
 * Builder writes the id under the same key the fragment reads.
 */
package com.vk.im.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vk.im.engine.ImEngine
import com.vk.im.ui.components.chat_profile.ChatProfileComponent
import com.vk.navigation.FragmentBuilder

/** The profile and settings of the chat under [ARG_DIALOG_ID], as its header opens them. */
class ImChatProfileFragment : ImFragment() {
    lateinit var component: ChatProfileComponent
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt gives 0 when the argument is missing.
        val dialogId = requireArguments().getInt(ARG_DIALOG_ID)
        // Set here, before onCreateView reads it; registerComponent destroys the component's view
        // when this fragment is destroyed.
        component = registerComponent(ChatProfileComponent(requireContext(), ImEngine.getInstance(), dialogId), this)
        component.setCallback { finish() }
    }

    /**
     * A null container is replaced by a new FrameLayout, so createView is always given a parent.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        component.createView(inflater, container ?: FrameLayout(requireContext()), null, savedInstanceState)

    class Builder(dialogId: Int) : FragmentBuilder(ImChatProfileFragment::class.java) {
        init {
            args.putInt(ARG_DIALOG_ID, dialogId)
        }
    }

    private companion object {
        const val ARG_DIALOG_ID = "dialog_id"
    }
}
