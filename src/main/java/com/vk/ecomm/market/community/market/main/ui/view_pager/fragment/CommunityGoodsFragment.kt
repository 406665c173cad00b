/*
 * Shows a community's goods list as an MVI fragment, optionally reporting the total count to its
 * parent. Builder packs the owner, counter, source and showCount into a Parcelable FragmentArgs.
 * createFeature unpacks it, keeps counter and showCount, and builds GoodsFeature. The pagination
 * and item listeners turn only a few event types directly into GoodsAction dispatches. Effects go
 * to GoodsEffectHandler, which is built with this fragment as a GoodsIdsReceiver, so loaded ids
 * return through onIdsLoaded as an IdsLoaded action.
 */
package com.vk.ecomm.market.community.market.main.ui.view_pager.fragment

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiErrors
import com.vk.dto.common.id.UserId
import com.vk.ecomm.market.community.market.main.ui.view_pager.fragment.feature.GoodsAction
import com.vk.ecomm.market.community.market.main.ui.view_pager.fragment.feature.GoodsFeature
import com.vk.extensions.setVisible
import com.vk.mvi.androidx.MviImplFragment
import com.vk.navigation.FragmentBuilder
import com.vk.stat.scheme.CommonMarketStat
import xsna.FeatureParams
import xsna.GoodsDependencies
import xsna.GoodsDepsFactory
import xsna.GoodsEffectHandler
import xsna.GoodsIdsReceiver
import xsna.GoodsViewState
import xsna.MarketAdapterFactory
import xsna.FragmentLayout
import xsna.MarketItemEvent
import xsna.MarketItemListener
import xsna.PaginationDelegate
import xsna.PaginationEvent
import xsna.PaginationListener
import xsna.R

public class CommunityGoodsFragment() : MviImplFragment<GoodsFeature, GoodsViewState, GoodsAction>(), GoodsIdsReceiver {
    /**
     * Only LoadNext produces an action; every other pagination event is ignored.
     */
    private val paginationListener = object : PaginationListener<PaginationEvent> {
        override fun onEvent(event: PaginationEvent) {
            when (event) {
                is PaginationEvent.LoadNext -> dispatch(GoodsAction.LoadNext)
                else -> Unit
            }
        }
    }

    /**
     * Item clicks open the item and album clicks open the album with its id, title and count; all
     * other item events are dropped.
     */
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
     * Publicly readable but set only in createFeature, from the arguments; it stays null before
     * that call or when the arguments carry no counter.
     */
    var counter: Int? = null
        private set
    /**
     * Remains false until createFeature copies it, so no count is reported before then.
     */
    private var showCount: Boolean = false

    override fun provideLayout(): FragmentLayout = FragmentLayout.Resource(R.layout.market_goods_fragment)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = requireContext()
        // The fragment itself and its context go to GoodsDepsFactory; helper must exist before
        // bindFeature forwards effects to it.
        helper = GoodsEffectHandler(
            context,
            GoodsDepsFactory.create(this, context, this),
        )
        // Dispatched only after helper is set.
        dispatch(GoodsAction.Init)
    }

    override fun bindFeature(viewModel: GoodsFeature) {
        viewModel.effects.observe(this) { effect ->
            helper.handle(effect)
        }
    }

    override fun bindViewState(state: GoodsViewState, view: View) {
        val progress = view.findViewById<ProgressBar>(R.id.market_goods_progress)
        val recyclerView = view.findViewById<RecyclerView>(R.id.market_goods_recycler)
        // A new adapter is created on every state render and wired to paginationListener and
        // itemListener.
        val adapter = MarketAdapterFactory().create(
            this,
            requireContext(),
            recyclerView,
            PaginationDelegate(paginationListener),
            itemListener,
            true,
        )
        // While loading, the list is hidden and the progress bar is shown; the content branch
        // reverses both.
        state.loadingState.renderState {
            progress.setVisible(true)
            recyclerView.setVisible(false)
        }
        state.errorState.renderState { errorState ->
            errorState.error.renderValue { e -> e?.let(ApiErrors::show) }
        }
        state.contentState.renderState { contentState ->
            recyclerView.setVisible(true)
            progress.setVisible(false)
            contentState.content.renderValue { content ->
                adapter
                    .setItems(content.items, content.loadState)
                // Reports the total goods count to the parent fragment
                if (showCount) {
                    // Sent on every content render while showCount is true. The parent listens
                    // under the same "provide_good_count_key" and reads totalCount from the bundle
                    // under that key.
                    parentFragmentManager.setFragmentResult(
                        "provide_good_count_key",
                        bundleOf("provide_good_count_key" to content.totalCount),
                    )
                }
            }
        }
    }

    override fun createFeature(bundle: Bundle, params: FeatureParams): GoodsFeature {
        // The key is FragmentArgs' qualified name, matching the one Builder uses; the !! throws if
        // the arguments are absent.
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
     * Forwards the ids that arrive through GoodsIdsReceiver into the feature as an action.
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

    data class FragmentArgs(
        val ownerId: UserId,
        val counter: Int?,
        val source: CommonMarketStat.TypeRefSource,
        val showCount: Boolean,
    ) : Parcelable {
        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one order without
         * the other corrupts every field that follows.
         */
        constructor(parcel: Parcel) : this(
            parcel.readParcelable(UserId::class.java.classLoader)!!,
            parcel.readValue(Int::class.java.classLoader) as Int?,
            CommonMarketStat.TypeRefSource.valueOf(parcel.readString()!!),
            parcel.readInt() != 0,
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(ownerId, flags)
            // writeValue lets a null counter round-trip as null, which readValue then casts back
            // to Int?.
            parcel.writeValue(counter)
            // The source is stored by enum name, so valueOf on read throws if that name no longer
            // matches a constant.
            parcel.writeString(source.name)
            // The Boolean is stored as 1 or 0 and read back as true for any nonzero value.
            parcel.writeInt(if (showCount) 1 else 0)
        }

        override fun describeContents(): Int = 0

        /**
         * Rebuilds FragmentArgs through the parcel constructor; newArray returns an array of the
         * given size filled with nulls.
         */
        companion object CREATOR : Parcelable.Creator<FragmentArgs> {
            override fun createFromParcel(parcel: Parcel): FragmentArgs = FragmentArgs(parcel)

            override fun newArray(size: Int): Array<FragmentArgs?> = arrayOfNulls(size)
        }
    }
}
