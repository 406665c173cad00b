/*
 * Hosts a two-page screen, with friends on one page and contacts on the other, and shows one of
 * four layouts: content, empty, loading or error. On view creation it checks the contacts
 * permission and then either asks the presenter to load or requests the permission. The presenter
 * answers through showState, setError and submitData. submitData pushes the lists into two
 * BehaviorSubjects that child pages reach through ImportFriendsObservables, and the contacts page
 * does this by casting its parent fragment. Because the subjects replay their latest value, a page
 * created after the data arrived still receives it.
 */
package com.vk.friends.invite.contacts.imp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.tracking.views.pager.UiTrackingFragmentStateAdapter
import com.vk.extensions.setClickListener
import com.vk.extensions.setVisible
import com.vk.friends.invite.contacts.add.fragment.AddFriendsFragment
import com.vk.friends.invite.contacts.imp.data.ContactItem
import com.vk.friends.invite.contacts.invite.fragment.InviteFriendsFragment
import com.vk.navigation.FragmentBuilder
import com.vk.permission.PermissionHelper
import common.FriendItem
import common.ImportFriendsObservables
import common.ImportFriendsView
import common.R
import common.Router
import xsna.ViewTrackingHost
import common.findView
import common.setNavigationClickListener
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Скрин добавления друзей (импорт контактов)
 * */
class ImportFriendsFragment : BaseMvpFragment<ImportFriendsPresenter>(), ImportFriendsView, ImportFriendsObservables {
    /**
     * Built with the fragment itself as its view, at the moment the fragment is constructed.
     */
    override var presenter: ImportFriendsPresenter? = ImportFriendsPresenterImpl(this)

    private var contentLayout: LinearLayout? = null
    private var loadingLayout: FrameLayout? = null
    private var emptyLayout: LinearLayout? = null
    private var errorLayout: LinearLayout? = null
    private var errorText: TextView? = null
    private var pager: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    private var pagerAdapter: ViewPagerAdapter? = null

    /**
     * A BehaviorSubject stores the latest list and replays it to each new subscriber. Subscribers
     * that arrive before any submitData call receive nothing until the first one.
     */
    private val friendsSubject = BehaviorSubject.create<List<FriendItem>>()
    private val contactsSubject = BehaviorSubject.create<List<ContactItem>>()

    /**
     * Refresh repeats the permission check instead of calling the presenter directly, so a
     * permission granted since the last attempt leads to a load.
     */
    override fun onRefresh() {
        loadContactsOrRequestPermission()
    }

    /**
     * Exactly one layout becomes visible, since each is compared with a different enum value. For
     * example, LOADING shows the loader and hides the content, empty and error layouts.
     */
    override fun showState(state: ImportFriendsViewState) {
        contentLayout?.setVisible(state == ImportFriendsViewState.CONTENT)
        emptyLayout?.setVisible(state == ImportFriendsViewState.EMPTY)
        loadingLayout?.setVisible(state == ImportFriendsViewState.LOADING)
        errorLayout?.setVisible(state == ImportFriendsViewState.ERROR)
    }

    override fun setError(errorMessage: String) {
        errorText?.text = errorMessage
    }

    /**
     * Friends are emitted before contacts, and each call replaces the lists that current and later
     * subscribers see.
     */
    override fun submitData(friends: List<FriendItem>, contacts: List<ContactItem>) {
        friendsSubject.onNext(friends)
        contactsSubject.onNext(contacts)
    }

    override fun getFriendsObservable(): Observable<List<FriendItem>> {
        return friendsSubject
    }

    override fun getContactsObservable(): Observable<List<ContactItem>> {
        return contactsSubject
    }

