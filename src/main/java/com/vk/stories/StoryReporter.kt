/*
 * Turns story-viewer user actions into analytics records by two routes. Some methods build a named
 * event with Analytics.newEvent, add key/value pairs and call send. Others forward to
 * StoryViewStat with a fixed action or event type plus a screen and an entry point. Many
 * question-related methods share reportQuestionAction, which sends "stories_questions_actions"
 * with only an action string. Track codes are attached only when non-empty, and a null screen name
 * becomes "unknown". The nested enums supply the lowercased field values, and
 * PreloadSource.fromEntryPoint maps viewer entry points to preload sources.
 */
package com.vk.stories

import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.dto.stories.model.StoryViewAction
import com.vk.dto.stories.model.clickable.ClickableHashtag
import com.vk.dto.stories.model.clickable.ClickableMention
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import com.vk.stat.scheme.SchemeStat.TypeStoryViewItem.EventType
import com.vk.stat.scheme.SchemeStat.TypeStoryViewItem.ViewEntryPoint
import com.syvitix.android.data.Analytics
import java.util.Locale
import xsna.EventScreenNames
import xsna.NetworkMonitor
import xsna.StoryStatContext
import xsna.StoryStatInfo
import xsna.StoryViewStat

object StoryReporter {
    /**
     * Reorders the arguments so the entry comes first, replaces a null screenName with "unknown",
     * and passes leftAt and open through unchanged.
     */
    @JvmStatic
    fun reportStoryView(point: ViewEntryPoint, entry: StoryEntry, stats: StoryStatInfo, screenName: String?, leftAt: Long, open: Int?) = StoryViewStat.reportView(entry, screenName ?: "unknown", point, stats, leftAt, open)

    @JvmStatic
    fun reportHashtagClick(hashtag: ClickableHashtag) {
        // A null style is sent as an empty string, so the field is always present. The text is
        // sent as it is.
        Analytics.newEvent("story_hashtag").put("action", "click").put("style", hashtag.style ?: "").put("text", hashtag.text).send()
    }

    @JvmStatic
    fun reportHashtagSearch(hashtag: ClickableHashtag) {
        // Sends the same payload as the click report and the same "story_hashtag" event name, so
        // only the action value tells the two apart.
        Analytics.newEvent("story_hashtag").put("action", "search").put("style", hashtag.style ?: "").put("text", hashtag.text).send()
    }

    @JvmStatic
    fun reportMentionClick(mention: ClickableMention) {
        // Unlike the hashtag events, mention events carry only the style and not the text.
        Analytics.newEvent("story_mention").put("action", "click").put("style", mention.style ?: "").send()
    }

    @JvmStatic
    fun reportMentionProfile(mention: ClickableMention) {
        Analytics.newEvent("story_mention").put("action", "profile").put("style", mention.style ?: "").send()
    }

    @JvmStatic
    fun reportNavigation(action: StoryViewAction, point: ViewEntryPoint, entry: StoryEntry?, stats: StoryStatInfo, screenName: String?, open: ((Analytics.Event) -> Unit)?) {
        // LIST becomes "feed" and SNIPPET becomes "link". Any other entry point uses its constant
        // name lowercased, so REPLY_STORY becomes "reply_story".
        val source = when (point) {
            ViewEntryPoint.LIST -> "feed"
            ViewEntryPoint.SNIPPET -> "link"
            else -> point.name.lowercase()
        }

        // The entry may be null, so owner_id and story_id can be null values. The action is its
        // toString result lowercased.
        Analytics.newEvent("stories_viewer_navigation")
            .put("owner_id", entry?.ownerId)
            .put("story_id", entry?.id)
            .put("action", action.toString().lowercase())
            .put("source", source).apply {
                // isNullOrEmpty on entry?.trackCode covers both a null entry and a null code, so
                // track_code is added only when a real, non-empty code exists.
                if (!entry?.trackCode.isNullOrEmpty()) {
                    put("track_code", entry?.trackCode)
                }
            }
            .send()

        // After the direct event, the same navigation also goes to StoryViewStat.reportAction
        // along with the open callback, so one call produces two reports.
        StoryViewStat.reportAction(action, screenName ?: "unknown", point, entry, stats, open)
    }

