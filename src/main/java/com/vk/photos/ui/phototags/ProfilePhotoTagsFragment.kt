/*
 * Shows a profile's photo tags in a pull-to-refresh list and acts as the view for
 * ProfilePhotoTagsPresenterImpl. The presenter is created with the fragment and receives its
 * arguments in onCreate; Builder can put a preloaded tag list there under "preloadedTags". The
 * presenter then calls the ProfilePhotoTagsView methods to replace, append, update or remove tags
 * and to toggle the empty, placeholder, shadow and loading views. Pull-to-refresh and taps on the
 * placeholder text go back to the presenter. All view fields are lateinit and bound in
 * onCreateView, so those callbacks must not run before it.
 */
package com.vk.photos.ui.phototags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.view.AppBarShadowView
import com.vk.core.util.Screen
import com.vk.extensions.setVisible
import com.vk.navigation.FragmentBuilder
import com.vk.photos.ui.tags.TagsAdapter
import com.vk.profile.ui.photos.profile.ProfilePhotoTag
import xsna.EdgeSpacingDecoration
import xsna.FragmentToolbarUtils
import xsna.OffsetsItemDecoration
import xsna.ProfilePhotoTagsView
import xsna.R
import xsna.ResourceStrings
import xsna.ToolbarClickUtils
import xsna.ToolbarIconUtils

class ProfilePhotoTagsFragment : BaseMvpFragment<ProfilePhotoTagsPresenter>(), ProfilePhotoTagsView,
    View.OnClickListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var shadowView: AppBarShadowView
    private lateinit var emptyContainer: ViewGroup
    private lateinit var placeholderText: TextView
    private lateinit var emptyProgress: ProgressBar
    private lateinit var emptyView: TextView
    private lateinit var loadingBar: ProgressBar
    /**
     * Must stay declared above tagsAdapter: property initializers run top to bottom, and
     * tagsAdapter reads this presenter.
     */
    override var presenter: ProfilePhotoTagsPresenter? = ProfilePhotoTagsPresenterImpl(this)
    /**
     * Receives the presenter object that exists when the fragment is constructed; assigning a new
     * presenter later does not change the one the adapter holds.
     */
    private val tagsAdapter =
        TagsAdapter(true, presenter)

    class Builder : FragmentBuilder(ProfilePhotoTagsFragment::class.java) {

        // Returns the builder itself so calls can be chained; the list is stored in the fragment
        // arguments that onCreate hands to the presenter.
        fun withPreloadedTags(preloadedTags: ArrayList<ProfilePhotoTag>) = apply {
            args.putParcelableArrayList("preloadedTags", preloadedTags)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was created without any arguments, and it is passed
        // on unchanged.
        presenter?.onCreate(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.photo_tags_fragment, container, false)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            ToolbarIconUtils.setNavigationIcon(this, R.drawable.ic_arrow_back_24)
            FragmentToolbarUtils.setupToolbar(this@ProfilePhotoTagsFragment, this)
            setTitle(R.string.photo_tags_title)
            ToolbarClickUtils.setNavigationClickListener(this@apply, this@ProfilePhotoTagsFragment) { finish() }
        }
        shadowView = view.findViewById(R.id.photo_tags_shadow)
        emptyView = view.findViewById(R.id.photo_tags_empty)
        loadingBar = view.findViewById(R.id.photo_tags_progress)
        emptyContainer = view.findViewById<ViewGroup>(R.id.photo_tags_placeholder).apply {
            placeholderText = findViewById<TextView>(R.id.photo_tags_placeholder_text).apply {
                // The fragment itself is the click listener, and onClick reacts only to this
                // view's id.
                setOnClickListener(this@ProfilePhotoTagsFragment)
            }
            emptyProgress = findViewById(R.id.photo_tags_placeholder_progress)
        }
        recyclerView = view.findViewById<RecyclerView>(R.id.photo_tags_list).apply {
            adapter = tagsAdapter
            // Every tag row gets 12dp of horizontal and 6dp of vertical offset on each side.
            addItemDecoration(OffsetsItemDecoration(Screen.dp(12), Screen.dp(6), Screen.dp(12), Screen.dp(6)))
            addItemDecoration(EdgeSpacingDecoration(0, 0, Screen.dp(68), false))
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
        }
        swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.photo_tags_refresh).apply {
            setOnRefreshListener { refresh() }
        }
        return view
    }

    private fun refresh() {
        presenter?.onRefresh()
    }

    override fun removeTag(tag: ProfilePhotoTag) {
        tagsAdapter.removeItem(tag)
    }

    override fun updateTag(tag: ProfilePhotoTag) {
        // Matches rows by photo id, so a tag whose other fields changed replaces the row that has
        // the same photo.
        tagsAdapter.updateItem({ it.photo.id == tag.photo.id }, tag)
    }

    override fun setEmptyVisible(visible: Boolean) {
        emptyView.setVisible(visible)
    }

    override fun setPlaceholderProgressVisible(visible: Boolean) {
        emptyProgress.setVisible(visible)
        // While the placeholder spinner shows, the text is cleared so the spinner appears alone;
        // hiding the spinner restores the placeholder string.
        placeholderText.text = if (visible) "" else ResourceStrings.getString(R.string.photo_tags_placeholder_text)
    }

    override fun setPlaceholderVisible(visible: Boolean) {
        emptyContainer.setVisible(visible)
    }

    override fun setShadowVisible(visible: Boolean) {
        shadowView.setVisible(visible)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.photo_tags_placeholder_text) {
            presenter?.onButtonClick()
        }
    }

    override fun close() {
        finish()
    }

    override fun setLoadingVisible(visible: Boolean) {
        // loadingBar is hidden on every call, whatever the value of visible, so loading shows only
        // through the swipe-refresh indicator.
        loadingBar.setVisible(false)
        swipeRefresh.isRefreshing = visible
    }

    override fun addTags(photoTags: List<ProfilePhotoTag>) {
        tagsAdapter.addItems(photoTags)
    }

    override fun setTags(photoTags: List<ProfilePhotoTag>) {
        tagsAdapter.setItems(photoTags)
    }
}
