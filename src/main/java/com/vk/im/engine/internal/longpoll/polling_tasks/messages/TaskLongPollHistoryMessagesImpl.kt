/*
 * Runs one long-poll history sync. It requests history from the stored pts, turns the response
 * into an ordered list of HistoryTask objects, fetches any users, dialogs or messages those tasks
 * reference but the response lacks, writes everything in one storage transaction, then emits
 * events and returns the new ts/pts. A "space" (incomplete history, or the force flag in config)
 * replaces the per-event tasks with a single marker task and ends in a SPACE cache invalidation
 * instead of per-change events. If resolving missing data loops or hits missing contacts and the
 * experiment allows it, the tasks are rebuilt as a space and resolution runs once more. The
 * checkpoint is polled between steps so a cancellation aborts the sync part way.
 */
package com.vk.im.engine.internal.longpoll.polling_tasks.messages

import android.os.SystemClock

import com.vk.core.apps.BuildInfo
import com.vk.im.engine.events.OnCacheInvalidateEvent
import com.vk.im.engine.internal.longpoll.MissedLoader
import com.vk.im.engine.internal.longpoll.MissedLoaderContactsNotFoundException
import com.vk.im.engine.internal.longpoll.tasks.MsgsEditTaskHistoryImpl
import com.vk.im.engine.internal.longpoll.tasks.MsgsSpaceMarkerTaskImpl
import com.vk.im.engine.models.messages.Msg
import com.vk.im.engine.reporters.performance.LongPollExpiredReporter
import com.vk.im.engine.reporters.performance.LongPollHistoryReporter
import com.vk.metrics.eventtracking.ErrorTracker

import xsna.CancellationChecker
import xsna.DebugToast
import xsna.DialogExtrasStorageTask
import xsna.FoldersChatsTaskHistoryMessagesImpl
import xsna.FoldersTaskHistoryMessagesImpl
import xsna.GroupsStorageTask
import xsna.HistoryChanges
import xsna.HistoryRequest
import xsna.HistoryTask
import xsna.ImEnvironment
import xsna.LongPollInfo
import xsna.LongPollLog
import xsna.LongPollMetaHolder
import xsna.LongPollResult
import xsna.LongPollServiceHistoryTaskImpl
import xsna.LongPollState
import xsna.LongPollStatistics
import xsna.MissedInfo
import xsna.OnLongPollHistoryEvent
import xsna.PinnedTasksImpl
import xsna.PollDataHistoryTaskImpl
import xsna.PolledEventTaskFactory
import xsna.StorySettingsTaskImpl
import xsna.TaskLongPollHistoryMessages
import xsna.TraceIdProvider
import xsna.UsersStorageTask
import xsna.tagOf

/**
 * requestTag is sent as the request source. checkpoint.throwIfCancelled() is the only way a
 * running sync stops early; it throws and the exception leaves execute.
 */