    @JvmStatic
    fun reportViewingStartTime(source: PreloadSource?, entry: StoryEntry, leftAt: Long) {
        // leftAt is treated as a millisecond timestamp on the currentTimeMillis clock. For
        // example, a leftAt 1000 ms before now gives a time of 1000.
        val displayTime = System.currentTimeMillis() - leftAt
        // Nothing is sent when no preload source is known, or when leftAt lies in the future and
        // would give a negative duration.
        if (source != null && displayTime >= 0) {
            Analytics.newEvent("stories_viewing_start_time")
                .put("owner_id", entry.ownerId)
                .put("story_id", entry.id)
                .put("time", displayTime)
                .put("source", source.toString().lowercase())
                .put("internet_type", NetworkMonitor.instance().connectionType()).apply {
                    if (!entry.trackCode.isNullOrEmpty()) {
                        put("track_code", entry.trackCode)
                    }
                }
                .send()
        }
    }

    /**
     * The screen is always the story viewer; only the entry point varies.
     */
    @JvmStatic
    fun reportMarkNotInterested(entry: StoryEntry, point: ViewEntryPoint) = StoryViewStat.reportEvent(EventType.MARK_NOT_INTERESTED, EventScreen.STORY_VIEWER, point, entry)

    /**
     * Passes no entry, and the entry point is always DISCOVER.
     */
    @JvmStatic
    fun reportDiscoverToggle(enabled: Boolean, screenName: String) = StoryViewStat.reportAction(
        if (enabled) StoryViewAction.DISCOVER_ENABLED else StoryViewAction.DISCOVER_DISABLED,
        screenName,
        ViewEntryPoint.DISCOVER
    )

    /**
     * Uses the event-type path rather than an action. The entry point is fixed to LIST, while the
     * caller supplies the screen.
     */
    @JvmStatic
    fun reportAdvicesToggle(enabled: Boolean, screen: EventScreen) = StoryViewStat.reportEvent(
        if (enabled) EventType.ADVICES_ENABLED else EventType.ADVICES_DISABLED,
        screen,
        ViewEntryPoint.LIST
    )

    /**
     * Each of these one-line reporters sends a fixed action string through reportQuestionAction.
     */
    @JvmStatic
    fun reportShareAction() = reportQuestionAction("share_action")

    @JvmStatic
    fun reportAttach() = reportQuestionAction("attach")

    @JvmStatic
    fun reportBanAction() = reportQuestionAction("ban_action")

    @JvmStatic
    fun reportEditButton() = reportQuestionAction("edit_button")

    @JvmStatic
    fun reportQuestionSend(point: ViewEntryPoint, sourceCode: String?, ref: String?) {
        // nav_screen and ref may be null and are passed through as they are. The source is the
        // entry point name lowercased.
        Analytics.newEvent("story_question")
            .put("action", StoryViewAction.COMMENT_SEND)
            .put("nav_screen", sourceCode)
            .put("ref", ref)
            .put("source", point.name.lowercase())
            .send()
    }

    @JvmStatic
    fun reportGoBack() = reportQuestionAction("go_back")

    @JvmStatic
    fun reportMessageAction() = reportQuestionAction("message_action")

    @JvmStatic
    fun reportQuestionReply(isPublic: Boolean, isAnonymous: Boolean, params: StoryStatContext) {
        // isPublic is checked first, so when both flags are true the result is
        // QUESTION_REPLY_PUBLIC. Plain QUESTION_REPLY is used only when both flags are false.
        val action = when {
            isPublic -> StoryViewAction.QUESTION_REPLY_PUBLIC
            isAnonymous -> StoryViewAction.QUESTION_REPLY_ANONYMOUS
            else -> StoryViewAction.QUESTION_REPLY
        }
        StoryViewStat.reportContextAction(action, params)
    }

