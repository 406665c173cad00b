/*
 * Shows the list of contacts a user can add as friends, as the view of an MVP pair whose presenter
 * is created lazily from the parent ImportFriendsHost's data source. Adapter callbacks forward
 * item checks, deletions and search text to the presenter, or open a contact's profile or the
 * contacts permission request directly. The presenter drives the UI back through the view methods:
 * title, items, error, content fade and button state. View references exist only between
 * onCreateView and onDestroyView, so presenter calls outside that window change nothing on screen.
 */
package com.vk.friends.invite.contacts.add.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiErrors
import com.vk.core.extensions.hide
import com.vk.core.extensions.show
import com.vk.core.fragments.BaseMvpFragment
import com.vk.extensions.onClick
import com.vk.friends.invite.contacts.imp.adapter.ImportFriendsNotifyType
import com.vk.navigation.FragmentBuilder
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat
import com.vk.friends.invite.contacts.add.item.ListItem as AdapterItem
import xsna.AddFriendsAdapter
import xsna.AddFriendsItemListener
import xsna.AddFriendsView
import common.FriendItem as ContactItem
import xsna.CounterIconProvider
import common.R
import xsna.ImportFriendsHost
import xsna.ImportedContact
import xsna.LazyVar
import xsna.NavigatorProvider
import xsna.PermissionClickListener
import xsna.findTypedView

class AddFriendsFragment : BaseMvpFragment<AddFriendsPresenter>(), AddFriendsView {

    private var recyclerView: RecyclerView? = null
    private var titleView: TextView? = null
    private var actionView: View? = null
    private var importButton: TextView? = null
    private var loadingView: View? = null
    private var bottomSheetCard: CardView? = null
    private var iconProvider: CounterIconProvider? = null
    /**
     * Requires the parent fragment to implement ImportFriendsHost, because the cast throws
     * otherwise. Creation is deferred until the presenter is first read.
     */
    override var presenter: AddFriendsPresenter? by LazyVar<AddFriendsPresenter?> {
        AddFriendsPresenterImpl(this, (parentFragment as ImportFriendsHost).dataSource())
    }
    /**
     * Created once per fragment instance and kept across view recreation; each new RecyclerView is
     * attached to this same adapter in initRecyclerView.
     */
    private val adapter by lazy {
        AddFriendsAdapter(
            object : AddFriendsItemListener {
                override fun onItemChecked(flag: Boolean, item: ContactItem) {
                    presenter?.onItemChecked(flag, item)
                }

                override fun onDeleteClicked(item: ContactItem) {
                    presenter?.onDeleteClicked(item)
                }

                override fun onImportRequested(contactsMetaInfo: ImportedContact) {
                    // Opens the profile for the contact's userId, tagging the navigation with the
                    // address-book import screen, the contact's track code and its source.
                    NavigatorProvider.get().openUserProfile(
                        requireContext(),
                        contactsMetaInfo.userId,
                        MobileOfficialAppsCoreNavStat.EventScreen.FRIENDS_IMPORT_ADDRESS_BOOK.name,
                        contactsMetaInfo.trackCode,
                        contactsMetaInfo.source
                    )
                }
            },
            object : PermissionClickListener {
                override fun onPermissionRequested() {
                    NavigatorProvider.get().requestContactsPermission(requireContext())
                }
            },
            object : SearchQueryListener {
                override fun onSearchQueryChanged(query: String) {
                    presenter?.onSearchQueryChanged(query)
                }
            }
        )
    }

    override fun setTitle(titleRes: Int) {
        titleView?.setText(getString(titleRes))
    }

    override fun addItem(item: ContactItem, type: ImportFriendsNotifyType) {
        adapter.updateItem(item, type)
    }

    override fun setData(list: List<AdapterItem>) {
        adapter.setItems(list)
    }

    override fun showError(e: Throwable) {
        ApiErrors.show(e)
    }

    /**
     * The card is made visible at alpha 0 before the 150 ms fade, so the fade starts from
     * transparent. The end action pins alpha at 1 in case the animation is cut short.
     */
    override fun showContent() {
        loadingView?.show()
        setCardAlpha(0f, true)
        bottomSheetCard?.animate()
            ?.withEndAction { setCardAlpha(1f, true) }
            ?.setDuration(150)
            ?.alpha(1f)
            ?.start()
    }

    /**
     * After fading out, the card is set to GONE so it stops taking space and touches.
     */
    override fun hideContent() {
        loadingView?.hide()
        bottomSheetCard?.animate()
            ?.withEndAction { setCardAlpha(0f, false) }
            ?.setDuration(150)
            ?.alpha(0f)
            ?.start()
    }

    override fun hideViews() {
        titleView?.hide()
        actionView?.hide()
        importButton?.hide()
    }

    /**
     * Enabled, clickable and focusable are switched together so the action view cannot be
     * triggered by any input while disabled. The import button's right-side drawable is the icon
     * the provider returns for itemsCount.
     */
    override fun setButtonState(enabled: Boolean, itemsCount: Int) {
        actionView?.let {
            it.isEnabled = enabled
            it.isClickable = enabled
            it.isFocusable = enabled
        }
        importButton?.setCompoundDrawables(
            null,
            null,
            iconProvider?.getIcon(itemsCount),
            null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showsDialog = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.add_friends_fragment, container, false)
        initViews(view)
        initRecyclerView(view)
        initClickListeners()
        initIconProvider()
        // Must run after initIconProvider. With a null provider the import button would get no
        // icon. The initial state is disabled with zero items until the presenter reports a
        // selection.
        setButtonState(false, 0)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Because the adapter outlives the view, it is detached from the old RecyclerView here.
        // The nulled references make later presenter callbacks into no-ops.
        recyclerView?.adapter = null
        recyclerView = null
        titleView = null
        actionView = null
        importButton = null
        loadingView = null
        bottomSheetCard = null
        iconProvider = null
    }

    private fun initIconProvider() {
        iconProvider = CounterIconProvider(requireContext())
    }

    private fun initRecyclerView(view: View) {
        recyclerView = view.findTypedView<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@AddFriendsFragment.adapter
        }
    }

    private fun initViews(view: View) {
        titleView = view.findTypedView(R.id.title_view)
        actionView = view.findTypedView(R.id.action_view)
        importButton = view.findTypedView(R.id.import_button)
        loadingView = view.findTypedView(R.id.loading_view)
        bottomSheetCard = view.findTypedView(R.id.bottom_sheet_card)
    }

    private fun initClickListeners() {
        // Tapping the title toggles the selection of all items through the presenter.
        titleView?.onClick { presenter?.onToggleAll() }
        actionView?.onClick { presenter?.onPositiveActionClicked() }
    }

    /**
     * Alpha and visibility are set together: visible cards get VISIBLE, hidden ones GONE.
     */
    private fun setCardAlpha(value: Float, isVisible: Boolean) {
        bottomSheetCard?.let {
            it.alpha = value
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    class AddFriendsScreenFactory : FragmentBuilder(
        AddFriendsFragment::class.java
    )

    companion object
}
