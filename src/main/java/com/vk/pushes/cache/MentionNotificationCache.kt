/*
 * Keeps a stored list of mention notifications for each cache key, saved through StatsTracker
 * under "push_mention_<cacheKey>". Every public operation loads the whole list, builds a new list
 * and writes all of it back. These operations run on the computation scheduler.
 * MentionNotificationInfoList is the stored form, and NotificationInfo is the form handed back to
 * callers.
 */
package com.vk.pushes.cache

import com.vk.core.serialize.Serializer
import com.vk.pushes.dto.MentionNotificationInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import storage.StatsTracker
import com.vk.core.concurrent.AppExecutors

/**
 * Кеш уведомлений об упоминаниях.
 *
 * Хранится по ключу "push_mention_<cacheKey>".
 */
object MentionNotificationCache {

    data class NotificationInfo(val notificationId: Int, val notificationTagId: String?)

    /**
     * Добавить mention-уведомление в кеш.
     *
     * @param cacheKey      ключ кеша
     * @param msgVkId       vkId сообщения-упоминания
     * @param notificationId    ID Android уведомления
     * @param notificationTagId тег Android уведомления
     */
    fun addMention(cacheKey: Int, msgVkId: Int, notificationId: Int, notificationTagId: String?): Completable {
        return loadMentionList(cacheKey)
            .flatMapCompletable { mentions ->
                Completable.fromAction {
                    // Appends without checking msgVkId, so the same message can be listed twice. A
                    // null tag is stored through orEmpty.
                    val updated = MentionNotificationInfoList(
                        mentions.mentions + MentionNotificationInfo(msgVkId, notificationId, notificationTagId.orEmpty())
                    )
                    saveMentionList(cacheKey, updated)
                }
            }
            .subscribeOn(AppExecutors.computationScheduler)
    }

    /**
     * Удалить mention-уведомление по vkId сообщения.
     * Возвращает NotificationInfo удалённого уведомления,
     * или пустой Maybe, если такого уведомления нет в кеше.
     */
    fun removeMention(cacheKey: Int, msgVkId: Int): Maybe<NotificationInfo> {
        return loadMentionList(cacheKey)
            .flatMapMaybe { list ->
                Maybe.fromCallable<MentionNotificationInfo> { list.mentions.find { it.msgVkId == msgVkId } }
                    .flatMap { found ->
                        val updated = MentionNotificationInfoList(list.mentions - found)
                        saveMentionList(cacheKey, updated)
                        Maybe.just(found)
                    }
            }
            .map { NotificationInfo(it.notificationId, it.notificationTagId) }
            .subscribeOn(AppExecutors.computationScheduler)
    }

    /**
     * Извлечь (удалить) все mention-уведомления с msgVkId <= lastInBatch.
     * Возвращает список NotificationInfo удалённых уведомлений.
     */
    fun extractMentions(cacheKey: Int, lastInBatch: Int): Single<List<NotificationInfo>> {
        return loadMentionList(cacheKey)
            .map { list ->
                val (toDismiss, toKeep) = list.mentions.partition { it.msgVkId <= lastInBatch }
                // When nothing qualifies, the stored list is not rewritten.
                if (toDismiss.isEmpty()) {
                    emptyList()
                } else {
                    saveMentionList(cacheKey, MentionNotificationInfoList(toKeep))
                    toDismiss.map { NotificationInfo(it.notificationId, it.notificationTagId) }
                }
            }
            .subscribeOn(AppExecutors.computationScheduler)
    }

    /**
     * Any load error becomes EMPTY, so a missing or unreadable entry behaves as no mentions, and
     * the next add starts a new list.
     */
    fun loadMentionList(cacheKey: Int): Single<MentionNotificationInfoList> = StatsTracker.getSingle<MentionNotificationInfoList>("push_mention_$cacheKey")
            .onErrorReturnItem(MentionNotificationInfoList.EMPTY)

    fun saveMentionList(cacheKey: Int, items: MentionNotificationInfoList) {
        StatsTracker.put("push_mention_$cacheKey", items)
    }

    data class MentionNotificationInfoList(val mentions: List<MentionNotificationInfo>) : Serializer.StreamParcelableAdapter() {

        override fun serializeTo(s: Serializer) {
            // The order of writeList here must match readList in the CREATOR below.
            s.writeList(mentions)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<MentionNotificationInfoList> {
                // A null list from readList becomes an empty list.
                override fun createFromSerializer(s: Serializer) = MentionNotificationInfoList(s.readList(MentionNotificationInfo.CREATOR).orEmpty())

                override fun newArray(size: Int) = arrayOfNulls<MentionNotificationInfoList>(size)
            }

            val EMPTY = MentionNotificationInfoList(emptyList())
        }
    }
}