    @JvmStatic
    fun reportQuestionShareButton(isAnonymous: Boolean) {
        // Uses the same event name as reportQuestionAction but adds is_anonymous as the string
        // "anonymous" or "public".
        Analytics.newEvent("stories_questions_actions")
            .put("action", "share_btn")
            .put("is_anonymous", if (isAnonymous) "anonymous" else "public")
            .send()
    }

    @JvmStatic
    fun reportShowAll() = reportQuestionAction("show_all")

    @JvmStatic
    fun reportClick() = reportQuestionAction("click")

    @JvmStatic
    fun reportEditText() = reportQuestionAction("edit_text")

    /**
     * params carries the whole context, so these two audio reports differ only in their action.
     */
    fun reportCommentAudioSend(params: StoryStatContext) = StoryViewStat.reportContextAction(StoryViewAction.COMMENT_AUDIO_SEND, params)

    fun reportCommentAudioStart(params: StoryStatContext) = StoryViewStat.reportContextAction(StoryViewAction.COMMENT_AUDIO_START, params)

    /**
     * The screen name always comes from STORY_VIEWER through EventScreenNames.of, as it does in
     * reportLinkClick and reportMusicAdded.
     */
    fun reportLinkSwipe(entry: StoryEntry, point: ViewEntryPoint) = StoryViewStat.reportAction(StoryViewAction.LINK_SWIPE, EventScreenNames.of(EventScreen.STORY_VIEWER), point, entry)

    /**
     * Goes straight to Analytics rather than StoryViewStat and carries no entry point.
     */
    fun reportLinkView(entry: StoryEntry) {
        Analytics.newEvent("story_link_view")
            .put("story_id", entry.id)
            .put("owner_id", entry.ownerId).apply {
                if (!entry.trackCode.isNullOrEmpty()) {
                    put("track_code", entry.trackCode)
                }
            }
            .send()
    }

    fun reportLinkClick(entry: StoryEntry, point: ViewEntryPoint) = StoryViewStat.reportAction(StoryViewAction.LINK_CLICK, EventScreenNames.of(EventScreen.STORY_VIEWER), point, entry)

    fun reportMessagesStoryExperiment(action: Action, type: AttachType, gesture: Gesture, peerId: Long) {
        // Each enum field is lowercased, so OPEN_CAMERA becomes "open_camera". source_camera is
        // always "messages".
        Analytics.newEvent("messages_story_experiment")
            .put("action", action.toString().lowercase())
            .put("attach_type", type.toString().lowercase())
            .put("peer_id", peerId)
            .put("gesture", gesture.toString().lowercase())
            .put("source_camera", "messages")
            .send()
    }

    fun reportMusicAdded(entry: StoryEntry, point: ViewEntryPoint) {
        StoryViewStat.reportAction(
            StoryViewAction.MUSIC_ADDED,
            EventScreenNames.of(EventScreen.STORY_VIEWER),
            point,
            entry
        )
    }

    /**
     * The event holds only the action string, with no story or owner ids.
     */
    fun reportQuestionAction(action: String) {
        Analytics.newEvent("stories_questions_actions")
            .put("action", action)
            .send()
    }

    /**
     * The trailing lambda receives the event before it is reported. question_author_id is added
     * only when both the author and its uid are non-null, while question_id is always added.
     */
    fun reportQuestionAnswer(action: StoryViewAction, entry: StoryQuestionEntry, params: StoryStatContext) = StoryViewStat.reportContextAction(action, params) { event ->
        entry.author?.uid?.let { authorId ->
            event.put("question_author_id", authorId)
        }
        event.put("question_id", entry.questionId)
    }

    fun reportQuestionShowAll(params: StoryStatContext) = StoryViewStat.reportContextAction(StoryViewAction.QUESTION_SHOW_ALL, params)

    /**
     * reportMessagesStoryExperiment sends these values in lowercase.
     */
    enum class Action {
        OPEN_CAMERA,
        SEND_MESSAGE
    }

    enum class Gesture {
        TAP,
        SWIPE
    }

