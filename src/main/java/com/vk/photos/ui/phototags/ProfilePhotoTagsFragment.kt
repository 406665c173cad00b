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
import com.vk.extensions.ViewExtensions
import com.vk.navigation.FragmentBuilder
import com.vk.photos.ui.profile.ProfilePhotoTag
import com.vk.photos.ui.tags.TagsAdapter
import xsna.EdgeSpacingDecoration
import xsna.FragmentToolbarUtils
import xsna.OffsetsItemDecoration
import xsna.PhotosDrawables
import xsna.PhotosLayouts
import xsna.PhotosStrings
import xsna.PhotosViewIds
import xsna.ProfilePhotoTagsView
import xsna.ResourceStrings
import xsna.Screen
import xsna.ToolbarClickUtils
import xsna.ToolbarIconUtils

/**
 * Shows the profile photo tags list and forwards every user action to the presenter, which drives
 * the view back through ProfilePhotoTagsView.
 */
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
     * tagsAdapter reads this through getPresenter().
     */
    private var presenter: ProfilePhotoTagsPresenter = ProfilePhotoTagsPresenterImpl(this)
    private val tagsAdapter =
        TagsAdapter(true, getPresenter())

    class Builder : FragmentBuilder(ProfilePhotoTagsFragment::class.java) {

        // Lands in the fragment arguments, which onCreate passes to the presenter.
        fun withPreloadedTags(preloadedTags: ArrayList<ProfilePhotoTag>) = apply {
            args.putParcelableArrayList("preloadedTags", preloadedTags)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All view fields are lateinit and assigned only in onCreateView, so a callback from the
        // presenter into this view before then throws.
        getPresenter()?.onCreate(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(PhotosLayouts.photoTagsFragment, container, false)
        view.findViewById<Toolbar>(PhotosViewIds.toolbar).apply {
            ToolbarIconUtils.setNavigationIcon(this, PhotosDrawables.photoTagsNavigationIcon)
            FragmentToolbarUtils.setupToolbar(this@ProfilePhotoTagsFragment, this)
            setTitle(PhotosStrings.photoTagsTitle)
            ToolbarClickUtils.setNavigationClickListener(this@apply, this@ProfilePhotoTagsFragment) { finish() }
        }
        shadowView = view.findViewById(PhotosViewIds.photoTagsShadow)
        emptyView = view.findViewById(PhotosViewIds.photoTagsEmpty)
        loadingBar = view.findViewById(PhotosViewIds.photoTagsProgress)
        emptyContainer = view.findViewById<ViewGroup>(PhotosViewIds.photoTagsPlaceholder).apply {
            placeholderText = findViewById<TextView>(PhotosViewIds.photoTagsPlaceholderText).apply {
                ViewExtensions.setClickListener(this, this@ProfilePhotoTagsFragment)
            }
            emptyProgress = findViewById(PhotosViewIds.photoTagsPlaceholderProgress)
        }
        recyclerView = view.findViewById<RecyclerView>(PhotosViewIds.photoTagsList).apply {
            adapter = tagsAdapter
            addItemDecoration(OffsetsItemDecoration(Screen.dp(12), Screen.dp(6), Screen.dp(12), Screen.dp(6)))
            // Adds 68dp at one list edge on top of the 6dp per-item vertical offset from the
            // decoration above.
            addItemDecoration(EdgeSpacingDecoration(0, 0, Screen.dp(68), false))
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
        }
        swipeRefresh = view.findViewById<SwipeRefreshLayout>(PhotosViewIds.photoTagsRefresh).apply {
            setOnRefreshListener { refresh() }
        }
        return view
    }

    private fun refresh() {
        getPresenter()?.onRefresh()
    }

    override fun removeTag(tag: ProfilePhotoTag) {
        tagsAdapter.removeItem(tag)
    }

    override fun updateTag(tag: ProfilePhotoTag) {
        // Matches by photo id, so the new tag replaces the entry for the same photo.
        tagsAdapter.updateItem({ it.photo.id == tag.photo.id }, tag)
    }

    override fun setEmptyVisible(visible: Boolean) {
        ViewExtensions.setVisible(emptyView, visible)
    }

    override fun setPlaceholderProgressVisible(visible: Boolean) {
        ViewExtensions.setVisible(emptyProgress, visible)
        // The label is blanked while the spinner shows and restored from resources when it hides.
        placeholderText.text = if (visible) "" else ResourceStrings.getString(PhotosStrings.photoTagsPlaceholderText)
    }

    override fun setPlaceholderVisible(visible: Boolean) {
        ViewExtensions.setVisible(emptyContainer, visible)
    }

    override fun setShadowVisible(visible: Boolean) {
        ViewExtensions.setVisible(shadowView, visible)
    }

    override fun onClick(v: View?) {
        // Only the placeholder text registers this listener; the id check keeps other views from
        // triggering the presenter.
        if (v?.id == PhotosViewIds.photoTagsPlaceholderText) {
            getPresenter()?.onButtonClick()
        }
    }

    override fun getPresenter(): ProfilePhotoTagsPresenter = presenter

    override fun close() {
        finish()
    }

    override fun setLoadingVisible(visible: Boolean) {
        // loadingBar always stays hidden; the swipe-refresh indicator is the only loading
        // feedback.
        ViewExtensions.setVisible(loadingBar, false)
        swipeRefresh.isRefreshing = visible
    }

    override fun addTags(photoTags: List<ProfilePhotoTag>) {
        tagsAdapter.addItems(photoTags)
    }

    override fun setTags(photoTags: List<ProfilePhotoTag>) {
        tagsAdapter.setItems(photoTags)
    }
}
