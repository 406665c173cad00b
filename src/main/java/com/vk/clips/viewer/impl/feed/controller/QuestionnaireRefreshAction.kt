/*
 * Replaces the controller's items with its current list minus the entry at the position fixed at
 * construction.
 */
package com.vk.clips.viewer.impl.feed.controller

import shared.withRemoved

private class QuestionnaireRefreshAction(
    private val controller: ClipFeedListController,
    private val positionOfQuestionnaire: Int,
) : Function0<Unit> {
    override fun invoke() =
        controller.updateItems(
            controller.currentItems().withRemoved(positionOfQuestionnaire),
        )
}
