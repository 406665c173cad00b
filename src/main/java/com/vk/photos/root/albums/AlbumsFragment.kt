/*
 * Shows the user's photo albums as a list driven by an MVI feature. The fragment creates the
 * feature and sends Load once when it binds. After that, bindViewState redraws the whole screen
 * from each new state: the list items, a progress indicator and a single message line used for
 * both errors and the empty case.
 */
package com.vk.photos.root.albums

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.Navigator
import xsna.AlbumsAction
import xsna.AlbumsAdapter
import xsna.AlbumsFeature
import xsna.AlbumsState
import xsna.FeatureParams
import xsna.FragmentLayout
import xsna.R

class AlbumsFragment : MviImplFragment<AlbumsFeature, AlbumsState, AlbumsAction>() {
    private val adapter = AlbumsAdapter()

    override fun createFeature(bundle: Bundle, params: FeatureParams): AlbumsFeature = AlbumsFeature()

    override fun provideLayout(): FragmentLayout = FragmentLayout.Resource(R.layout.photos_albums)

    override fun bindFeature(feature: AlbumsFeature) {
        // Sent only once, when the feature is bound; later loads come only from a tap on the error
        // message.
        feature.accept(AlbumsAction.Load)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setShowsDialog(false)
    }

    override fun bindViewState(state: AlbumsState, view: View) {
        val list = view.findViewById<RecyclerView>(R.id.photos_albums_list)
        // The layout manager and adapter are attached on the first state only; later states just
        // swap the items.
        if (list.adapter == null) {
            list.layoutManager = LinearLayoutManager(view.context)
            list.adapter = adapter
        }
        adapter.setItems(state.albums)
        // The spinner shows only for a first load with nothing to display, so a reload over albums
        // already on screen keeps the list visible.
        view.findViewById<View>(R.id.progress).visibility =
            if (state.isLoading && state.albums.isEmpty()) View.VISIBLE else View.GONE
        val message = view.findViewById<TextView>(R.id.photos_albums_message)
        // An error wins over the empty case, and the empty text appears only once loading has
        // finished with zero albums.
        when {
            state.isError -> message.setText(R.string.photos_albums_error)
            !state.isLoading && state.albums.isEmpty() -> message.setText(R.string.photos_albums_empty)
            else -> message.text = null
        }
        // Visibility follows the text chosen above, so the view is hidden whenever the else branch
        // cleared it.
        message.visibility = if (message.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A tap on the error message loads again.
        message.setOnClickListener { if (state.isError) dispatch(AlbumsAction.Load) }
    }

    class AlbumsFragmentBuilder : Navigator(AlbumsFragment::class.java)
}
