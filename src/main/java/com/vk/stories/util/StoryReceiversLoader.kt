package com.vk.stories.util

import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.dialogs.DialogsListGetCmd
import com.vk.lists.Paginator
import com.vk.stories.receivers.StoryReceiver
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Pages the user's chats (not channels) as story receivers and gives, for each page, all the
 * receivers loaded so far: the chats picked so far (read from [selection] at each load) first, then
 * the others whose title holds the query. Once a page comes back short, the paginator is told
 * there is no more.
 */
class StoryReceiversLoader(private val engine: ImEngine, private val selection: () -> Set<Int>) {
    private val known = HashMap<Int, StoryReceiver>()
    private val loaded = ArrayList<StoryReceiver>()
    private var exhausted = false

    fun reset() {
        loaded.clear()
        exhausted = false
    }

    fun load(query: String?, offset: Int, paginator: Paginator): Observable<List<StoryReceiver>> {
        val count = paginator.getPageSize()
        return engine.submitSingle(this, DialogsListGetCmd(offset, count)).toObservable()
            .map { dialogs ->
                synchronized(loaded) {
                    if (offset == 0) {
                        loaded.clear()
                    }
                    exhausted = dialogs.size < count
                    dialogs.filter { !it.isChannel }.forEach { dialog ->
                        val receiver = known.getOrPut(dialog.id.toInt()) { StoryReceiver(dialog.id.toInt(), dialog.title) }
                        if (receiver !in loaded) {
                            loaded.add(receiver)
                        }
                    }
                    val q = query.orEmpty().trim()
                    val selected = selection()
                    selected.mapNotNull { known[it] } + loaded.filter { it.getId() !in selected && (q.isEmpty() || it.title.contains(q, ignoreCase = true)) }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { paginator.setHasMore(!exhausted) }
    }
}
