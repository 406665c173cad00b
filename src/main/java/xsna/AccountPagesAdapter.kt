/*
 * Backs the multi-account settings pager with one fragment per AccountPage, keyed by stable ids so
 * that fragments follow their page rather than its position. The screen passes the pages to
 * setItems, and ViewPager2 asks createFragment for each one. An account's page carries only a user
 * id in its arguments and looks the account up when it builds its view. ProfilePage subscribes to
 * the presenter's account stream and refills its SettingsAdapter on each emission. Most clicks
 * reach the presenter or the account actions through MultiAccountPresenterHolder, and they do
 * nothing when it has no entry.
 */
package xsna

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.im.engine.models.account.AccountInfo
import com.vk.im.ui.components.account.main.vc.adapter.items.SettingsItem
import com.vk.im.ui.components.account.main.vc.adapter.items.SettingsItemsId
import com.vk.im.ui.settings.ImSettingsDataFragment
import com.vk.superapp.multiaccount.api.MultiAccountEntryPoint
import com.vk.superapp.multiaccount.impl.MultiAccountSwitcherFragment
import io.reactivex.disposables.Disposable

/**
 * The pages of the multi-account settings screen: the signed-in account's settings, a page to
 * switch to each other account and one to add an account. The pages reach the screen's presenter
 * through [MultiAccountPresenterHolder].
 */
class AccountPagesAdapter(private val host: Fragment) : FragmentStateAdapter(host) {

    private var items: List<AccountPage> = emptyList()

    fun getItems(): List<AccountPage> = items

    /**
     * Replaces every page at once; FragmentStateAdapter then uses getItemId and containsItem to
     * keep the fragments whose page is still listed and drop the rest.
     */
    fun setItems(items: List<AccountPage>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Ids belong to pages, not positions: the two fixed pages take -1 and -2 and an account's page
     * takes its user id, so an account that moves in the list keeps its fragment.
     */
    override fun getItemId(position: Int): Long = idOf(items[position])

    /**
     * Must answer with the same ids that getItemId gives, or FragmentStateAdapter treats pages
     * that are still listed as removed.
     */
    override fun containsItem(itemId: Long): Boolean = items.any { idOf(it) == itemId }

    override fun createFragment(position: Int): Fragment = when (val page = items[position]) {
        AccountPage.Profile -> ProfilePage()
        AccountPage.AddAccount -> AddAccountPage()
        is AccountPage.OtherAccount -> OtherAccountPage().apply {
            // Only the user id goes into the arguments, which a recreated fragment gets back; the
            // page looks the account up again when it builds its view.
            arguments = Bundle().apply { putLong(ARG_USER_ID, page.userId.value) }
        }
    }

    /**
     * A click on the signed-in account while its page is shown: the settings list goes back to
     * its top.
     */
    fun onCurrentProfileClick() {
        // Does nothing while the profile page has not been created or its view is gone.
        profilePage()?.scrollToTop()
    }

    /**
     * The title shows the signed-in account's name: a click shares the link to its page.
     */
    fun onTitleClick() {
        // The click is ignored when there is no presenter entry or no loaded current account.
        val entry = MultiAccountPresenterHolder.get() ?: return
        val account = entry.presenter.currentAccount() ?: return
        entry.actions.shareAccountLink(host.requireContext(), account)
    }

    /**
     * The image of the signed-in account opens the account switcher.
     */
    fun onImageClick() {
        MultiAccountSwitcherFragment.newInstance(MultiAccountEntryPoint.SETTINGS).show(host.childFragmentManager, SWITCHER_TAG)
    }

    /**
     * FragmentStateAdapter adds each page's fragment under the tag "f" followed by its item id, so
     * the profile page is found under "f-1"; the result is null while no such fragment is
     * attached.
     */
    private fun profilePage(): ProfilePage? =
        host.childFragmentManager.findFragmentByTag("f" + idOf(AccountPage.Profile)) as? ProfilePage

    private fun idOf(page: AccountPage): Long = when (page) {
        AccountPage.Profile -> ID_PROFILE
        AccountPage.AddAccount -> ID_ADD_ACCOUNT
        is AccountPage.OtherAccount -> page.userId.value
    }

    /**
     * The signed-in account's settings: its name and the settings rows.
     */
    class ProfilePage : Fragment() {
        /**
         * Kept so that scrollToTop can reach the list; it is cleared together with the view.
         */
        private var list: RecyclerView? = null
        /**
         * Belongs to the fragment rather than its view, so a recreated view reuses it and starts
         * again from the loading row.
         */
        private val adapter = SettingsAdapter { id -> onItemClick(id) }
        private var subscription: Disposable? = null

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return RecyclerView(inflater.context).apply {
                id = R.id.account_settings_list
                layoutManager = LinearLayoutManager(inflater.context)
                adapter = this@ProfilePage.adapter
                list = this
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The loading row shows until the first account arrives, and it stays when the holder
            // has no presenter entry.
            adapter.setItems(listOf(SettingsItem.LoadingItem.INSTANCE))
            val presenter = MultiAccountPresenterHolder.get()?.presenter ?: return
            // The rows are rebuilt on the main thread for each emitted account until onDestroyView
            // disposes the subscription.
            subscription = presenter.observeAccount()
                .observeOn(UiSchedulers.main())
                .subscribe { account -> adapter.setItems(itemsOf(account)) }
        }

        override fun onDestroyView() {
            // Disposed before the view goes, so that emissions stop together with the view.
            subscription?.dispose()
            list = null
            super.onDestroyView()
        }

        fun scrollToTop() {
            // Scrolls only while the view exists, because list is null otherwise.
            list?.smoothScrollToPosition(0)
        }

        /**
         * The name row comes first, then the data, share-link and add-account labels, whose ids
         * onItemClick dispatches on.
         */
        private fun itemsOf(account: AccountsSource.Account): List<SettingsItem> = listOf(
            SettingsItem.NameItem(
                AccountInfo(account.userId.value, account.firstName, account.lastName, account.screenName),
                SettingsItem.AccountType.NORMAL
            ),
            SettingsItem.SettingsLabelItem(SettingsItemsId.DATA, 0, R.string.vkim_settings_data_title, R.attr.im_tint_settings_icon, 0, -1, false, false),
            SettingsItem.SettingsLabelItem(SettingsItemsId.SHARE_LINK, 0, R.string.im_accounts_share_link, R.attr.im_tint_settings_icon, 0, -1, false, false),
            SettingsItem.SettingsLabelItem(SettingsItemsId.ADD_ACCOUNT, 0, R.string.im_accounts_add, R.attr.im_tint_settings_icon, 0, -1, false, false)
        )

        private fun onItemClick(id: SettingsItemsId) {
            // Ignored when the holder has no entry; sharing also needs a loaded current account,
            // and ids other than these three labels do nothing.
            val entry = MultiAccountPresenterHolder.get() ?: return
            when (id) {
                SettingsItemsId.DATA -> entry.presenter.openScreen(requireContext(), ImSettingsDataFragment::class.java)
                SettingsItemsId.SHARE_LINK -> entry.presenter.currentAccount()?.let { entry.actions.shareAccountLink(requireContext(), it) }
                SettingsItemsId.ADD_ACCOUNT -> entry.actions.addAccount(requireContext())
                else -> Unit
            }
        }
    }

    /**
     * Rows of the settings list: a progress while the account loads, the account's name with its
     * short address, and a label to each setting.
     */
    class SettingsAdapter(private val onClick: (SettingsItemsId) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<SettingsItem> = emptyList()

        fun setItems(items: List<SettingsItem>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        /**
         * The row's settings id doubles as its view type, so holders are reused only between rows
         * with the same id, and LOADING selects the progress layout.
         */
        override fun getItemViewType(position: Int): Int = items[position].itemsId.id

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            // Every type except LOADING gets a plain TextView, which onBindViewHolder needs in
            // order to bind anything.
            val view = if (viewType == SettingsItemsId.LOADING.id) {
                FrameLayout(context).apply { addView(ProgressBar(context), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)) }
            } else {
                TextView(context).apply { id = R.id.settings_item_title }
            }
            // Every row spans the width of the list and wraps its height.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // The loading row is not a TextView and has nothing to bind.
            val title = holder.itemView as? TextView ?: return
            when (item) {
                is SettingsItem.NameItem -> {
                    val info = item.accountInfo
                    // The trimmed full name, then the screen name after an @ on a second line when
                    // it is not empty: first name "A", last name "B" and screen name "ab" give "A
                    // B\n@ab", and an empty screen name leaves "A B".
                    title.text = listOf("${info.firstName} ${info.lastName}".trim(), info.screenName.ifEmpty { null }?.let { "@$it" })
                        .filterNotNull().joinToString("\n")
                    // The name row takes no clicks.
                    title.setOnClickListener(null)
                }
                is SettingsItem.SettingsLabelItem -> {
                    title.setText(item.title)
                    // Reports the row's settings id, which ProfilePage.onItemClick dispatches on.
                    title.setOnClickListener { onClick(item.itemsId) }
                }
                else -> Unit
            }
        }
    }

