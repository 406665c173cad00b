package com.vk.ecomm.market.community.market.main.ui.view_pager.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiErrorHandler
import com.vk.dto.common.id.UserId
import com.vk.ecomm.market.community.market.main.ui.view_pager.fragment.feature.GoodsAction
import com.vk.ecomm.market.community.market.main.ui.view_pager.fragment.feature.GoodsFeature
import com.vk.extensions.setViewVisible
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.FragmentBuilder
import com.vk.stat.scheme.CommonMarketStat
import kotlinx.parcelize.Parcelize
import xsna.FeatureParams
import xsna.GoodsDependencies
import xsna.GoodsDepsFactory
import xsna.GoodsEffectHandler
import xsna.GoodsIdsReceiver
import xsna.GoodsViewState
import xsna.MarketAdapterFactory
import xsna.MarketIds
import xsna.MarketItemEvent
import xsna.MarketItemListener
import xsna.MarketLayouts
import xsna.PaginationDelegate
import xsna.PaginationEvent
import xsna.PaginationListener
import xsna.ViewConfig

/**
 * Passes itself to GoodsDepsFactory as the receiver of loaded ids.
 */
public class CommunityGoodsFragment() : MviImplFragment<GoodsFeature, GoodsViewState, GoodsAction>(), GoodsIdsReceiver {
    private val paginationListener = object : PaginationListener<PaginationEvent> {
        override fun onEvent(event: PaginationEvent) {
            // Only LoadNext becomes an action; every other pagination event is ignored.
            when (event) {
                is PaginationEvent.LoadNext -> dispatch(GoodsAction.LoadNext)
                else -> Unit
            }
        }
    }

    private val itemListener = object : MarketItemListener<MarketItemEvent> {
        override fun onEvent(event: MarketItemEvent) {
            when (event) {
                is MarketItemEvent.ItemClick -> {
                    dispatch(GoodsAction.Item.Open(event.item))
                }
                is MarketItemEvent.Album.Click -> {
                    dispatch(GoodsAction.Album.Open(event.id, event.title, event.count))
                }
                else -> Unit
            }
        }
    }

    private lateinit var helper: GoodsEffectHandler

    /**
     * Readable from outside; set only from the fragment arguments in createFeature.
     */
    var counter: Int? = null
        private set
    /**
     * Stays false until createFeature copies it from the arguments, so no count is reported before
     * then.
     */
    private var showCount: Boolean = false

    override fun getViewConfig(): ViewConfig = ViewConfig.Layout(MarketLayouts.goodsFragment)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = requireContext()
        helper = GoodsEffectHandler(
            context,
            GoodsDepsFactory.create(this, context, this),
        )
        dispatch(GoodsAction.Init)
    }

    override fun onBindFeature(viewModel: GoodsFeature) {
        viewModel.effects.observe(this) { effect ->
            helper.handle(effect)
        }
    }

    override fun onBindState(state: GoodsViewState, view: View) {
        val progress = view.findViewById<ProgressBar>(MarketIds.progressBar)
        val recyclerView = view.findViewById<RecyclerView>(MarketIds.recyclerView)
        // A new adapter is built on each bind, matching the freshly found RecyclerView.
        val adapter = MarketAdapterFactory().create(
            this,
            requireContext(),
            recyclerView,
            PaginationDelegate(paginationListener),
            itemListener,
            true,
        )
        observeState(state.loadingState) {
            progress.setViewVisible(true)
            // The list is hidden while loading and shown again only by a content state.
            recyclerView.setViewVisible(false)
        }
        observeState(state.errorState) { errorState ->
            observeValue(errorState.error) { e -> e?.let(ApiErrorHandler::handle) }
        }
        observeState(state.contentState) { contentState ->
            recyclerView.setViewVisible(true)
            progress.setViewVisible(false)
            observeValue(contentState.content) { content ->
                adapter
                    .setItems(content.items, content.loadState)
                // Reports the total goods count to the parent fragment
                if (showCount) {
                    // Sent again on every content update. The parent must listen under this same
                    // request key and read the count from the bundle key of the same name.
                    parentFragmentManager.setFragmentResult(
                        "provide_good_count_key",
                        bundleOf("provide_good_count_key" to content.totalCount),
                    )
                }
            }
        }
    }

    override fun createFeature(bundle: Bundle, params: FeatureParams): GoodsFeature {
        // Builder stores the arguments under the class's qualified name; without them this throws.
        val fragmentArgs = bundle.getParcelable<FragmentArgs>(FragmentArgs::class.qualifiedName)!!
        val feature = GoodsDependencies()
        counter = fragmentArgs.counter
        showCount = fragmentArgs.showCount
        return GoodsFeature(
            fragmentArgs.ownerId,
            fragmentArgs.counter,
            fragmentArgs.source,
            feature,
        )
    }

    /**
     * Forwards ids from the dependencies so the feature can act on them.
     */
    override fun onIdsLoaded(ids: List<Int>) {
        dispatch(GoodsAction.IdsLoaded(ids))
    }

    public class Builder(ownerId: UserId, counter: Int?, source: CommonMarketStat.TypeRefSource, showCount: Boolean) : FragmentBuilder(
        CommunityGoodsFragment::class.java,
    ) {
        init {
            args.putParcelable(
                FragmentArgs::class.qualifiedName,
                FragmentArgs(ownerId = ownerId, counter = counter, source = source, showCount = showCount),
            )
        }
    }

    @Parcelize
    data class FragmentArgs(
        val ownerId: UserId,
        val counter: Int?,
        val source: CommonMarketStat.TypeRefSource,
        val showCount: Boolean,
    ) : Parcelable
}
