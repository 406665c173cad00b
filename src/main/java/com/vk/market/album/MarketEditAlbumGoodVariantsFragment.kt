/*
 * Lists a good's variants in an album edit flow and lets the user toggle which of them belong to
 * the album. GoodVariantsBuilder stores the good as Gson JSON together with a copy of the flow
 * entity. onViewCreated restores both, sets up the toolbar and calls reload, which leads to
 * loadData fetching every variant in one request. Each tap toggles the variant's id in allItemIds
 * and its entry in diffSelectionGoodsCache. Back, toolbar navigation or the done item return the
 * edited entity as the result.
 */
package com.vk.market.album

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.vk.api.generated.market.dto.MarketGetByIdResponseDto
import com.vk.api.sdk.exceptions.VKApiExecutionException
import com.vk.dto.common.Good
import com.vk.ecomm.common.album.GoodAlbumEditFlowEntity
import com.vk.internal.api.GsonHolder
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import com.syvitix.android.fragments.VKRecyclerFragment
import common.ApiCallback
import common.ApiCalls
import common.GoodMapper
import common.GoodVariantsAdapter
import com.vk.im.R.id as Ids
import com.vk.im.R.layout as Layouts
import common.MarketServiceProvider
import com.vk.im.R.menu as Menus
import common.ToolbarExt

class MarketEditAlbumGoodVariantsFragment :
    VKRecyclerFragment<Good>(Layouts.fragment_market_edit_album_good_variants, 24) {

    /**
     * Created with the fragment, so createAdapter and loadData work on the same instance.
     */
    private val adapter = GoodVariantsAdapter(GoodTapListener(), AllGoodsPredicate)

    private var good: Good? = null

    private var albumEntity: GoodAlbumEditFlowEntity? = null

    /**
     * page and count go unused: one request names every variant of good, so an owner 5 with
     * variants 10 and 11 sends 5_10 and 5_11.
     */
    override fun loadData(page: Int, count: Int) {
        // Variants are requested as "ownerId_itemId"
        val request = MarketServiceProvider.get()
            .marketGetById(
                goodIds = good!!.variants.map { "${good!!.ownerId}_${it.itemId}" }
            )
        currentRequest = ApiCalls.toObservable(request)
            .subscribeWith(
                object : ApiCallback<MarketGetByIdResponseDto>() {
                    override fun onApiError(e: VKApiExecutionException) = this@MarketEditAlbumGoodVariantsFragment.onError(e)
                    override fun onResponse(response: MarketGetByIdResponseDto) {
                        val items = GoodMapper.fromDtos(response.items)
                        // Items are set together with the current allItemIds, the same collection
                        // that taps change.
                        adapter.setItems(items, albumEntity!!.allItemIds)
                        onDataLoaded(items, items.size > response.count)
                    }
                }
            )
    }

    override fun createAdapter() = adapter

    override fun onBackPressed(): Boolean {
        finishWithResult()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both must be loaded before setupToolbar and reload, since the toolbar title and loadData
        // dereference them with !!.
        good = loadGood()
        albumEntity = loadAlbumEntity()

        setupToolbar()

        reload()

    }

    private fun loadAlbumEntity(): GoodAlbumEditFlowEntity? {
        return requireArguments().getParcelable(NavigatorKeys.GOOD_ALBUM_EDIT_FLOW)
    }

    private fun loadGood() =
        GsonHolder.instance.gson().fromJson(requireArguments().getString(NavigatorKeys.GOOD), Good::class.java)

    private fun setupToolbar() {
        getToolbarView()?.let { toolbar ->
            toolbar.title = good!!.title

            ToolbarExt.setNavigationClick(toolbar, this@MarketEditAlbumGoodVariantsFragment) {
                activity?.onBackPressed()
            }

            toolbar.inflateMenu(Menus.market_edit_album_good_variants)

            // Only the done item is consumed and finishes the screen; any other item returns
            // false.
            toolbar.setOnMenuItemClickListener { item ->
                val consumed = item.itemId == Ids.done
                if (consumed) finishWithResult()
                consumed
            }
        }
    }

    private fun finishWithResult() {
        val intent = Intent()
        intent.putExtra(NavigatorKeys.GOOD_ALBUM_EDIT_FLOW, albumEntity)
        // -1 is Activity.RESULT_OK, and the intent carries the entity, with every toggle made
        // here, under the key it arrived in.
        closeWithResult(-1, intent)
    }

    private fun onGoodClicked(good: Good) {
        // remove returns false when the id was absent. A first tap on id 7 adds it and caches the
        // good, and a second tap removes the id and the cached good.
        if (!albumEntity!!.allItemIds.remove(good.id)) {
            albumEntity!!.allItemIds.add(good.id)
            albumEntity!!.diffSelectionGoodsCache.add(good)
        } else {
            albumEntity!!.diffSelectionGoodsCache.remove(good)
        }
        adapter.updateItem(good, albumEntity!!.allItemIds)
    }

    class GoodVariantsBuilder(good: Good, entity: GoodAlbumEditFlowEntity) :
        Navigator(MarketEditAlbumGoodVariantsFragment::class.java) {

        init {
            args.putString(NavigatorKeys.GOOD, GsonHolder.instance.gson().toJson(good))
            // copy() gives this screen an entity object separate from the caller's.
            args.putParcelable(NavigatorKeys.GOOD_ALBUM_EDIT_FLOW, entity.copy())
        }
    }

    // Every variant is shown as selectable
    private object AllGoodsPredicate : (Good) -> Boolean {
        override fun invoke(good: Good) = true
    }

    private inner class GoodTapListener : (Good) -> Unit {
        override fun invoke(good: Good) = onGoodClicked(good)
    }
}
