/*
 * Handles a selection at an index. When the flag is set, the selector scrolls to that position;
 * otherwise it only marks that item as changed.
 */
package com.vk.clips.viewer.impl.feed.controller

private class ItemSelectionHandler(
    private val controller: ClipFeedListController,
) : Function2<Int, Boolean, Unit> {
    override operator fun invoke(
        index: Int,
        flag: Boolean,
    ) {
        if (flag) {
            controller.selector().scrollToPosition(index)
        } else {
            controller.selector().notifyItemChanged(index)
        }
    }
}
