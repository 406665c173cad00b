/*
 * Runs as one daemon thread whose only state between passes is poll, the server, key and ts to
 * wait with; null means a fresh server is asked for. Each pass builds a check URL with
 * QueueUrlBuilder and reads it blocking. An empty update list just advances ts. A non-empty one
 * syncs the history from the pts stored under KEY_PTS and then announces each distinct dialog. Any
 * exception is logged, drops poll and waits RETRY_MS before the next try.
 */
package com.vk.im.engine.internal.longpoll

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiResponseParser
import com.vk.im.engine.events.OnDialogsChangedEvent
import com.vk.im.engine.internal.api_commands.etc.QueueUrlBuilder
import com.vk.im.engine.internal.longpoll.polling_tasks.messages.TaskLongPollHistoryMessagesImpl
import com.vk.im.engine.models.queue.QueueParam
import com.vk.log.L
import org.json.JSONObject
import xsna.CancellationChecker
import xsna.ImEnvironment
import xsna.LongPollResult
import xsna.LongPollState
import java.net.URL

/**
 * The engine's long poll while it runs: it asks for the long-poll server
 * ("messages.getLongPollServer"), waits there for events (a_check) and, on events, syncs the
 * history from the stored pts through [TaskLongPollHistoryMessagesImpl], then tells the observers
 * which dialogs changed. [cancel] ends it.
 */
class LongPollLoop(private val env: ImEnvironment) : Thread("im-long-poll"), CancellationChecker {

    /**
     * Written by cancel on another thread and read by run, hence volatile.
     */
    @Volatile
    private var cancelled = false

    init {
        isDaemon = true
    }

    /**
     * The loop hands itself to the history task as its cancellation checker, so the task can ask
     * whether cancel was called.
     */
    override fun isCancelled(): Boolean = cancelled

    fun cancel() {
        cancelled = true
        // The interrupt wakes the retry sleep, whose InterruptedException breaks the loop.
        interrupt()
    }

    override fun run() {
        var poll: LongPollResult.Synced? = null
        while (!cancelled) {
            try {
                val current = poll ?: requestServer()
                val state = current.state as LongPollState.History
                val url = QueueUrlBuilder.buildUrl(
                    "http://${current.server}", QueueUrlBuilder.Action.CHECK, env.currentMember(),
                    listOf(QueueParam(current.key, state.ts.toString())), WAIT_MS
                )
                val answer = JSONObject(URL(url).readText())
                val updates = answer.optJSONArray("updates")
                // With updates, the fourth element of each is read as a dialog id and collected
                // into a set, so three updates in dialog 5 send one event, after the sync.
                poll = when {
                    // On cancel, or on an answer without an updates array, poll is dropped so the
                    // next pass asks for a new server; an empty array keeps server and key and
                    // moves only ts.
                    cancelled || updates == null -> null
                    updates.length() == 0 -> current.copy(state = state.copy(ts = answer.getLong("ts")))
                    else -> sync(answer.getLong("ts")).also {
                        (0 until updates.length()).mapTo(HashSet()) { updates.getJSONArray(it).optLong(3) }
                            .forEach { env.sendEvent(this, OnDialogsChangedEvent(this, it)) }
                    }
                }
            } catch (e: Exception) {
                if (cancelled) break
                L.e(e, TAG, "long poll failed")
                poll = null
                try {
                    sleep(RETRY_MS)
                } catch (e: InterruptedException) {
                    break
                }
            }
        }
    }

    /** The server, key and ts to wait with; a first start keeps the server's pts as its own. */
    private fun requestServer(): LongPollResult.Synced {
        val call = ApiMethodCall.Builder().method("messages.getLongPollServer").param("need_pts", 1).param("lp_version", 10).build()
        val jo = env.apiManager().execute(call, object : VKApiResponseParser<JSONObject> {
            override fun parse(response: String): JSONObject = JSONObject(response).getJSONObject("response")
        })
        // Seeded only when nothing is stored, so a restart resumes syncing from the stored pts
        // rather than from the server's current one.
        if (env.storage().getValue(KEY_PTS) == null) {
            env.storage().putValue(KEY_PTS, jo.getLong("pts").toString())
        }
        return LongPollResult.Synced(LongPollState.History(jo.getLong("ts"), jo.getLong("pts")), jo.getString("key"), jo.getString("server"))
    }

    private fun sync(ts: Long): LongPollResult.Synced {
        // requestServer seeds this key before any sync of the loop; a missing value throws and is
        // handled like any other failure.
        val pts = env.storage().getValue(KEY_PTS)!!.toLong()
        val synced = TaskLongPollHistoryMessagesImpl(TAG, this).execute(env, LongPollState.History(ts, pts)) as LongPollResult.Synced
        // Saving the new pts makes the next sync start where this one ended.
        env.storage().putValue(KEY_PTS, (synced.state as LongPollState.History).pts.toString())
        return synced
    }

    companion object {
        /** The storage's key of the last pts synced. */
        const val KEY_PTS = "long_poll_pts"
        private const val TAG = "LongPollLoop"
        private const val WAIT_MS = 25_000L
        private const val RETRY_MS = 3_000L
    }
}
