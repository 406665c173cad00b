/*
 * Shows the contacts page inside the import screen's pager. Its presenter is fed by the parent
 * fragment's contacts observable, and the presenter pushes rows back through setData. A lazily
 * created adapter passes item actions and search queries to the presenter, and its invite click
 * opens the app settings. sendSmsInvite hands a contact to an SMS app.
 */
package com.vk.friends.invite.contacts.invite.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.fragments.BaseMvpFragment
import com.vk.friends.invite.contacts.imp.data.ContactItem
import com.vk.friends.invite.contacts.invite.utils.InviteFriendsUtils
import com.vk.log.L
import com.vk.navigation.FragmentBuilder
import common.AppContext
import common.ImportFriendsObservables
import com.vk.friends.invite.contacts.invite.fragment.InviteClickListener
import common.InviteFriendsAdapter
import common.InviteFriendsView
import common.InviteItem
import common.ItemAction
import com.vk.friends.invite.contacts.invite.fragment.ItemActionListener
import common.PresenterLazy
import com.vk.friends.invite.contacts.invite.fragment.QueryListener
import common.R
import common.Router
import common.findView

class InviteFriendsFragment : BaseMvpFragment<InviteFriendsPresenter>(), InviteFriendsView {
    /**
     * The cast requires a parent fragment that implements ImportFriendsObservables. If there is no
     * parent or a parent of another type, building the presenter fails.
     */
    private val presenterLazy = PresenterLazy<InviteFriendsPresenter> {
        InviteFriendsPresenterImpl(
            this,
            (parentFragment as ImportFriendsObservables).getContactsObservable()
        )
    }

    override var presenter: InviteFriendsPresenter? by presenterLazy

    /**
     * The adapter is created once per fragment instance and reused across view recreation.
     * requireContext is called only inside its callbacks.
     */
    private val adapterLazy = lazy {
        InviteFriendsAdapter(
            InviteFriendsUtils { requireContext() },
            itemActionListener = object : ItemActionListener {
                override fun onItemAction(action: ItemAction) {
                    presenter?.onItemAction(action)
                }
            },
            inviteClickListener = object : InviteClickListener {
                override fun onInviteClick() {
                    Router.instance().openAppSettings(requireContext())
                }
            },
            queryListener = object : QueryListener{
                override fun onQueryChanged(query: String) {
                    presenter?.onQueryChanged(query)
                }
            }
        )
    }
    private val adapter: InviteFriendsAdapter by adapterLazy

    private var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turning the dialog mode off keeps the fragment as an embedded view in the pager.
        setShowsDialog(false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_invite_friends, container, false)
        setupRecyclerView(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so it is detached here to keep it from referencing the
        // destroyed RecyclerView.
        recyclerView?.adapter = null
        recyclerView = null
    }

    override fun setData(list: List<InviteItem>) {
        adapter.setItems(list)
    }

    /**
     * Opens an sms: URI with the phone in the "address" extra and the text in "sms_body". A null
     * or empty inviteText falls back to a string resource. Any exception, such as having no app to
     * handle the intent, is logged and swallowed.
     */
    override fun sendSmsInvite(contact: ContactItem) {
        try {
            startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("sms:"))
                    .putExtra("address", contact.phone)
                    .putExtra(
                        "sms_body",
                        if (contact.inviteText.isNullOrEmpty()) AppContext.get().getString(R.string.send_no_inctruction_backup)
                        else contact.inviteText
                    )
            )
        } catch (e: Exception) {
            L.l(e)
        }
    }

    private fun setupRecyclerView(view: View) {
        recyclerView = view.findView<RecyclerView>(R.id.friends_recycler)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter
    }

    class Builder() : FragmentBuilder(InviteFriendsFragment::class.java)
}