    /**
     * An account signed in before: the user can switch to it.
     */
    class OtherAccountPage : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            // Read from the arguments that createFragment set.
            val userId = UserId(requireArguments().getLong(ARG_USER_ID))
            val entry = MultiAccountPresenterHolder.get()
            // Null when there is no presenter entry or no kept account with this id.
            val account = entry?.presenter?.findAccount(userId)
            return Button(inflater.context).apply {
                id = R.id.account_switch
                // An unknown account gives an empty name, and its button is disabled because there
                // is no token.
                text = getString(R.string.im_accounts_switch, account?.fullName ?: "")
                isEnabled = account?.token != null
                // A click does nothing when no account was found.
                setOnClickListener { if (account != null) entry.actions.switchTo(requireContext(), account) }
            }
        }
    }

    class AddAccountPage : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            return Button(inflater.context).apply {
                id = R.id.account_add
                setText(R.string.im_accounts_add)
                // Does nothing when the holder has no entry.
                setOnClickListener { MultiAccountPresenterHolder.get()?.actions?.addAccount(requireContext()) }
            }
        }
    }

    /**
     * ID_PROFILE and ID_ADD_ACCOUNT are the fixed item ids of the two pages that have no user id;
     * ARG_USER_ID is the argument key shared by createFragment and OtherAccountPage.
     */
    private companion object {
        const val ARG_USER_ID = "user_id"
        const val ID_PROFILE = -1L
        const val ID_ADD_ACCOUNT = -2L
        const val SWITCHER_TAG = "account_switcher"
    }
}
