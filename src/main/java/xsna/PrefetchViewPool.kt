package xsna

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.Executor

/**
 * The feed's shared view pool, filled ahead of the scroll: [Config.maxPerType] caps each view
 * type, and [Config.prefetchTypes] get [Config.prefetchCount] cards made before they are needed.
 */
class PrefetchViewPool(private val config: Config) {
    class Config(
        val prefetchCount: Int,
        val minFree: Int,
        val maxPerType: Map<Int, Int>,
        val executor: Executor,
        val prefetchTypes: Set<Int>,
        val context: () -> Context,
    )

    private val pool = RecyclerView.RecycledViewPool()
    private val handler = Handler(Looper.getMainLooper())
    private var released = false

    init {
        config.maxPerType.forEach { (type, max) -> pool.setMaxRecycledViews(type, max) }
    }

    fun getPool(): RecyclerView.RecycledViewPool = pool

    /** Cards are made on the main thread, where views are built, a frame after the request. */
    fun prefetch() {
        handler.post {
            if (released) return@post
            for (type in config.prefetchTypes) {
                val missing = config.prefetchCount - pool.getRecycledViewCount(type)
                repeat(maxOf(missing, 0)) {
                    pool.putRecycledView(VideoFeedAdapter.createHolder(config.context()))
                }
            }
        }
    }

    fun release() {
        released = true
        handler.removeCallbacksAndMessages(null)
        pool.clear()
    }
}
