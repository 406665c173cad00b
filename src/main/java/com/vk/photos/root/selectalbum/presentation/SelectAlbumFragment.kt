/*
 * Hosts the album picker. It builds the pager and the view from its arguments, then routes each
 * SelectAlbumAction: it handles selection, closing and scrolling itself and passes page results to
 * the feature whose state the view renders. The pager's subscriptions end with the view.
 */
package com.vk.photos.root.selectalbum.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.id.UserId
import com.vk.navigation.Navigator
import com.vk.photos.root.selectalbum.domain.AlbumsPagerListener
import com.vk.photos.root.selectalbum.domain.SelectAlbumAction
import com.vk.photos.root.selectalbum.domain.SelectAlbumFeature
import xsna.AdapterDependencies
import xsna.PageSource
import xsna.R

/**
 * Picks one of an owner's photo albums to move photos into, other than the one they are in; the
 * picked album's id and owner go back as the result.
 */
class SelectAlbumFragment : FragmentImpl() {
    private val feature = SelectAlbumFeature()
    private var pager: AlbumsPagerListener? = null
    private lateinit var selectView: SelectAlbumView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.photos_select_album, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // The builder stores 0 for no owner, so 0 is read back as null and the request goes out
        // without owner_id.
        val owner = args.getLong(ARG_OWNER_ID).takeIf { it != 0L }?.let(::UserId)
        val pager = AlbumsPagerListener(owner, ::onAction).also { pager = it }
        // The empty-list callback reads selectView only when it runs, which is after this
        // assignment.
        selectView = SelectAlbumView(
            view,
            { isEmpty -> if (isEmpty) selectView.collapseSpacing() },
            viewLifecycleOwner,
            AdapterDependencies { count -> resources.getQuantityString(R.plurals.photos_select_album_count, count, count) },
            pager,
            PageSource(args.getInt(ARG_SOURCE_ALBUM_ID)),
            getString(R.string.photos_select_album_title),
            ::onAction,
        )
        selectView.render(feature.state)
    }

    override fun onDestroyView() {
        // Clears the pager's subscriptions, so pages that arrive after the view is gone are not
        // handed to the feature.
        pager?.release()
        super.onDestroyView()
    }

    private fun onAction(action: SelectAlbumAction) {
        // AlbumSelected, Close and ListScrolled are handled here. The remaining actions,
        // AlbumsLoaded and LoadFailed, update the feature's state.
        when (action) {
            is SelectAlbumAction.AlbumSelected -> finishWithResult(
                Activity.RESULT_OK,
                Intent().putExtra(RESULT_ALBUM_ID, action.album.id).putExtra(RESULT_OWNER_ID, action.album.ownerId.value),
            )
            SelectAlbumAction.Close -> finish()
            SelectAlbumAction.ListScrolled -> selectView.expandSpacing()
            else -> feature.accept(action)
        }
    }

    class Builder(ownerId: UserId?, sourceAlbumId: Int) : Navigator(SelectAlbumFragment::class.java) {
        init {
            args.putLong(ARG_OWNER_ID, ownerId?.value ?: 0L)
            args.putInt(ARG_SOURCE_ALBUM_ID, sourceAlbumId)
        }
    }

    companion object {
        private const val ARG_OWNER_ID = "owner_id"
        private const val ARG_SOURCE_ALBUM_ID = "source_album_id"
        /**
         * These are the result keys the caller reads. RESULT_OWNER_ID shares the "owner_id" string
         * with ARG_OWNER_ID, but one lives in the result intent and the other in the arguments.
         */
        const val RESULT_ALBUM_ID = "album_id"
        const val RESULT_OWNER_ID = "owner_id"
    }
}
