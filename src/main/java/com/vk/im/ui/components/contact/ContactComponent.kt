/*
 * Builds a user's contact screen. The view is inflated and its close, write and page buttons are
 * wired before load() starts. ContactGetRequest's result then fills the text rows and decides
 * whether the write button shows. The loaded Contact is kept in contact, which the write button
 * reads for the chat title, so a tap before loading gives a null title. A load failure shows an
 * error text. The request is tied to the component and cleared when its view is destroyed.
 */
package com.vk.im.ui.components.contact

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.TextView
import com.vk.dto.common.Peer
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.ui.bridges.ImBridge
import com.vk.im.ui.components.Component
import com.vk.im.ui.components.addTo
import com.vk.im.ui.components.chat_profile.ChatProfileListItem
import com.vk.im.ui.components.contact.model.Contact
import com.vk.im.ui.fragments.ChatFragmentBuilder
import com.vk.navigation.Launcher
import io.reactivex.android.schedulers.AndroidSchedulers
import router.ProfileRouter
import xsna.AuthProvider
import xsna.CloseCallback
import com.vk.im.engine.ImConfig
import xsna.ImEngineProvider
import xsna.ImUiProvider

/**
 * The contact screen of a user: loads the user's card from the API and shows the name, status,
 * phone and page; "write" opens the dialog with the user, unless the user can't be written to or
 * is the signed-in user.
 */
class ContactComponent(
    private val context: Context,
    private val engineProvider: ImEngineProvider,
    private val bridge: ImBridge,
    private val config: ImConfig,
    private val uiProvider: ImUiProvider,
    private val launcher: Launcher,
    private val peer: Peer,
    private val authProvider: AuthProvider
) : Component() {

    /**
     * Told to close on the close button. When it is null, the tap does nothing.
     */
    private var callback: CloseCallback? = null

    /** The contact as last loaded, null until it is. */
    var contact: Contact? = null
        /**
         * Written only by bind, so it stays null after a failed load.
         */
        private set

    fun setCallback(callback: CloseCallback?) {
        this.callback = callback
    }

    /**
     * Lets callers pass a null container. A new FrameLayout then serves only as the parent for
     * layout params, since inflate is called with attachToRoot false.
     */
    fun createView(container: ViewGroup?, savedInstanceState: Bundle?): View =
        createView(LayoutInflater.from(context), container ?: FrameLayout(context), null, savedInstanceState)

    override fun onCreateView(layoutInflater: LayoutInflater, parent: ViewGroup, viewStub: ViewStub?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.vkim_contact, parent, false)
        view.findViewById<View>(R.id.vkim_contact_close).setOnClickListener { callback?.onClose() }
        view.findViewById<View>(R.id.vkim_contact_write).setOnClickListener {
            // The dialog id is peer.id converted to Int, and the title is whatever contact holds
            // at tap time.
            ChatFragmentBuilder().setDialogId(peer.id.toInt()).setTitle(contact?.name).open(launcher.context)
        }
        // Opens the profile by peer.id, whatever page text the row shows.
        view.findViewById<View>(R.id.vkim_contact_link).setOnClickListener { ProfileRouter.get().openProfile(launcher.context, UserId(peer.id), null) }
        load(view)
        return view
    }

    private fun load(view: View) {
        val error = view.findViewById<TextView>(R.id.vkim_contact_error)
        ContactGetRequest(peer.id).toSingle()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bind(view, it) }, {
                // The error text stays shown, and the other rows stay as the layout left them.
                error.setText(R.string.vkim_contact_load_error)
                error.visibility = View.VISIBLE
            })
            .addTo(this)
    }

    private fun bind(view: View, contact: Contact) {
        this.contact = contact
        // Hides the error text when a load succeeds.
        view.findViewById<View>(R.id.vkim_contact_error).visibility = View.GONE
        view.findViewById<TextView>(R.id.vkim_contact_name).text = contact.name
        bindOptional(view.findViewById(R.id.vkim_contact_status), contact.status)
        // An empty phone or page becomes null, so bindRow hides that row.
        bindRow(view.findViewById(R.id.vkim_contact_phone), contact.mobilePhone?.ifEmpty { null }?.let { ChatProfileListItem.ContactItem(context, it, true) })
        bindRow(view.findViewById(R.id.vkim_contact_link), contact.pageLink?.ifEmpty { null }?.let { ChatProfileListItem.LinkItem(context, it) })
        // The signed-in user gets no write button on their own card.
        val isMe = peer.id == authProvider.currentUserId()
        // Write shows only when the user can be written to, is not blocked by the signed-in user,
        // and is not the signed-in user.
        view.findViewById<View>(R.id.vkim_contact_write).visibility =
            if (contact.canWrite && !contact.blocked && !isMe) View.VISIBLE else View.GONE
    }

    private fun bindOptional(text: TextView, value: String?) {
        text.text = value
        // The status row is hidden when the status is null or empty.
        text.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** A profile row: its title between its icon and its right icon, hidden when there is none. */
    private fun bindRow(text: TextView, item: ChatProfileListItem?) {
        text.text = item?.title
        // A resource id of 0 means no drawable, so a null item clears both icons.
        text.setCompoundDrawablesRelativeWithIntrinsicBounds(item?.iconRes ?: 0, 0, item?.iconRightRes ?: 0, 0)
        text.visibility = if (item == null) View.GONE else View.VISIBLE
    }
}
