/*
 * Lists the text lives of the owner id given to Builder and opens the text live screen when an
 * item is tapped. If Builder's canAdd flag was true, it also adds a toolbar item that opens the
 * same screen for that owner. onCreate reads the owner id and creates the presenter, onCreateView
 * builds the linear paginated list with its retry handler, and onViewCreated sets up the toolbar.
 * The presenter sends items back through onItems, and createPaginator attaches pagination to the
 * list view, so both depend on onCreateView having run.
 */
package com.vk.profile.ui.textlive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.ui.themes.ThemeUtils
import com.vk.dto.common.id.UserId
import com.vk.dto.textlive.BaseTextLive
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.NavigatorKeys as NavKeys
import com.vk.webapp.fragments.TextLiveFragmentLegacy as TextLiveFragment
import com.vk.im.R
import xsna.CommunityTextLivesView
import xsna.TextLiveItem

class CommunityTextLivesFragment : BaseMvpFragment<CommunityTextLivesPresenter>(), CommunityTextLivesView {
    /**
     * Both values are read back from requireArguments(): the owner id in onCreate and the add flag
     * in onViewCreated.
     */
    class Builder(id: UserId, canAdd: Boolean) : FragmentBuilder(CommunityTextLivesFragment::class.java) {
        init {
            args.putParcelable(NavKeys.OWNER_ID, id)
            args.putBoolean(NavKeys.CAN_ADD, canAdd)
        }
    }

    var paginatedView: RecyclerPaginatedView? = null
    /**
     * A tap opens the legacy text live screen for that item's id, on top of this fragment's
     * activity.
     */
    val listener = object : TextLiveHolder.TextLiveClickListener {
        override fun onTextLiveClick(live: BaseTextLive) {
            TextLiveFragment.newBuilder()
                .setTextLiveId(live.id)
                .open(activity)
        }
    }
    val adapter = CommunityTextLivesAdapter(listener)
    /**
     * Null until onCreate reads it. The add menu item passes it on as the owner of the new text
     * live.
     */
    var userId: UserId? = null

    override fun createPaginator(paginatorArgs: PaginationHelper.Builder): PaginationHelper {
        return PaginationUtils.build(paginatorArgs, paginatedView)
    }

    override fun reload() {
        presenter?.reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws if the fragment was created without arguments. The presenter is
        // built with whatever id is found here, including null if the key is absent.
        userId = requireArguments().getParcelable(NavKeys.OWNER_ID)
        presenter = CommunityTextLivesPresenterImpl(this, userId)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?) : View {
        val view = inflater.inflate(R.layout.community_text_lives_fragment, group, false)
        val paginatedView = view.findViewById<RecyclerPaginatedView>(R.id.text_lives_list)
        // Sets up a linear layout for the list before the adapter is attached.
        paginatedView.buildLayout(AbstractPaginatedView.LayoutType.LINEAR).build()
        paginatedView.setAdapter(adapter)
        // The retry button on the list's error state does the same as reload().
        paginatedView.setOnReloadRetryClickListener {
            presenter?.reload()
        }
        this.paginatedView = paginatedView
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.text_lives_toolbar)
        toolbar.setNavigationIcon(ThemeUtils.themedDrawable(R.drawable.ic_back))
        toolbar.setNavigationContentDescription(R.string.accessibility_back)
        toolbar.setNavigationOnClickListener { finish() }

        val menu = toolbar.menu
        // The menu is cleared first, so the add item is the only entry when it is shown and the
        // menu is left empty otherwise.
        menu.clear()
        if (requireArguments().getBoolean(NavKeys.CAN_ADD)) {
            val item = menu.add(R.string.add)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            item.setIcon(ThemeUtils.themedDrawable(R.drawable.ic_add))
            // Returning true marks the click as handled.
            item.setOnMenuItemClickListener {
                val builder = TextLiveFragment.newBuilder()
                builder.setOwnerId(userId)
                    .open(activity)

                return@setOnMenuItemClickListener true
            }
        }
    }

    /**
     * Each call replaces the adapter's contents with the given list.
     */
    override fun onItems(list: List<TextLiveItem>) {
        adapter.setItems(list)
    }
}
