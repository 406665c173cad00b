package com.vk.profile.ui.photos.phototags

import toolbar.FragmentToolbar
import toolbar.ToolbarUtils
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
import com.vk.profile.ui.photos.profile.ProfilePhotoTag
import spacing.ListSpacingDecoration
import spacing.SpacingDecoration
import views.setClickListener
import views.setVisible
import resources.ResourceUtils
import screen.dpToPx
import res.DrawableIds
import res.GalleryIds
import res.LayoutIds
import res.StringIds
import tagslist.TagsAdapter
import navigation.FragmentBuilder
import tagsmvp.PhotoTagsPresenter
import tagsmvp.PhotoTagsPresenterImpl
import tagsmvp.PhotoTagsView
import theme.ThemeUtils

class ProfilePhotoTagsFragment : BaseMvpFragment<PhotoTagsPresenter>(), PhotoTagsView, View.OnClickListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var loadMoreProgress: ProgressBar
    private lateinit var progressBar: ProgressBar
    private lateinit var footer: ViewGroup
    private lateinit var errorText: TextView
    private lateinit var statusText: TextView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var shadowView: AppBarShadowView

    /**
     * Created at construction, so the presenter exists before onCreate hands it the arguments.
     */
    override var presenter: PhotoTagsPresenter? = PhotoTagsPresenterImpl(this)
    /**
     * Must stay declared after presenter: property initializers run in order, and swapping them
     * would pass a null presenter to the adapter.
     */
    private val adapter = TagsAdapter(true, presenter)

    override fun setTags(tags: List<ProfilePhotoTag>) {
        adapter.setItems(tags)
    }

    override fun setShadowVisible(visible: Boolean) {
        shadowView.setVisible(visible)
    }

    override fun setFooterVisible(visible: Boolean) {
        footer.setVisible(visible)
    }

    override fun appendTags(tags: List<ProfilePhotoTag>) {
        adapter.appendItems(tags)
    }

    override fun setLoadMoreVisible(visible: Boolean) {
        loadMoreProgress.setVisible(visible)
        // The status text is emptied while the load-more spinner shows, so the two never overlap
        // in the footer; hiding the spinner brings the footer text back.
        statusText.setText(if (visible) "" else ResourceUtils.getString(StringIds.tagsFooterText))
    }

    override fun addTag(tag: ProfilePhotoTag) {
        adapter.addItem(tag)
    }

    override fun setLoadingVisible(visible: Boolean) {
        progressBar.setVisible(false)
        refreshLayout.isRefreshing = visible
    }

    override fun setErrorVisible(visible: Boolean) {
        errorText.setVisible(visible)
    }

    override fun close() {
        finish()
    }

    override fun removeTag(tag: ProfilePhotoTag) {
        adapter.replaceItem({ it.photo.id == tag.photo.id }, tag)
    }

    override fun onClick(v: View?) {
        // Only the footer text is registered with this listener; the toolbar navigation has its
        // own handler.
        if (v?.id == GalleryIds.footerText) {
            presenter?.onFooterClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so callbacks from the presenter here must not touch the
        // lateinit views, or they throw UninitializedPropertyAccessException.
        presenter?.onCreate(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(LayoutIds.photoTagsFragment, container, false)

        view.findViewById<Toolbar>(GalleryIds.toolbar).also {
            ThemeUtils.setNavigationIcon(it, DrawableIds.toolbarIcon)
            FragmentToolbar.attach(this, it)
            it.setTitle(StringIds.photoTagsTitle)
            ToolbarUtils.setNavigationClickListener(it, this) {
                finish()
            }
        }

        shadowView = view.findViewById(GalleryIds.shadow)
        errorText = view.findViewById(GalleryIds.errorText)
        progressBar = view.findViewById(GalleryIds.progress)
        footer = view.findViewById<ViewGroup>(GalleryIds.footer).also {
            statusText = it.findViewById<TextView>(GalleryIds.footerText).also { v ->
                v.setClickListener(this)
            }
            loadMoreProgress = it.findViewById(GalleryIds.footerProgress)
        }

        recyclerView = view.findViewById<RecyclerView>(GalleryIds.recycler).also { rv ->
            rv.adapter = adapter

            // Sizes go through dpToPx so spacing scales with density, e.g. 6dp is 12px and 12dp is
            // 24px at 2x.
            val backgroundSize = 6.dpToPx
            val backgroundSpace = 12.dpToPx

            rv.addItemDecoration(SpacingDecoration(backgroundSpace, backgroundSize, backgroundSpace, backgroundSize))
            rv.addItemDecoration(
                ListSpacingDecoration(
                    0,
                    0,
                    68.dpToPx,
                    false,
                )
            )

            rv.layoutManager = LinearLayoutManager(rv.context)
            // Item changes are taken not to change the list's own size, so RecyclerView skips a
            // full relayout on adapter updates.
            rv.setHasFixedSize(true)
        }
        refreshLayout = view.findViewById<SwipeRefreshLayout>(GalleryIds.refreshLayout).also {
            it.setOnRefreshListener {
                presenter?.refresh()
            }
        }
        return view
    }

    class Builder : FragmentBuilder(ProfilePhotoTagsFragment::class.java) {

        fun withPreloadedTags(preloadedTags: ArrayList<ProfilePhotoTag>): Builder {
            // Stored in the fragment arguments, which onCreate passes to the presenter.
            args.putParcelableArrayList("preloadedTags", preloadedTags)
            return this
        }

    }
}
