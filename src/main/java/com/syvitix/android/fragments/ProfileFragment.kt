package com.syvitix.android.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.syvitix.android.api.ExtendedUserProfile
import com.vk.core.fragments.BaseMvpFragment
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.entries.NewsEntry
import com.vk.dto.newsfeed.entries.Post
import com.vk.extensions.setupBackNavigation
import com.vk.imageloader.ImageScreenSize
import com.vk.imageloader.view.VKCircleImageView
import com.vk.lists.AbstractPaginatedView
import com.vk.lists.PaginationHelper
import com.vk.lists.PaginationUtils
import com.vk.lists.RecyclerPaginatedView
import com.vk.music.common.MusicServiceLocator
import com.vk.navigation.FragmentNavigator
import com.vk.navigation.NavigatorKeys
import com.vk.profile.presenter.UserPresenter
import common.findView
import photos.AlbumRepository
import profile.R
import profilebase.ProfileView

/**
 * A user's page: the header (photo, name, status, counters) of the profile that [UserPresenter]
 * loads, and the owner's wall below it, page by page.
 */
open class ProfileFragment : BaseMvpFragment<UserPresenter>(), ProfileView<ExtendedUserProfile> {
    private var toolbar: Toolbar? = null
    private var paginatedView: RecyclerPaginatedView? = null
    private var paginator: PaginationHelper? = null
    private val adapter = ProfileAdapter()

    class Builder(uid: UserId) : FragmentNavigator(ProfileFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.OWNER_ID, uid)
        }

        fun setReferrer(referrer: String?) = apply { referrer?.let { args.putString(NavigatorKeys.REFERRER, it) } }

        fun setTrackCode(trackCode: String?) = apply { trackCode?.let { args.putString(NavigatorKeys.TRACK_CODE, it) } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = UserPresenter(this, MusicServiceLocator.playerModel(), AlbumRepository()).also {
            it.onCreate(arguments)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.paginated_list_fragment, container, false)
        toolbar = view.findView<Toolbar>(R.id.toolbar).apply {
            setupBackNavigation(this@ProfileFragment) { activity?.onBackPressed() }
        }
        paginatedView = view.findView<RecyclerPaginatedView>(R.id.list).apply {
            buildLayout(AbstractPaginatedView.LayoutType.LINEAR)?.build()
            setAdapter(this@ProfileFragment.adapter)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = presenter ?: return
        presenter.reloadProfile(false)
        if (presenter.isWallVisible()) {
            val builder = PaginationHelper.createWithOffset(presenter).setPageSize(WALL_PAGE)
            paginator = PaginationUtils.build(builder, paginatedView!!)
        }
    }

    override fun onDestroyView() {
        paginator?.release()
        paginator = null
        paginatedView = null
        toolbar = null
        super.onDestroyView()
    }

    override fun bindProfile(profile: ExtendedUserProfile, animate: Boolean) {
        toolbar?.title = profile.user.fullName
        adapter.profile = profile
        adapter.notifyItemChanged(0)
    }

    override fun setTitle(title: CharSequence?) {
        toolbar?.title = title
    }

    override fun updateItems() {
        adapter.notifyDataSetChanged()
    }

    override fun showWall(entries: List<NewsEntry>, clean: Boolean) {
        adapter.setPosts(entries.filterIsInstance<Post>(), clean)
    }

    override fun showError(error: Throwable) {
        context?.let { Toast.makeText(it, R.string.profile_load_error, Toast.LENGTH_SHORT).show() }
    }

    override fun isExtendedMode(): Boolean = false

    override fun onHidden() {}

    override fun onShown() {}

    override fun onWallReloaded() {
        paginatedView?.recyclerView?.scrollToPosition(0)
    }

    override fun updateClosedProfileState() {
        adapter.notifyItemChanged(0)
    }

    override fun showProfileOpenedMessage() {
        context?.let { Toast.makeText(it, R.string.profile_opened_message, Toast.LENGTH_SHORT).show() }
    }

    override fun showOnboarding() {}

    override fun showActions() {
        toolbar?.showOverflowMenu()
    }

    override fun scrollToTop() {
        paginatedView?.recyclerView?.smoothScrollToPosition(0)
    }

    override fun openRequests() {}

    override fun showRequestsMenu(anchor: View) {}

    override fun showHint(anchor: View, key: String) {}

    override fun pickProfilePhoto() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
    }

    /** The header row, then one row a post. */
    private inner class ProfileAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var profile: ExtendedUserProfile? = null
        private val posts = ArrayList<Post>()

        fun setPosts(page: List<Post>, clean: Boolean) {
            if (clean) posts.clear()
            posts.addAll(page)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = 1 + posts.size

        override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_HEADER else TYPE_POST

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == TYPE_HEADER) R.layout.user_profile_header else R.layout.user_profile_post
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position > 0) {
                (holder.itemView as TextView).text = posts[position - 1].text
                return
            }
            val profile = profile ?: return
            val view = holder.itemView
            view.findViewById<VKCircleImageView>(R.id.profile_photo).apply {
                load(profile.user.photo, ImageScreenSize.SIZE_96DP)
                setOnClickListener { presenter?.onAvatarClick(it, profile) }
            }
            view.findViewById<TextView>(R.id.profile_name).text = profile.user.fullName
            view.findViewById<TextView>(R.id.profile_status).text = profile.status
            view.findViewById<TextView>(R.id.profile_counters).text = counters(profile)
        }

        private fun counters(profile: ExtendedUserProfile): String {
            val resources = requireContext().resources
            return COUNTERS.mapNotNull { (key, plural) ->
                profile.counters[key]?.let { resources.getQuantityString(plural, it, it) }
            }.joinToString(" · ")
        }
    }

    companion object {
        private const val WALL_PAGE = 20
        private const val REQUEST_PHOTO = 3901
        private const val TYPE_HEADER = 0
        private const val TYPE_POST = 1
        private val COUNTERS = listOf(
            "friends" to R.plurals.profile_counter_friends,
            "followers" to R.plurals.profile_counter_followers,
            "photos" to R.plurals.profile_counter_photos,
            "posts" to R.plurals.profile_counter_posts
        )
    }
}
