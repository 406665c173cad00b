package com.vk.clips.viewer.impl.grid

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import bridges.clipsBridge
import com.vk.clips.viewer.api.routing.models.ClipFeedInitialData
import com.vk.clips.viewer.api.routing.models.ClipFeedTab
import com.vk.clips.viewer.impl.grid.lists.ClipsGridTabData
import com.vk.clips.viewer.impl.grid.lists.adapters.LivesGridAdapter
import com.vk.clips.viewer.impl.grid.lists.fragments.AbstractClipsGridListFragment
import com.vk.dto.shortvideo.ClipGridParams
import com.vk.im.R
import com.vk.navigation.FragmentBuilder
import xsna.AnimationDialogCallback
import xsna.ClipsComponent
import xsna.GridPlaceholderConfig
import xsna.LiveGridItem

/**
 * An owner's clips (the profile's "clips" section): three a row, page by page
 * (shortVideo.getOwnerVideos); a tap plays them in the clips feed from the one tapped. An author
 * who may post gets a button that opens the clips camera.
 */
class ClipsGridFragment : AbstractClipsGridListFragment(ClipsGridTabData.Clips) {

    private val clipsAdapter = LivesGridAdapter(SCREEN) { index, clips, vh -> openClips(index, clips, vh) }

    override fun adapter(): LivesGridAdapter = clipsAdapter

    override fun placeholder() = GridPlaceholderConfig(
        R.string.clips_feed_empty,
        R.string.lives_placeholder_button,
        R.drawable.placeholder_background,
        null,
        R.drawable.lives_placeholder_icon,
        R.color.placeholder_color,
        false,
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState) as FrameLayout
        if (requireArguments().getBoolean(ARG_CAN_POST)) {
            root.addView(Button(root.context).apply {
                id = R.id.clips_grid_record
                setText(R.string.clips_camera_button_label)
                setOnClickListener { clipsBridge().openCamera(requireActivity(), SCREEN, SCREEN) }
            }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        }
        return root
    }

    private fun openClips(index: Int, clips: List<LiveGridItem>, vh: AnimationDialogCallback) {
        val initialData = ClipFeedInitialData(clips.map { it.clip() }, pagingState().nextFrom(), index, null, false)
        ClipsComponent.get().router().openClipsFeed(
            activity = requireActivity(),
            tabs = listOf(ClipFeedTab.Profile(ownerId())),
            vh = vh,
            initialData = initialData,
        )
    }

    /** Opens the grid of the owner that [params] name. */
    class Builder(params: ClipGridParams) : FragmentBuilder(ClipsGridFragment::class.java) {
        init {
            val ownerId = when (params) {
                is ClipGridParams.OnlyId.Profile -> params.ownerId
                is ClipGridParams.Data.Profile -> params.author.id
            }
            args.putParcelable(ARG_OWNER_ID, ownerId)
        }

        /** Whether the viewer may post clips as the grid's author. */
        fun setCanPost(canPost: Boolean): Builder {
            args.putBoolean(ARG_CAN_POST, canPost)
            return this
        }
    }

    private companion object {
        const val ARG_CAN_POST = "can_post"
        const val SCREEN = "clips_grid"
    }
}
