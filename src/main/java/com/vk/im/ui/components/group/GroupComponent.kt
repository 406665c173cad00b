/*
 * Inflates the contact layout for a group, wiring close to the callback and write to opening the
 * group's chat, then requests the group from the API and fills the layout when it arrives; a
 * failure shows the load error text. group stays null until the first successful load, and the
 * subscription is added to this component.
 */
package com.vk.im.ui.components.group

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.dto.common.Peer
import com.vk.im.R
import com.vk.im.ui.bridges.ImBridge
import com.vk.im.ui.components.Component
import com.vk.im.ui.components.addTo
import com.vk.im.ui.fragments.ChatFragmentBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import com.vk.im.engine.ImConfig
import xsna.ImEngineProvider
import xsna.ImUiProvider

/**
 * The group screen: loads the group [peer] (a negative peer id) from the API and shows its name,
 * address and description; "write" opens the dialog with the group when it takes messages.
 */
class GroupComponent(
    private val peer: Peer,
    private val context: Context,
    private val engineProvider: ImEngineProvider,
    private val bridge: ImBridge,
    private val config: ImConfig,
    private val uiProvider: ImUiProvider
) : Component() {

    interface Callback {
        fun onClose()
    }

    private var callback: Callback? = null

    /** The group as last loaded, null until it is. */
    var group: GroupGetRequest.Group? = null
        private set

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    /**
     * With no container, a new FrameLayout serves as the parent for inflation; the layout is not
     * attached to it.
     */
    fun createView(container: ViewGroup?, savedInstanceState: Bundle?): View =
        createView(LayoutInflater.from(context), container ?: FrameLayout(context), null, savedInstanceState)

    override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup, viewStub: ViewStub?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.vkim_contact, parent, false)
        view.findViewById<View>(R.id.vkim_contact_close).setOnClickListener { callback?.onClose() }
        view.findViewById<View>(R.id.vkim_contact_write).setOnClickListener {
            // Opens the chat for peer.id narrowed to Int; tapped before the group has loaded, the
            // title passed is null.
            ChatFragmentBuilder().setDialogId(peer.id.toInt()).setTitle(group?.name).open(context)
        }
        val error = view.findViewById<TextView>(R.id.vkim_contact_error)
        // A group's peer id is negative, so the request takes its negation: peer -42 asks for
        // group 42.
        GroupGetRequest(-peer.id).toSingle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bind(view, it) }, {
                // Only the error text changes on failure; the other rows keep what the layout had.
                error.setText(R.string.vkim_contact_load_error)
                error.visibility = View.VISIBLE
            })
            .addTo(this)
        return view
    }

    private fun bind(view: View, group: GroupGetRequest.Group) {
        this.group = group
        view.findViewById<View>(R.id.vkim_contact_error).visibility = View.GONE
        view.findViewById<TextView>(R.id.vkim_contact_name).text = group.name
        bindOptional(view.findViewById(R.id.vkim_contact_status), group.description)
        // A group has no phone here, so that row is always hidden.
        bindOptional(view.findViewById(R.id.vkim_contact_phone), null)
        // The link is built from the screen name and hidden when the group has none.
        bindOptional(view.findViewById(R.id.vkim_contact_link), group.screenName?.let { "https://vk.com/$it" })
        // Write shows only when the group can take messages.
        view.findViewById<View>(R.id.vkim_contact_write).visibility = if (group.canMessage) View.VISIBLE else View.GONE
    }

    private fun bindOptional(text: TextView, value: String?) {
        text.text = value
        // Null and empty both hide the row; the text is set either way.
        text.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
