/*
 * Sends statistics about posts shown in messages as events targeted at StatlogTracker.
 * reportOpenPostDuration and reportViewPost send one event right away. Visibility durations are
 * instead collected through addPostViewTime into postViewTimes, grouped first by a (ref, track
 * code) key and then by an "owner_post" id. flushPostViewTimes packs everything into a single
 * view_post_time event and empties the collection, so each call to it sends only the times
 * gathered since the previous flush.
 */
package com.vk.im.engine.reporters

import androidx.core.util.Pair
import com.vk.metrics.eventtracking.Event
import com.vk.metrics.eventtracking.VkTracker
import org.json.JSONArray
import org.json.JSONObject

/**
 * Класс отвечает за отправку статистики показа постов в сообщениях
 */

object MsgShowReporter {

    private val trackerTags = listOf("StatlogTracker")
    private val postViewTimes = PostViewTimes()
    /**
     * One builder shared by every addTime call. It is cleared before each use, so nothing from the
     * previous id remains.
     */
    private val postIdSb = StringBuilder()

    fun reportOpenPostDuration(time: Long) {
        val event = Event.builder()
                .setType("open_post_duration")
                .setParam("time", time)
                .setTargets(trackerTags)
                .build()
        VkTracker.track(event)
    }

    fun reportViewPost(postId: String, repostId: String) {
        val event = Event.builder()
                .setType("view_post")
                .setParam("post_ids", postId)
                .setParam("repost_ids", repostId)
                .setTargets(trackerTags)
                .build()
        VkTracker.track(event)
    }

    /**
     * Добавить время для трекинга
     * @param oId - идентификатор владельца поста (сообщества или пользователя)
     * @param pId - идентификатор поста (без указания идентификатора сообщества или пользователя)
     * @param time - продолжительность нахождения поста в зоне видимости
     */
    fun addPostViewTime(oId: String, pId: String, time: Long) {
        // The ref is always "im" and the track code is always empty, so every time added here
        // falls under a single key.
        postViewTimes.addTime("im", "", oId, pId, time)
    }

    fun flushPostViewTimes() {
        // When no times have been collected, no event is sent.
        if (postViewTimes.timesByKey.size > 0) {
            val array = postViewTimes.toJsonArray()
            val event = Event.builder()
                    .setType("view_post_time")
                    .setParam("views", array)
                    .setTargets(trackerTags)
                    .build()
            VkTracker.track(event)
            // Cleared only after tracking, so the next flush starts empty.
            postViewTimes.timesByKey.clear()
        }
    }

    private class PostViewTimes {

        val timesByKey = HashMap<TrackKey, PostVisibleTime>()

        fun addTime(refer: String, trackCode: String, ownerId: String, postId: String, time: Long) {
            postIdSb.clear()
            // For example, oId "-5" and pId "12" give "-5_12".
            val fullPostId = postIdSb.append(ownerId).append("_").append(postId).toString()
            val key = TrackKey(refer, trackCode)
            var timesByPost = timesByKey[key]
            if (timesByPost == null) {
                timesByPost = PostVisibleTime()
                timesByKey.put(key, timesByPost)
            }
            var times = timesByPost[fullPostId]
            if (times == null) {
                times = ArrayList()
                timesByPost[fullPostId] = times
            }
            // Each call appends a value, so repeated views of the same post keep every duration,
            // in the order they were added.
            times.add(time)
        }

        fun toJsonObject(ref: String?, trackCode: String?, postId: String, times: ArrayList<Long>?): JSONObject {
            val json = JSONObject()
            json.put("ref", ref)
            json.put("post_id", postId)
            // Times are sent as a string holding a JSON array, for example "[300,1200]", rather
            // than as a nested array.
            json.put("times", JSONArray(times).toString())
            // The field is omitted for an empty track code, which is always the case for entries
            // added through addPostViewTime.
            if (!trackCode.isNullOrEmpty()) {
                json.put("track_code", trackCode)
            }
            return json
        }

        fun toJsonArray(): JSONArray {
            val array = JSONArray()
            for (key in timesByKey.keys) {
                val ref = key.first
                val trackCode = key.second
                val postIds = timesByKey[key]!!
                for (postId in postIds.keys) {
                    array.put(toJsonObject(ref, trackCode, postId, postIds[postId]))
                }
            }
            return array
        }

    }

    /**
     * androidx Pair compares first and second in equals and hashCode, so keys built from the same
     * strings find the same map entry.
     */
    private class TrackKey(first: String, second: String) : Pair<String, String>(first, second)

    /**
     * Maps each full post id to the list of durations recorded for it.
     */
    private class PostVisibleTime : HashMap<String, ArrayList<Long>>()

}