    enum class AttachType {
        PHOTO,
        VIDEO,
        STORY
    }

    /**
     * reportViewingStartTime sends these values in lowercase as its "source" field.
     */
    enum class PreloadSource {
        PREVIOUS_STORY,
        PREVIOUS_AUTHOR,
        NEXT_STORY,
        NEXT_AUTHOR,
        REPLY_STORY,
        NEWS,
        DISCOVER,
        REPLIES_LIST,
        PROFILE,
        NARRATIVE_SNIPPET,
        NARRATIVE_STORY,
        NARRATIVE_RECOMMENDATIONS,
        NARRATIVE_LINK,
        NARRATIVE_SECTION,
        FAVE,
        LINK,
        QUESTION_STORY,
        LIST_MIDDLE,
        ARCHIVE,
        IM_DIALOGS_LIST,
        IM_MSG_LIST,
        IM_DIALOG_HEADER,
        PLACE_STORY_LIST,
        SEARCH_STORY_LIST,
        PROFILE_SNACKBAR,
        POST_AVATAR,
        COMMENT_AVATAR,
        AVATAR;

        companion object Companion {
            /**
             * Most entry points map to the source with the same name. The exceptions are LIST to
             * NEWS, SNIPPET to LINK and IM_DIALOGS to IM_DIALOGS_LIST, and any entry point not
             * listed falls back to LINK.
             */
            fun fromEntryPoint(point: ViewEntryPoint): PreloadSource {
                return when (point) {
                    ViewEntryPoint.LIST -> PreloadSource.NEWS
                    ViewEntryPoint.SNIPPET -> PreloadSource.LINK
                    ViewEntryPoint.PROFILE -> PreloadSource.PROFILE
                    ViewEntryPoint.REPLIES_LIST -> PreloadSource.REPLIES_LIST
                    ViewEntryPoint.REPLY_STORY -> PreloadSource.REPLY_STORY
                    ViewEntryPoint.DISCOVER -> PreloadSource.DISCOVER
                    ViewEntryPoint.NARRATIVE_SNIPPET -> PreloadSource.NARRATIVE_SNIPPET
                    ViewEntryPoint.NARRATIVE_STORY -> PreloadSource.NARRATIVE_STORY
                    ViewEntryPoint.NARRATIVE_RECOMMENDATIONS -> PreloadSource.NARRATIVE_RECOMMENDATIONS
                    ViewEntryPoint.NARRATIVE_LINK -> PreloadSource.NARRATIVE_LINK
                    ViewEntryPoint.NARRATIVE_SECTION -> PreloadSource.NARRATIVE_SECTION
                    ViewEntryPoint.FAVE -> PreloadSource.FAVE
                    ViewEntryPoint.LIST_MIDDLE -> PreloadSource.LIST_MIDDLE
                    ViewEntryPoint.ARCHIVE -> PreloadSource.ARCHIVE
                    ViewEntryPoint.IM_DIALOGS -> PreloadSource.IM_DIALOGS_LIST
                    ViewEntryPoint.IM_MSG_LIST -> PreloadSource.IM_MSG_LIST
                    ViewEntryPoint.IM_DIALOG_HEADER -> PreloadSource.IM_DIALOG_HEADER
                    ViewEntryPoint.QUESTION_STORY -> PreloadSource.QUESTION_STORY
                    ViewEntryPoint.SEARCH_STORY_LIST -> PreloadSource.SEARCH_STORY_LIST
                    ViewEntryPoint.PLACE_STORY_LIST -> PreloadSource.PLACE_STORY_LIST
                    ViewEntryPoint.PROFILE_SNACKBAR -> PreloadSource.PROFILE_SNACKBAR
                    ViewEntryPoint.POST_AVATAR -> PreloadSource.POST_AVATAR
                    ViewEntryPoint.COMMENT_AVATAR -> PreloadSource.COMMENT_AVATAR
                    ViewEntryPoint.AVATAR -> PreloadSource.AVATAR
                    else -> PreloadSource.LINK
                }
            }
        }
    }
}
