package com.vk.clips.viewer.impl.feed.helper

import com.vk.clips.external.nps.api.condition.ExternalNpsCondition
import com.vk.clips.viewer.impl.feed.model.ClipFeedItem

/** The feed screen's side of the list controller: told of shown questionnaires and updated clips. */
interface ClipFeedHelper {
    fun onExternalNpsShown(condition: ExternalNpsCondition)

    fun onClipUpdated(clip: ClipFeedItem.Clip)
}
