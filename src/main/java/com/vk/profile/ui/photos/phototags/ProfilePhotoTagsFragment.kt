/*
 * Shows a scrollable list of photo tags and acts as the view for a presenter that decides what is
 * displayed. The presenter is created with the fragment and receives the fragment arguments in
 * onCreate, before any view exists. It then drives the screen through the view methods here:
 * replacing, appending or updating adapter items and toggling the shadow, footer, error text and
 * loading indicators. Those methods touch views bound in onCreateView, so the presenter must not
 * call them earlier. User input goes back the other way: a swipe calls refresh, a click on the
 * footer text calls onFooterClick, and the adapter holds the presenter for item interactions.
 */
package com.vk.profile.ui.photos.phototags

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
import com.vk.core.util.Screen
import com.vk.extensions.setVisible
import com.vk.navigation.FragmentBuilder
import com.vk.photos.ui.tags.TagsAdapter
import profile.R
import tagsmvp.PhotoTagsPresenter
import tagsmvp.PhotoTagsPresenterImpl
import tagsmvp.PhotoTagsView
import xsna.EdgeSpacingDecoration
import xsna.FragmentToolbarUtils
import xsna.OffsetsItemDecoration
import xsna.ResourceStrings
import xsna.ToolbarClickUtils
import xsna.ToolbarIconUtils

class ProfilePhotoTagsFragment : BaseMvpFragment<PhotoTagsPresenter>(), PhotoTagsView, View.OnClickListener {

    /**
     * These lateinit views are bound in onCreateView, and a view callback that runs before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadMoreProgress: ProgressBar
    private lateinit var progressBar: ProgressBar
    private lateinit var footer: ViewGroup
    private lateinit var errorText: TextView
    private lateinit var statusText: TextView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var shadowView: AppBarShadowView

    /**
     * This is declared before adapter because Kotlin runs property initializers in order, so the
     * adapter receives this instance rather than null.
     */
    override var presenter: PhotoTagsPresenter? = PhotoTagsPresenterImpl(this)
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
        adapter.addItems(tags)
    }

    override fun setLoadMoreVisible(visible: Boolean) {
        loadMoreProgress.setVisible(visible)
        // While the load-more spinner is visible, the footer text is cleared; once the spinner is
        // hidden, the text shows photo_tags_footer_text.
        statusText.setText(if (visible) "" else ResourceStrings.getString(R.string.photo_tags_footer_text))
    }

    override fun addTag(tag: ProfilePhotoTag) {
        adapter.addItem(tag)
    }

    override fun setLoadingVisible(visible: Boolean) {
        // The central progress bar is hidden whatever the value of visible, so loading only ever
        // shows as the swipe-refresh spinner.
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
        // The existing item is matched by photo id and the given tag is passed with it to
        // updateItem.
        adapter.updateItem({ it.photo.id == tag.photo.id }, tag)
    }

    override fun onClick(v: View?) {
        // Only the footer text registers this listener, and the id check ignores clicks from any
        // other view.
        if (v?.id == R.id.footer_text) {
            presenter?.onFooterClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments may be null and may hold "preloadedTags" from Builder; the presenter gets
        // them before the view is created.
        presenter?.onCreate(arguments)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.profile_photo_tags_fragment, container, false)

        view.findViewById<Toolbar>(R.id.toolbar).also {
            ToolbarIconUtils.setNavigationIcon(it, R.drawable.ic_arrow_back_24)
            FragmentToolbarUtils.setupToolbar(this, it)
            it.setTitle(R.string.photo_tags_title)
            // The toolbar back arrow closes the fragment directly, without going through the
            // presenter.
            ToolbarClickUtils.setNavigationClickListener(it, this) {
                finish()
            }
        }

        shadowView = view.findViewById(R.id.shadow)
        errorText = view.findViewById(R.id.error_text)
        progressBar = view.findViewById(R.id.progress)
        footer = view.findViewById<ViewGroup>(R.id.footer).also {
            statusText = it.findViewById<TextView>(R.id.footer_text).also { v ->
                v.setOnClickListener(this)
            }
            loadMoreProgress = it.findViewById(R.id.footer_progress)
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.recycler).also { rv ->
            rv.adapter = adapter

            // Screen.dp converts dp to pixels, and the two values are passed to
            // OffsetsItemDecoration alternately as 12dp, 6dp, 12dp, 6dp.
            val backgroundSize = Screen.dp(6)
            val backgroundSpace = Screen.dp(12)

            rv.addItemDecoration(OffsetsItemDecoration(backgroundSpace, backgroundSize, backgroundSpace, backgroundSize))
            rv.addItemDecoration(
                EdgeSpacingDecoration(
                    0,
                    0,
                    Screen.dp(68),
                    false,
                )
            )

            rv.layoutManager = LinearLayoutManager(rv.context)
            // A fixed size tells RecyclerView that changes to the adapter's contents do not change
            // its own bounds, so it can skip a full relayout.
            rv.setHasFixedSize(true)
        }
        refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).also {
            // The refresh spinner stays on until the presenter calls setLoadingVisible(false),
            // which is the only code here that clears isRefreshing.
            it.setOnRefreshListener {
                presenter?.refresh()
            }
        }
        return view
    }

    class Builder : FragmentBuilder(ProfilePhotoTagsFragment::class.java) {

        /**
         * The list is stored in the builder's args under "preloadedTags", which reach the
         * presenter through arguments in onCreate; the builder is returned so calls can be
         * chained.
         */
        fun withPreloadedTags(preloadedTags: ArrayList<ProfilePhotoTag>): Builder {
            args.putParcelableArrayList("preloadedTags", preloadedTags)
            return this
        }

    }
}