class TaskLongPollHistoryMessagesImpl(
    private val requestTag: String,
    private val checkpoint: CancellationChecker
) : TaskLongPollHistoryMessages {

    /**
     * The input must be LongPollState.History; any other state makes the cast throw. The result
     * carries the response's new ts, pts, key and server, so the next poll continues from there.
     */
    override fun execute(env: ImEnvironment, input: LongPollState): LongPollResult {
        val history = input as LongPollState.History
        LongPollLog.d("Start LongPollHistory pts = ${history.pts()} time= ${System.currentTimeMillis()}")
        // The trace id may be null. Then no spans are opened, but begin and finish are still
        // called with the null key.
        val profilerKey = TraceIdProvider.newTraceId()
        reporter(env).begin(LongPollHistoryReporter.Span.FULL_SYNC, profilerKey)

        // Request
        val requestReporter = reporter(env)
        // Each step below repeats this pattern: with a trace id it is wrapped in start/end spans,
        // without one it runs bare. Both branches must stay identical in behaviour.
        val historyResponse = if (profilerKey != null) {
            requestReporter.startSpan(LongPollHistoryReporter.Span.REQUEST, profilerKey, null)
            val response = requestHistory(env, history.pts())
            requestReporter.endSpan(LongPollHistoryReporter.Span.REQUEST, profilerKey, null)
            response
        } else {
            requestHistory(env, history.pts())
        }
        LongPollMetaHolder.update(historyResponse.meta())

        // Data consistency check
        var hasSpaces = if (!historyResponse.isComplete()) {
            reporter(env).onHistoryGap(profilerKey)
            true
        } else {
            env.config.isForceSpaces()
        }

        // Build tasks
        val buildReporter = reporter(env)
        var tasks = if (profilerKey != null) {
            buildReporter.startSpan(LongPollHistoryReporter.Span.BUILD_TASKS, profilerKey, null)
            val built = buildTasks(
                env = env,
                response = historyResponse,
                hasSpace = hasSpaces
            )
            buildReporter.endSpan(LongPollHistoryReporter.Span.BUILD_TASKS, profilerKey, null)
            built
        } else {
            buildTasks(
                env = env,
                response = historyResponse,
                hasSpace = hasSpaces
            )
        }
        // Cancellation is checked before statistics are written or any task is prepared.
        checkpoint.throwIfCancelled()

        // Statistics receive hasSpaces as it stands now; a later switch during recovery does not
        // update them.
        configureLpState(env, historyResponse.serverPts(), hasSpaces)
        val prepareReporter = reporter(env)
        if (profilerKey != null) {
            prepareReporter.startSpan(LongPollHistoryReporter.Span.PREPARE_TASKS, profilerKey, null)
            prepareTasks(tasks)
            prepareReporter.endSpan(LongPollHistoryReporter.Span.PREPARE_TASKS, profilerKey, null)
        } else {
            prepareTasks(tasks)
        }

        // Load requests
        val missedReporter = reporter(env)
        // A recoverable failure, with the experiment on, is logged and the tasks are rebuilt with
        // hasSpace = true: the marker replaces the per-event tasks, but the edit, pinned and other
        // tasks are still built. They are prepared again and the missing data is resolved again. A
        // second failure is not caught. Any other throwable, including cancellation, is rethrown
        // by getOrThrow.
        val lpInfo = if (profilerKey != null) {
            missedReporter.startSpan(LongPollHistoryReporter.Span.MISSED_TOTAL, profilerKey, null)
            val info = kotlin.runCatching {
                buildLpInfo(tasks, env, historyResponse, profilerKey)
            }.recover { error ->
                if (isRecoverable(error) && env.experiments().isMissedRecoveryEnabled()) {
                    ErrorTracker.logException(error)
                    if (BuildInfo.isDebug()) {
                        DebugToast.show(error.message, true)
                    }
                    tasks = buildTasks(
                        env = env,
                        response = historyResponse,
                        hasSpace = true
                    )
                    checkpoint.throwIfCancelled()
                    prepareTasks(tasks)
                    val recovered = buildLpInfo(tasks, env, historyResponse, profilerKey)
                    // Setting this makes notifyEnvironment emit the SPACE invalidation instead of
                    // per-change events.
                    hasSpaces = true
                    recovered
                } else {
                    throw error
                }
            }.getOrThrow()
            missedReporter.endSpan(LongPollHistoryReporter.Span.MISSED_TOTAL, profilerKey, null)
            info
        } else {
            // Same recovery path as above, without the MISSED_TOTAL span.
            kotlin.runCatching {
                buildLpInfo(tasks, env, historyResponse, profilerKey)
            }.recover { error ->
                if (isRecoverable(error) && env.experiments().isMissedRecoveryEnabled()) {
                    ErrorTracker.logException(error)
                    if (BuildInfo.isDebug()) {
                        DebugToast.show(error.message, true)
                    }
                    tasks = buildTasks(
                        env = env,
                        response = historyResponse,
                        hasSpace = true
                    )
                    checkpoint.throwIfCancelled()
                    prepareTasks(tasks)
                    val recovered = buildLpInfo(tasks, env, historyResponse, profilerKey)
                    hasSpaces = true
                    recovered
                } else {
                    throw error
                }
            }.getOrThrow()
        }

        // Sync
        val syncReporter = reporter(env)
        // lpInfo must be complete here, since the tasks write it into storage.
        val changes = if (profilerKey != null) {
            syncReporter.startSpan(LongPollHistoryReporter.Span.SYNC_CHANGES, profilerKey, null)
            val synced = syncChanges(env, tasks, lpInfo)
            syncReporter.endSpan(LongPollHistoryReporter.Span.SYNC_CHANGES, profilerKey, null)
            synced
        } else {
            syncChanges(env, tasks, lpInfo)
        }

        // Notify
        val notifyReporter = reporter(env)
        // Runs only after the transaction, so listeners see data that is already stored.
        if (profilerKey != null) {
            notifyReporter.startSpan(LongPollHistoryReporter.Span.NOTIFY_ENVIRONMENT, profilerKey, null)
            notifyEnvironment(env, historyResponse, changes, hasSpaces)
            notifyReporter.endSpan(LongPollHistoryReporter.Span.NOTIFY_ENVIRONMENT, profilerKey, null)
        } else {
            notifyEnvironment(env, historyResponse, changes, hasSpaces)
        }
        LongPollLog.d("Stop LongPollHistory hasSpaces $hasSpaces pts = ${historyResponse.newPts()} time= ${System.currentTimeMillis()}")
        val outputInfo: LongPollResult = LongPollResult.Synced(
            LongPollState.History(
                ts = historyResponse.newTs(),
                pts = historyResponse.newPts()
            ),
            historyResponse.key(),
            historyResponse.server()
        )
        reporter(env).finish(LongPollHistoryReporter.Span.FULL_SYNC, profilerKey)
        return outputInfo
    }

    /**
     * Builds the tasks in a fixed order: the marker or one task per polled event, then edit, poll
     * data, pinned, story settings and service tasks. Folder chats and folders are added last,
     * only when the response has them. Example: 3 polled events and no folders give 3 + 5 = 8
     * tasks; the same response in space mode gives 1 + 5 = 6.
     */
    private fun buildTasks(
        env: ImEnvironment,
        response: HistoryRequest.Response,
        hasSpace: Boolean
    ): List<HistoryTask> {
        val tasks = mutableListOf<HistoryTask>()
        if (hasSpace) {
            // In space mode the polled events are not turned into tasks at all; this single task
            // stands in for them.
            tasks.add(MsgsSpaceMarkerTaskImpl(env, LongPollExpiredReporter.Reason.LONG_POLL_HISTORY))
        } else {
            response.polledEvents().mapTo(tasks) { polledEvent ->
                PolledEventTaskFactory.create(polledEvent, env)
            }
        }
        // Edit data is applied whether or not there is a space; attachPayloads is always null
        // here.
        with(response.editInfo()) {
            tasks.add(
                MsgsEditTaskHistoryImpl(
                    env = env,
                    msgsIds = msgsIds(),
                    payloads = payloads(),
                    attachPayloads = null,
                    nestedMsgs = nestedMsgs(),
                    events = events(),
                    msgsById = msgsById(),
                    atts = atts(),
                    reactions = reactions(),
                    hiddenMsgIds = hiddenMsgIds()
                )
            )
        }
        tasks.add(
            PollDataHistoryTaskImpl(
                env = env,
                data = response.editInfo().pollData()
            )
        )
        tasks.add(
            PinnedTasksImpl(
                env = env,
                response = response.pinned()
            )
        )
        tasks.add(
            StorySettingsTaskImpl(
                env = env,
                dto = response.storySettings()
            )
        )
        tasks.add(
            LongPollServiceHistoryTaskImpl(
                env = env,
                response = response.serviceData()
            )
        )
        val folderChats = response.folderChats()
        if (folderChats != null) {
            tasks.add(
                FoldersChatsTaskHistoryMessagesImpl(
                    folders = folderChats,
                    env = env
                )
            )
        }
        val folders = response.folders()
        if (folders != null) {
            tasks.add(
                FoldersTaskHistoryMessagesImpl(
                    dto = folders,
                    env = env
                )
            )
        }
        return tasks
    }

    /**
     * Every task writes into one shared HistoryChanges, in list order, so a later task can
     * overwrite or extend what an earlier one put there.
     */
    private fun collectChanges(tasks: List<HistoryTask>): HistoryChanges {
        val delta = HistoryChanges()
        tasks.onEach { task ->
            task.fillChanges(delta)
        }
        return delta
    }

    /**
     * Seeds a LongPollInfo with the entities the response already loaded. It then loops: collect
     * what the tasks still miss, stop when nothing is missing, otherwise load it through
     * MissedLoader and collect again. It throws if the same missing set comes back, because the
     * loader could not resolve it.
     */
    private fun buildLpInfo(
        tasks: List<HistoryTask>,
        env: ImEnvironment,
        result: HistoryRequest.Response,
        requestId: String?
    ): LongPollInfo {
        val perfFactory = env.internals().longPollStatistics()
        val missedInfo = MissedInfo()
        val info = LongPollInfo().apply {
            users() += result.loadedUsers()
            contacts() += result.loadedContacts()
            messages() += result.loadedMessages()
            // Indexes messages as dialogId to cnvMsgId to Msg. Example: messages with cnvMsgId 10
            // and 11 in dialog 5 give {5: {10: m10, 11: m11}}. A second message with the same
            // cnvMsgId in the same dialog replaces the first.
            messagesByDialog() += result.loadedMessages().values
                .groupingBy { it.dialogId() }
                .fold({ _, _ -> HashMap<Int, Msg>() }) { _, dialogMsgs, msg ->
                    dialogMsgs[msg.cnvMsgId()] = msg
                    dialogMsgs
                }
            result.loadedDialogs().forEach {
                dialogs()[it.id()] = it
            }
        }

        val missedLoader = MissedLoader(
            env.apiManager(),
            env.experiments(),
            env.accountInfo(),
            env.requestConfig(),
            false,
            requestId,
            reporter(env)
        )
        // Holds hashCode values of each missing set seen. Two different sets with equal hashes are
        // also treated as a repeat.
        val missedInfoSet = hashSetOf<Int>()
        while (true) {
            runTasks(tasks, perfFactory, info, missedInfo)
            if (missedInfo.isEmpty()) {
                perfFactory.onMissedLoaded()
                return info
            }
            // The same missed state twice means the loader could not resolve it
            if (!missedInfoSet.add(missedInfo.hashCode())) {
                reporter(env).onLoopDetected(requestId)
                throw LoopedMissedLoaderHistoryMessagesException(
                    "Fall in infinite loop due to fail of MissedLoader in TaskLongPollHistory. " +
                            "Missed info: $missedInfo"
                )
            }
            // Steps run in the order given by steps. After the CONVERSATIONS step the tasks
            // collect again against the newly loaded info, and the refreshed missedInfo is handed
            // back to the loader; other steps hand back null.
            missedLoader.load(missedInfo, info, steps) { step, loadedInfo ->
                checkpoint.throwIfCancelled()
                if (step == MissedLoader.Step.CONVERSATIONS) {
                    runTasks(tasks, perfFactory, loadedInfo, missedInfo)
                    missedInfo
                } else {
                    null
                }
            }
            // Marks that a load round ran, before the next collection pass.
            info.setMissedLoaded(true)
        }
    }

    /**
     * Looked up from env on every call, not cached in a field.
     */
    private fun reporter(env: ImEnvironment): LongPollHistoryReporter {
        return env.internals().reporters().longPollHistoryReporter()
    }

    /**
     * Only these two exception types lead to the space-mode retry in execute.
     */
    private fun isRecoverable(e: Throwable): Boolean {
        return e is LoopedMissedLoaderHistoryMessagesException || e is MissedLoaderContactsNotFoundException
    }

    /**
     * Thrown by buildLpInfo when a missing set repeats; isRecoverable treats it as recoverable.
     */
    class LoopedMissedLoaderHistoryMessagesException(message: String) : Exception(message)

    companion object {
        /**
         * Keep-params counts sent with the history request; the experiment flag picks between
         * them.
         */
        private const val LONGPOLL_KEEP_PARAMS_SMALL_COUNT = 14
        private const val LONGPOLL_KEEP_PARAMS_LARGE_COUNT = 15
        private val tag = tagOf(TaskLongPollHistoryMessages)
        /**
         * false sorts before true, so only MESSAGES moves to the end. sortedWith is stable, so the
         * rest keep their declared order, e.g. [A, MESSAGES, B] becomes [A, B, MESSAGES]. It is
         * computed once, on first use.
         */
        private val steps: Array<MissedLoader.Step> by lazy {
            // Messages step goes last, the rest keep their order
            MissedLoader.Step.values().sortedWith(compareBy { it == MissedLoader.Step.MESSAGES }).toTypedArray()
        }
    }

    /**
     * Requests up to 1000 events and 200 messages from pts, without waiting for the network.
     * submit blocks and returns the response, and the statistics calls bracket it.
     */
    private fun requestHistory(env: ImEnvironment, pts: Long): HistoryRequest.Response {
        val longPollStatistics = env.internals().longPollStatistics()
        val params = HistoryRequest.Builder()
            .fromPts(pts)
            .eventsLimit(1000)
            .msgsLimit(200)
            .config(env.requestConfig())
            .account(env.accountInfo())
            .device(env.deviceInfo())
            .source(requestTag)
            .awaitNetwork(false)
            .keepParamsCount(if (env.experiments().isExtendedKeepParams()) LONGPOLL_KEEP_PARAMS_LARGE_COUNT else LONGPOLL_KEEP_PARAMS_SMALL_COUNT).build()
        longPollStatistics.onRequestStarted()
        val result = env.apiManager().submit(params)
        longPollStatistics.onRequestFinished()
        return result
    }

    /**
     * OnLongPollHistoryEvent is always emitted first. After that, space mode emits one SPACE
     * invalidation and no per-change events; otherwise it emits each change event, then a
     * COMPLICATED_DB_CHANGE invalidation.
     */
    private fun notifyEnvironment(env: ImEnvironment, result: HistoryRequest.Response, changes: HistoryChanges, hasSpace: Boolean) {
        env.emit(env, OnLongPollHistoryEvent(result.polledEvents(), changes.toUpdateInfo(env, tag), true))
        if (hasSpace) {
            env.emit(
                env,
                OnCacheInvalidateEvent(tag, OnCacheInvalidateEvent.Reason.SPACE)
            )
        } else {
            env.emitAll(env, changes.toEvents(tag))
            env.emit(
                env,
                OnCacheInvalidateEvent(tag, OnCacheInvalidateEvent.Reason.COMPLICATED_DB_CHANGE)
            )
        }
    }

    /**
     * Cancellation is checked before each task, so a cancel stops between two prepare calls.
     */
    private fun prepareTasks(tasks: List<HistoryTask>) {
        tasks.forEach {
            checkpoint.throwIfCancelled()
            it.prepare()
        }
    }

    /**
     * Records the server pts, space mode and current storage counts of messages, chats, chunks and
     * cache entries, read before any task writes.
     */
    private fun configureLpState(env: ImEnvironment, pts: Long, hasSpace: Boolean) {
        val statistics = env.internals().longPollStatistics()
        statistics.setServerPts(pts)
        statistics.setHasSpaces(hasSpace)

        val storage = env.storage()
        val msgCount = storage.msgStorage().msgCount()
        val chatCount = storage.dialogsStorage().chatsMeta().chatCount()
        val chunkCount = storage.dialogsStorage().chatsMeta().chunkCount()
        val cacheCount = storage.cacheStorage().cacheCount()
        statistics.setMsgCount(msgCount)
        statistics.setChatCount(chatCount)
        statistics.setChunkCount(chunkCount)
        statistics.setCacheCount(cacheCount)
    }

    /**
     * The order matters: storage writes, then onSynced on each task, then the changes used for
     * events. The statistics are updated only after the changes are collected.
     */
    private fun syncChanges(
        env: ImEnvironment,
        tasks: List<HistoryTask>,
        lpInfo: LongPollInfo
    ): HistoryChanges {
        applyTasksInTransaction(env, tasks, lpInfo)
        tasks.onEach { task ->
            task.onSynced(lpInfo)
        }
        return collectChanges(tasks).also {
            env.internals().longPollStatistics().onChangesSynced()
        }
    }

    /**
     * Events are turned off for the whole transaction, so storage writes made by tasks do not emit
     * on their own. finally turns them back on even when a task throws or the sync is cancelled.
     * The shared user, dialog-extra and group data gathered in lpInfo is written after all tasks,
     * in that order, and each write is timed.
     */
    private fun applyTasksInTransaction(
        env: ImEnvironment,
        tasks: List<HistoryTask>,
        lpInfo: LongPollInfo
    ) {
        env.setEventsEnabled(false)
        try {
            env.storage().transaction {
                val s = env.internals().longPollStatistics()
                tasks.onEach { task ->
                    checkpoint.throwIfCancelled()
                    val elapsedTime = elapsedTimeOf()
                    task.applyToStorage(lpInfo)
                    s.onTaskApplied(task, elapsedTimeOf() - elapsedTime)
                }

                checkpoint.throwIfCancelled()
                UsersStorageTask(lpInfo.users(), env.currentMember()).let { task ->
                    val elapsedTime = elapsedTimeOf()
                    task.applyTo(env)
                    s.onTaskApplied(task, elapsedTimeOf() - elapsedTime)
                }

                checkpoint.throwIfCancelled()
                DialogExtrasStorageTask(lpInfo.dialogExtras()).let { task ->
                    val elapsedTime = elapsedTimeOf()
                    task.applyTo(env)
                    s.onTaskApplied(task, elapsedTimeOf() - elapsedTime)
                }

                checkpoint.throwIfCancelled()
                GroupsStorageTask(lpInfo.groups(), env.currentMember()).let { task ->
                    val elapsedTime = elapsedTimeOf()
                    task.applyTo(env)
                    s.onTaskApplied(task, elapsedTimeOf() - elapsedTime)
                }
            }
        } finally {
            env.setEventsEnabled(true)
        }
    }

    /**
     * A monotonic millisecond clock, so the durations are not affected by changes to wall-clock
     * time.
     */
    private fun elapsedTimeOf() = SystemClock.elapsedRealtime()

    /**
     * Clears missedInfo first, so each pass builds the missing set from scratch. Without that, the
     * empty check and the repeat detection in buildLpInfo would see stale entries.
     */
    private fun runTasks(
        tasks: List<HistoryTask>,
        perfFactory: LongPollStatistics,
        info: LongPollInfo,
        missedInfo: MissedInfo
    ) {
        missedInfo.clear()
        tasks.onEach { task ->
            checkpoint.throwIfCancelled()
            // The start time is captured before collectMissed, and the let measures the time that
            // call took for the statistics.
            elapsedTimeOf().also {
                task.collectMissed(info, missedInfo)
            }.let {
                perfFactory.onTaskCollected(task, elapsedTimeOf() - it)
            }
        }
    }

}
