package com.vk.catalog.core.containers

import com.vk.catalog.core.R
import com.vk.catalog.core.blocks.Block
import com.vk.catalog.core.blocks.BlockActionFollow

/** An action of a block shown by its title. */
open class ActionContainer : ItemContainer(R.layout.catalog_action_item) {
    override fun bind(block: Block, item: Any?) = setTexts(block.title, null)
}

/** The action that uploads a video. */
class UploadVideoContainer : ActionContainer()

/** The action that creates a video album. */
class CreateAlbumContainer : ActionContainer()

/** Following the block's community or user: the title and whether it is followed. */
class FollowContainer : ActionContainer() {
    override fun bind(block: Block, item: Any?) {
        val following = (block as? BlockActionFollow)?.isFollowing == true
        setTexts(block.title, view.resources.getString(if (following) R.string.catalog_following else R.string.catalog_follow))
    }
}
