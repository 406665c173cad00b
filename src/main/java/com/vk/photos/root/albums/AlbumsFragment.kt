package com.vk.photos.root.albums

import android.os.Bundle
import android.view.View
import com.vk.mvi.androidx.MviImplFragment
import xsna.AlbumsAction
import xsna.AlbumsFeature
import xsna.AlbumsState
import xsna.FragmentNavigator
import xsna.MviFeatureContext
import xsna.PhotosLayouts
import xsna.ViewSource

/**
 * The render step is empty, so state changes draw nothing here.
 */
class AlbumsFragment : MviImplFragment<AlbumsFeature, AlbumsState, AlbumsAction>() {
    override fun createFeature(savedInstanceState: Bundle?, arg: MviFeatureContext): AlbumsFeature = AlbumsFeature()

    override fun createViewSource(): ViewSource = ViewSource.Layout(PhotosLayouts.albums)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shown as a plain fragment, not as a dialog.
        setShowsDialog(false)
    }

    override fun render(state: AlbumsState, view: View) {

    }

    /**
     * Builder for navigating to this fragment.
     */
    class AlbumsFragmentBuilder : FragmentNavigator(AlbumsFragment::class.java)
}
