/*
 * Finds channel messages whose videos or polls are stale and reloads only those from the network,
 * by local id. It then sends an update event listing the ids of the messages that came back. Each
 * message's wall attachment is walked together with every wall nested inside it. Every attachment
 * is checked against a TTL from env.config, comparing env.currentTime with the attachment's
 * syncTime. No request or event is sent when nothing is given or nothing is stale.
 */
package com.vk.im.engine.commands.channels

import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachSyncState
import com.vk.im.engine.models.Source
import com.vk.dto.common.VideoUrl
import com.vk.dto.messages.MsgIdType
import com.vk.im.engine.models.attaches.AttachPoll
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.im.engine.models.attaches.AttachWall
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.models.messages.MsgFromChannel
import xsna.ChannelMsgsUpdateEvent
import xsna.ImEngineCmd
import xsna.ImEnvironment
import xsna.MsgGetByIdCmd
import xsna.UserIdUtils

/**
 * Команда проверяет "устаревание" контента сообщений канала и
 * обновляет сообщения с устаревшим контентом.
 *
 * Сообщения обновляются только из сети.
 */
class UpdateChannelMessagesContentCmd(
    val channelId: Long,
    val messages: Collection<Msg>,
) : ImEngineCmd() {

    /** Рекурсивно получаем все вложения сообщений включая репосты
     * для поиска устаревшего контента (видео и опросы) */
    private fun findNestedAttaches(wall: AttachWall): Collection<Attach> {
        // Direct attachments of a wall are added first, then the contents of each nested wall.
        // Recursion goes as deep as the walls are nested.
        val result = mutableListOf<Attach>()
        result.addAll(wall.attaches)
        wall.attaches
            .asSequence()
            .filterIsInstance<AttachWall>()
            .forEach { result.addAll(findNestedAttaches(it)) }

        return result
    }

    private fun needsContentUpdate(env: ImEnvironment, attach: Attach): Boolean {
        return when (attach) {
            is AttachVideo -> isVideoOutdated(env, attach)
            is AttachPoll -> isPollOutdated(env, attach)
            else -> false
        }
    }

    private fun collectAttaches(channel: MsgFromChannel): Collection<Attach> {
        // The top wall is listed too, but needsContentUpdate is true only for videos and polls, so
        // wall entries never trigger a reload themselves.
        return listOf<Attach>(channel.attachWall) + findNestedAttaches(channel.attachWall)
    }

    private fun collectMessageIdsToUpdate(
        env: ImEnvironment,
        messages: Collection<MsgFromChannel>,
    ): Collection<Int> {
        // A message is picked as soon as any one of its attachments is stale; the result holds its
        // localId, matching the LOCAL_ID lookup.
        return messages
            .filter { channel ->
                collectAttaches(channel).any { attach ->
                    needsContentUpdate(env, attach)
                }
            }
            .map { it.localId }
    }

    override fun onExecute(env: ImEnvironment) {
        // Both early returns skip the network request and the event.
        if (messages.isEmpty()) {
            return
        }
        val fromChannels = messages.filterIsInstance<MsgFromChannel>()

        val messageIdsToUpdate = collectMessageIdsToUpdate(env, fromChannels)
        if (messageIdsToUpdate.isEmpty()) {
            return
        }
        val messagesGot = env.submitCommand(
            this,
            MsgGetByIdCmd(channelId, messageIdsToUpdate, MsgIdType.LOCAL_ID, Source.NETWORK, true)
        )

        // The event lists the keys of the messages actually returned, which may be fewer than the
        // ids requested.
        env.sendEvent(this, ChannelMsgsUpdateEvent(TAG, channelId, messagesGot.msgs.keys))
    }

    /**
     * Видео устарело, если с последнего обновления сообщения прошло больше порога.
     * Для черновиков без подходящего формата видео, пустых и незавершённых видео
     * используется отдельный порог.
     *
     * Будут обновляться только загруженные видео с ненулевым id
     */
    private fun isVideoOutdated(env: ImEnvironment, video: AttachVideo): Boolean {
        // Only videos that finished syncing, have a nonzero id and a valid owner are checked; any
        // other video is never treated as stale.
        val isUploaded = video.syncState == AttachSyncState.DONE
        val isPublished = video.id != 0L && UserIdUtils.isValid(video.ownerId)
        if (!isUploaded || !isPublished) {
            return false
        }
        val isDraft = video.isDraft
        // Non-draft videos count as having files. A draft counts only when it has a 240p or an HLS
        // url.
        val hasFiles = !isDraft || video.videoFile.urls.get(VideoUrl.URL_240) != null
                || video.videoFile.urls.get(VideoUrl.HLS_URL) != null
        val isIncomplete = video.videoFile.isIncomplete()
        // The normal TTL applies only to a video with files that is neither incomplete nor empty.
        // Any other video uses the incomplete-video TTL.
        val updateThreshold = if (hasFiles && !isIncomplete && !video.videoFile.isEmpty()) {
            env.config.videoContentTtl
        } else {
            env.config.incompleteVideoContentTtl
        }

        // The comparison is strict: with a TTL of 60 and a syncTime of 100, a currentTime of 161
        // is stale, but 160 is not.
        return env.currentTime - video.syncTime > updateThreshold
    }

    private fun isPollOutdated(env: ImEnvironment, poll: AttachPoll): Boolean {
        // Polls use the same strict check against their own TTL, whatever their state.
        return env.currentTime - poll.syncTime > env.config.pollContentTtl
    }

    /**
     * Two commands are equal when the channel id and the messages collection are equal, which
     * matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateChannelMessagesContentCmd) return false

        if (channelId != other.channelId) return false
        if (messages != other.messages) return false

        return true
    }

    override fun hashCode(): Int {
        var result = channelId.hashCode()
        result = 31 * result + messages.hashCode()
        return result
    }

    override fun toString(): String {
        return "UpdateChannelMessagesContentCmd(channelId=$channelId, messages=$messages)"
    }

    private companion object {
        private const val TAG = "UpdateChannelMessagesContentCmd"
    }
}
