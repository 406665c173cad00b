/*
 * Shows the last screen of an album edit flow. FinishedBuilder opens it and keeps a
 * GoodAlbumEditFlowEntity in the fragment arguments. onCreateView inflates the layout, reads the
 * entity and binds the three views, and onViewCreated then wires their clicks. Toolbar navigation
 * goes through the activity back press, which reaches onBackPressed and finishes with RESULT_OK.
 * The open-album button finishes with the same result and then opens the album screen, while the
 * share button finishes and then opens the entity's easypromoteUrl when it is set.
 */
package com.vk.market.album

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.vk.core.fragments.BaseFragment
import com.vk.ecomm.common.album.GoodAlbumEditFlowEntity
import com.vk.ecomm.market.community.market.albums.goods.CommunityMarketAlbumFragment
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.vk.im.R.id as Ids
import com.vk.im.R.layout as Layouts
import common.MarketBridge
import com.vk.im.R.string as Strings
import common.ToolbarExt

class MarketEditAlbumFinishedFragment : BaseFragment() {

    private var albumEntity: GoodAlbumEditFlowEntity? = null

    private var toolbar: Toolbar? = null

    private var openAlbumButton: TextView? = null

    private var shareButton: TextView? = null

    override fun onBackPressed(): Boolean {
        finishWithResult(Activity.RESULT_OK)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(Layouts.fragment_market_edit_album_finished, container, false)

        albumEntity = arguments?.getParcelable(NavigatorKeys.GOOD_ALBUM_EDIT_FLOW)

        toolbar = view.findViewById(Ids.toolbar)
        openAlbumButton = view.findViewById(Ids.open_album)
        shareButton = view.findViewById(Ids.share)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! calls rely on onCreateView having found these ids in the inflated layout, so a
        // missing id fails here.
        toolbar!!.apply {
            title = requireContext().getString(Strings.market_edit_album_finished_title)
            ToolbarExt.setNavigationClick(this, this@MarketEditAlbumFinishedFragment) {
                activity?.onBackPressed()
            }
        }

        openAlbumButton!!.setOnClickListener {
            openAlbum()
        }

        shareButton!!.setOnClickListener {
            finish()
            albumEntity?.easypromoteUrl?.let {
                MarketBridge.get().links().open(requireContext(), it, false)
            }
        }
    }

    private fun openAlbum() {
        // Reads the entity from the arguments again instead of using albumEntity, and fails if
        // FinishedBuilder did not store it.
        val entity = requireArguments().getParcelable<GoodAlbumEditFlowEntity>(NavigatorKeys.GOOD_ALBUM_EDIT_FLOW)!!
        // The context is read before finishWithResult, so the album builder gets the value held
        // before this screen is finished.
        val context = context
        finishWithResult(Activity.RESULT_OK)
        CommunityMarketAlbumFragment.AlbumFragmentBuilder(entity.ownerId, entity.albumId).open(context)
    }

    class FinishedBuilder(entity: GoodAlbumEditFlowEntity) : Navigator(MarketEditAlbumFinishedFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.GOOD_ALBUM_EDIT_FLOW, entity)
        }
    }
}
