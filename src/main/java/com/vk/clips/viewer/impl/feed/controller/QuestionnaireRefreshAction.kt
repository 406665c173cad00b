package com.vk.clips.viewer.impl.feed.controller

import xsna.withoutItemAt

/**
 * Position is fixed at construction; the removal applies to whatever list is current at call time.
 */
private class QuestionnaireRefreshAction(
    private val controller: ClipFeedListController,
    private val positionOfQuestionnaire: Int,
) : Function0<Unit> {
    override fun invoke() =
        controller.updateList(
            controller.currentItems().withoutItemAt(positionOfQuestionnaire),
        )
}