    /**
     * The order matters. Views are bound before loading starts so that state changes have targets,
     * and the pager is built before the tabs because setupTabs does nothing while pager is null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_import_friends, container, false)

        bindViews(view)
        setupToolbar(view)
        setupPager(view)
        setupTabs(view)

        loadContactsOrRequestPermission()
        setupClickListeners(view)
        return view
    }

    /**
     * Only view references are released here. The subjects are fragment fields, so the latest
     * lists survive when the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        contentLayout = null
        emptyLayout = null
        loadingLayout = null
        errorLayout = null
        pager = null
        tabLayout = null
        errorText = null
    }

    private fun bindViews(view: View) {
        contentLayout = view.findView(R.id.content)
        loadingLayout = view.findView(R.id.loader)
        emptyLayout = view.findView(R.id.empty)
        errorLayout = view.findView(R.id.error)
        errorText = view.findView(R.id.error_text)
    }

    private fun setupClickListeners(view: View) {
        view.findView<View>(R.id.error_open_settings)
            .setClickListener {
                Router
                    .instance()
                    .openAppSettings(requireContext())
            }
        view.findView<View>(R.id.error_button).setClickListener {
            presenter?.retry()
        }
    }

    /**
     * With permission, the presenter loads the contacts. Without it, the permission is requested
     * instead.
     */
    private fun loadContactsOrRequestPermission() {
        val hasPermission = PermissionHelper.hasPermissions(
            requireContext(),
            PermissionHelper.contactsPermissions()
        )

        if (hasPermission) {
            presenter?.loadContacts()
            return
        }
        requestPermission()
    }

    private fun requestPermission() {
        // The callback leaves the screen through the activity's back press. When it runs is
        // decided by requestContactsPermission.
        requestContactsPermission { activity?.onBackPressed() }
    }

    private fun setupPager(view: View) {
        val viewPager = view.findView<ViewPager2>(R.id.view_pager)
        pagerAdapter = ViewPagerAdapter(
            this,
            viewPager,
            getViewTrackingHost(),
            getFragmentManagerProvider().provideFragmentManager()
        )
        pager = viewPager
        pager?.adapter = pagerAdapter
        // With two pages, a limit of 1 keeps the hidden page alive while the other one is shown.
        pager?.offscreenPageLimit = 1
    }

    private fun setupTabs(view: View) {
        tabLayout = view.findView<TabLayout?>(R.id.tab_layout)
        // The mediator is attached only when both the pager and the tab layout were found. Titles
        // follow the adapter's page order, with 0 for friends and 1 for contacts.
        pager?.let {
            tabLayout?.let { tabLayout ->
                TabLayoutMediator(tabLayout, it) { tab, position ->
                    val title = when (position) {
                        0 -> getString(R.string.send_reg_step_friendss)
                        1 -> getString(R.string.send_reg_step_contacts)
                        else -> error("unsupported position")
                    }
                    tab.text = title
                }.attach()
            }
        }
    }

    private fun setupToolbar(view: View) {
        val toolbar = view.findView<Toolbar?>(R.id.toolbar)
        toolbar?.setTitle(R.string.send_reg_step_import)
        toolbar?.setNavigationClickListener(this) {
            activity?.onBackPressed()
        }

        // A scroll flag value of 0 keeps the toolbar from scrolling away. The safe cast yields
        // null if the toolbar's parent is not an AppBarLayout, and then nothing changes.
        val params = toolbar?.layoutParams as? AppBarLayout.LayoutParams
        params?.scrollFlags = 0
    }

    class ViewPagerAdapter(
        fragment: Fragment,
        pager: ViewPager2,
        tracker: ViewTrackingHost,
        fragmentManager: FragmentManager
    ) : UiTrackingFragmentStateAdapter(
        fragment,
        pager,
        tracker,
        fragmentManager
    ) {

        /**
         * This count is fixed at two pages. Positions 0 and 1 must stay in step with the titles in
         * setupTabs.
         */
        override fun getItemCount(): Int {
            return 2
        }

        /**
         * Any other position throws IllegalStateException through error().
         */
        override fun createPageFragment(position: Int): Fragment {
            return when (position) {
                0 -> AddFriendsFragment.AddFriendsScreenFactory().build()
                1 -> InviteFriendsFragment.Builder().build()
                else -> error("unsupported position")
            }
        }

        companion object
    }

    class Builder() : FragmentBuilder(ImportFriendsFragment::class.java)
}
