/*
 * Builds and commits story-related statistics events. Each method names an event, adds fields
 * taken from its arguments and then commits it. Enum values are sent as their lowercased names.
 * Navigation reporting also passes the action on to StoriesController. PreloadSource records where
 * a viewed story came from and can be derived from a StoriesController.SourceType.
 */
package com.vk.attachpicker.fragment

import com.vk.core.util.HeadsetUtils
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryViewAction
import com.vk.stories.StoriesController
import com.syvitix.android.data.StatisticLoader

object StoryReporter {

    /**
     * Each enum is lowercased, so Action.OPEN_CAMERA is sent as "open_camera", while source_camera
     * is always the fixed value "messages".
     */
    fun reportMessagesExperiment(action: Action, attach: AttachType, gesture: Gesture, peerId: Int) {
        StatisticLoader.event("messages_story_experiment")
                .put("action", action.toString().lowercase())
                .put("attach_type", attach.toString().lowercase())
                .put("peer_id", peerId)
                .put("gesture", gesture.toString().lowercase())
                .put("source_camera", "messages")
                .commit()
    }

    fun reportStoryNavigation(action: StoryViewAction, source: StoriesController.SourceType, storyEntry: StoryEntry) {
        // LIST and SNIPPET get the fixed labels "feed" and "link". Every other source type sends
        // its own text.
        val sourceText = when (source) {
            StoriesController.SourceType.LIST -> "feed"
            StoriesController.SourceType.SNIPPET -> "link"
            else -> source.text
        }
        // track_code is added only when the entry's code is neither null nor empty. The apply
        // block keeps the chain returning the same event builder.
        StatisticLoader.event("stories_viewer_navigation")
                .put("owner_id", storyEntry.ownerId)
                .put("story_id", storyEntry.id)
                .put("action", action.toString().lowercase())
                .put("source", sourceText)
                .apply { if (storyEntry.trackCode.isNullOrEmpty().not()) put("track_code", storyEntry.trackCode) }
                .commit()
        // Runs after the statistics event has been committed.
        StoriesController.trackStoryAction(action, storyEntry)
    }

    fun reportViewingStart(source: PreloadSource?, storyEntry: StoryEntry, startTime: Long) {
        // Elapsed milliseconds since startTime. For example, a startTime 1500 ms ago gives time
        // 1500.
        val time = System.currentTimeMillis() - startTime
        // Nothing is reported when there is no source or when startTime lies after the current
        // time, which makes the difference negative.
        if (source != null && time >= 0) {
            StatisticLoader.event("stories_viewing_start_time")
                    .put("owner_id", storyEntry.ownerId)
                    .put("story_id", storyEntry.id)
                    .put("time", time)
                    .put("source", source.toString().lowercase())
                    .put("internet_type", HeadsetUtils.getInternetType())
                    .apply { if (storyEntry.trackCode.isNullOrEmpty().not()) put("track_code", storyEntry.trackCode) }
                    .commit()
        }
    }

    /**
     * As with the other story events, track_code is sent only when it is non-empty.
     */
    fun reportLinkView(story: StoryEntry) {
        StatisticLoader.event("story_link_view")
                .put("story_id", story.id)
                .put("owner_id", story.ownerId)
                .apply { if (story.trackCode.isNullOrEmpty().not()) put("track_code", story.trackCode) }
                .commit()
    }

    fun reportUploadScreenClicked() {
        // An event with no fields, only its name.
        StatisticLoader.event("stories_upload_screen_clicked").commit()
    }

    enum class Action { OPEN_CAMERA, SEND_MESSAGE }

    enum class AttachType { PHOTO, VIDEO, STORY }

    enum class Gesture { TAP, SWIPE }

    /**
     * The lowercased name becomes the "source" field in reportViewingStart, for example
     * NEXT_AUTHOR becomes "next_author".
     */
    enum class PreloadSource {
        PREVIOUS_STORY, PREVIOUS_AUTHOR, NEXT_STORY, NEXT_AUTHOR,
        REPLY_STORY, NEWS, DISCOVER, REPLIES_LIST, PROFILE,
        NARRATIVE_SNIPPET, NARRATIVE_STORY, NARRATIVE_RECOMMENDATIONS, NARRATIVE_LINK,
        FAVE, LINK;

        companion object {
            /**
             * The when is used as an expression with no else branch, so every SourceType constant
             * needs a case here. LIST maps to NEWS here, while reportStoryNavigation labels the
             * same source "feed".
             */
            fun fromSourceType(source: StoriesController.SourceType) = when (source) {
                StoriesController.SourceType.LIST -> NEWS
                StoriesController.SourceType.SNIPPET -> LINK
                StoriesController.SourceType.PROFILE -> PROFILE
                StoriesController.SourceType.REPLIES_LIST -> REPLIES_LIST
                StoriesController.SourceType.REPLY_STORY -> REPLY_STORY
                StoriesController.SourceType.DISCOVER -> DISCOVER
                StoriesController.SourceType.NARRATIVE_SNIPPET -> NARRATIVE_SNIPPET
                StoriesController.SourceType.NARRATIVE_STORY -> NARRATIVE_STORY
                StoriesController.SourceType.NARRATIVE_RECOMMENDATIONS -> NARRATIVE_RECOMMENDATIONS
                StoriesController.SourceType.NARRATIVE_LINK -> NARRATIVE_LINK
                StoriesController.SourceType.FAVE -> FAVE
            }
        }
    }

}
