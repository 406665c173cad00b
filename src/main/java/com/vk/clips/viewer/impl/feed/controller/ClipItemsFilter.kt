/*
 * Supplies the controller's current feed items filtered down to clip entries, dropping every other
 * feed item kind.
 */
package com.vk.clips.viewer.impl.feed.controller

import com.vk.clips.viewer.impl.feed.model.ClipFeedItem

private class ClipItemsFilter(
    private val controller: ClipFeedListController,
) : Function0<List<ClipFeedItem.Clip>> {
    override operator fun invoke() = controller.currentItems().filterIsInstance<ClipFeedItem.Clip>()
}
