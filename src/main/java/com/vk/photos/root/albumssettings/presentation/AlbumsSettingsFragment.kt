/*
 * Builds the albums settings screen once its view exists. The owner id comes from the arguments
 * written by Builder. One AlbumsRepository is shared by the feature and the view. The view sends
 * each action into the feature's accept and renders the feature's state. The feature lives only as
 * long as the view and is released in onDestroyView.
 */
package com.vk.photos.root.albumssettings.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.id.UserId
import com.vk.imageloader.ImageScreenSize
import com.vk.navigation.Navigator
import com.vk.photos.root.albumssettings.domain.AlbumsSettingsFeature
import com.vk.photos.root.photoflow.domain.AlbumsRepository
import com.vk.photos.root.presentation.views.PhotoFlowToolbarView
import common.ImageController
import common.NetworkInteractor
import xsna.R

/** The photos section's albums settings: the owner's albums, each shown in the section or hidden from it. */
class AlbumsSettingsFragment : FragmentImpl() {
    private var feature: AlbumsSettingsFeature? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.photos_albums_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getLong gives 0 when the argument is absent, so the screen is meant to be opened through
        // Builder.
        val ownerId = UserId(requireArguments().getLong(ARG_OWNER_ID))
        val repository = AlbumsRepository()
        // Kept in the field so onDestroyView can release its subscriptions.
        val feature = AlbumsSettingsFeature(ownerId, repository).also { feature = it }
        val settingsView = AlbumsSettingsView(
            view,
            viewLifecycleOwner,
            ImageController(ImageScreenSize.SIZE_48DP),
            ownerId,
            repository,
            NetworkInteractor(requireContext()),
            feature::accept,
        )
        settingsView.bindState(feature.state)
        view.findViewById<PhotoFlowToolbarView>(R.id.toolbar).setNavigationOnClickListener { finish() }
    }

    override fun onDestroyView() {
        feature?.release()
        super.onDestroyView()
    }

    /**
     * Opens this screen for the given owner, storing the id under the key that onViewCreated
     * reads.
     */
    class Builder(ownerId: UserId) : Navigator(AlbumsSettingsFragment::class.java) {
        init {
            args.putLong(ARG_OWNER_ID, ownerId.value)
        }
    }

    private companion object {
        const val ARG_OWNER_ID = "owner_id"
    }
}
