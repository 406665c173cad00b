/*
 * Shows a paginated list built by DonutFriendsPresenterImpl for the user id that Builder puts into
 * the arguments, under a toolbar whose navigation button closes the screen. The presenter is
 * created in the constructor with this fragment as its view, and the adapter is built from the
 * presenter's items. onCreateView builds the toolbar and list, onViewCreated hands the arguments
 * to the presenter, and createPaginator attaches pagination to the list view. Errors are shown as
 * toasts, and disposables that come in through onCacheEvent go to addDisposable.
 */
package com.vk.profile.ui.donut

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.vk.api.base.ApiErrorFormatter
import com.vk.core.extensions.setVerticalPadding
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.NavigatorKeys
import io.reactivex.disposables.Disposable
import xsna.CacheEventListener
import xsna.ErrorMapper
import com.vk.im.R
import xsna.ListDataSource
import xsna.ToastUtils
import xsna.ToolbarUtils

class DonutFriendsFragment : BaseMvpFragment<DonutFriendsPresenter>(), CacheEventListener, ListDataSource {
    /**
     * The id goes in under NavigatorKeys.USER_ID, and onViewCreated passes these arguments to the
     * presenter.
     */
    class Builder(id: UserId) : FragmentBuilder(DonutFriendsFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.USER_ID, id)
        }
    }
    
    final override var presenter: DonutFriendsPresenter?
    val adapter: DonutFriendsAdapter

    /**
     * The presenter implementation is built first because the adapter needs its items, and it is
     * assigned here so it exists before any lifecycle callback runs.
     */
    init {
        val presenterImpl = DonutFriendsPresenterImpl(this)
        adapter = DonutFriendsAdapter(presenterImpl.getItems())
        presenter = presenterImpl
    }

    var toolbar: Toolbar? = null
    var paginatedView: RecyclerPaginatedView? = null

    override fun showError(throwable: Throwable) {
        ToastUtils.show(ApiErrorFormatter.format(ErrorMapper.getDefault(), throwable))
    }

    override fun onCacheEvent(event: Disposable) {
        addDisposable(event)
    }

    /**
     * paginatedView is set only between onCreateView and onDestroyView; outside that window null
     * is passed to PaginationUtils.build.
     */
    override fun createPaginator(paginatorArgs: PaginationHelper.Builder): PaginationHelper {
        return PaginationUtils.build(paginatorArgs, paginatedView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.donut_friends_fragment, group, false)
        val toolbarView = inflate.findViewById<Toolbar>(R.id.donut_friends_toolbar)
        toolbarView.title = getString(R.string.donut_friends_title)
        ToolbarUtils.setOnNavigationClick(toolbarView) {
            finish()
        }
        toolbar = toolbarView
        val recyclerPaginatedView = inflate.findViewById<RecyclerPaginatedView>(R.id.donut_friends_list)
        val recyclerView = recyclerPaginatedView.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerPaginatedView.context)
        recyclerView.setHasFixedSize(true)
        // With 8dp of top and bottom padding and clipToPadding off, the first and last rows start
        // inset but still scroll through the padding area.
        recyclerView.setVerticalPadding(Screen.dp(8.0f))
        recyclerView.clipToPadding = false
        recyclerPaginatedView.setAdapter(adapter)
        paginatedView = recyclerPaginatedView
        return inflate
    }

    /**
     * Both view references are dropped so the fragment holds no views once its view hierarchy is
     * gone.
     */
    override fun onDestroyView() {
        paginatedView = null
        toolbar = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter?.bindArguments(arguments)
        super.onViewCreated(view, savedInstanceState)
    }
}
