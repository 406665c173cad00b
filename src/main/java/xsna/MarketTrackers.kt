package xsna

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.common.Good
import com.vk.log.L
import com.vk.stat.scheme.CommonMarketStat.TypeRefSource

/** The market's view statistics. */
object MarketTrackers {

    fun get(): MarketTrackers = this

    /** Reports the tap on a good of a list, at its [position] there. */
    fun logItemRemoved(position: Int?, source: TypeRefSource) {
        L.d("market_item_click", source, position)
    }

    /** Opens [params]' good's page. */
    fun openGood(context: Context, params: GoodOpenParams) {
        val good = params.good
        open(context, "https://vk.com/product${good.ownerId.value}_${good.id}?ref=${params.source.name.lowercase()}")
    }

    fun openMarket(context: Context) {
        open(context, "https://vk.com/market")
    }

    private fun open(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    @JvmStatic
    fun create(fragment: Fragment, context: Context, queryProvider: SearchQueryProvider): GoodsViewTracker =
        GoodsViewTracker(fragment, context, queryProvider)

    /**
     * Counts the goods a list shows while its screen is resumed, each once for a query and source,
     * and reports each new view; the count starts again when the attached list is emptied.
     */
    class GoodsViewTracker(
        private val fragment: Fragment,
        @Suppress("unused") private val context: Context,
        private val queryProvider: SearchQueryProvider,
    ) {
        private val seen = HashSet<String>()

        fun attach(adapter: RecyclerView.Adapter<*>) {
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    if (adapter.itemCount == 0) seen.clear()
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    if (adapter.itemCount == 0) seen.clear()
                }
            })
        }

        /** Whether the view was new and reported. */
        fun onGoodShown(good: Good, source: TypeRefSource): Boolean {
            if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return false
            val key = "${queryProvider.getSearchQuery().orEmpty()}/$source/${good.ownerId.value}_${good.id}"
            if (!seen.add(key)) return false
            L.d("market_view", source, good.ownerId.value, good.id)
            return true
        }
    }
}
