/*
 * The working selection lives in the entity's allItemIds, which the check boxes edit in place, and
 * saved holds a snapshot of those ids from the first view creation. Control runs from onCreateView
 * to loadGoods and showGoods. The save menu item either creates a new album or sends the
 * difference between the selection and the snapshot. A result from the variants step swaps in the
 * entity it returns and rebuilds the list.
 */
package com.vk.market.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.vk.api.base.ApiErrors
import com.vk.api.base.ApiRequest
import com.vk.core.extensions.withProgressDialog
import com.vk.core.fragments.BaseLifecycleFragment
import com.vk.dto.common.Good
import com.vk.ecomm.common.album.GoodAlbumEditFlowEntity
import com.vk.extensions.setupBackNavigation
import com.vk.im.R
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys
import marketevents.AlbumUpdatedEvent
import marketevents.MarketEventBus
import org.json.JSONObject
import xsna.ApiMethods
import xsna.MarketApi

/**
 * The goods step of the album flow: lists the owner's goods (market.get) to tick the ones the new
 * album holds, then creates the album (market.addAlbum) and puts the ticked goods in it
 * (market.addToAlbum); the screen closes with RESULT_OK and the entity with the new album id, and the
 * finished step opens. A good with variants opens the variants step to tick them. Opened on an
 * existing album, it saves that album instead: the newly ticked goods join it (market.addToAlbum),
 * the unticked leave it (market.removeFromAlbum), and the album page is told (AlbumUpdatedEvent).
 */
class MarketEditAlbumGoodsFragment : BaseLifecycleFragment() {

    /**
     * Read from the arguments on each onCreateView and replaced by the variants step's result;
     * toggle changes its lists in place.
     */
    private lateinit var entity: GoodAlbumEditFlowEntity
    private lateinit var goodsList: LinearLayout
    /**
     * The ids the album held before this screen edited them; save diffs the current selection
     * against it.
     */
    private lateinit var saved: List<Long>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        entity = requireArguments().getParcelable(NavigatorKeys.GOOD_ALBUM_EDIT_FLOW)!!
        // Taken only once per fragment instance, so a recreated view keeps the first snapshot
        // instead of the edited selection.
        if (!::saved.isInitialized) saved = entity.allItemIds.toList()
        val view = inflater.inflate(R.layout.market_edit_album_goods, container, false)
        goodsList = view.findViewById(R.id.goods_list)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = entity.title
        toolbar.setupBackNavigation(this) { activity?.onBackPressed() }
        toolbar.inflateMenu(R.menu.market_edit_album_goods)
        // Only the save item is consumed; any other item returns false.
        toolbar.setOnMenuItemClickListener { item ->
            val consumed = item.itemId == R.id.menu_save
            if (consumed) save()
            consumed
        }
        loadGoods()
        return view
    }

    private fun loadGoods() {
        val request = object : ApiRequest<List<Good>>("market.get") {
            override fun parse(r: JSONObject): List<Good> {
                val items = r.getJSONObject("response").optJSONArray("items")
                // A response without an items array yields an empty list instead of an error.
                return (0 until (items?.length() ?: 0)).map { Good(items!!.getJSONObject(it), null) }
            }
        }.param("owner_id", entity.ownerId.value).param("count", 200)
        // The request asks for one page with count 200, and no further pages are fetched; errors
        // are shown through ApiErrors.
        addDisposable(request.toUiObservable().subscribe(::showGoods) { ApiErrors.show(context, it) })
    }

    private fun showGoods(goods: List<Good>) {
        goodsList.removeAllViews()
        for (good in goods) {
            val box = CheckBox(requireContext())
            box.text = good.title
            box.tag = good.id
            // Ticks goods already in the selection, so a reload after the variants step shows its
            // result.
            box.isChecked = good.id in entity.allItemIds
            // The listener is attached after isChecked is set, so building the list does not call
            // toggle.
            if (good.variants.isEmpty()) {
                box.setOnCheckedChangeListener { _, checked -> toggle(good, checked) }
            } else {
                // A good with variants has them ticked in the variants step, which hands the album back.
                box.setOnClickListener {
                    // Undoes the tick this click just made; only the variants step's result
                    // changes this good's selection.
                    box.isChecked = good.id in entity.allItemIds
                    MarketEditAlbumGoodVariantsFragment.GoodVariantsBuilder(good, entity).startForResult(this, REQUEST_VARIANTS)
                }
            }
            goodsList.addView(box)
        }
    }

    private fun toggle(good: Good, checked: Boolean) {
        if (checked) {
            // Keeps the id from being added twice.
            if (good.id !in entity.allItemIds) entity.allItemIds.add(good.id)
            entity.diffSelectionGoodsCache.add(good)
        } else {
            entity.allItemIds.remove(good.id)
            entity.diffSelectionGoodsCache.remove(good)
        }
    }

    private fun save() {
        // A null album id or -1 means no album exists yet, so saving creates one; an albumId of -1
        // goes to createAlbum.
        val albumId = entity.albumId?.takeIf { it != -1 } ?: return createAlbum()
        val api = MarketApi.create()
        // List differences over ids: with saved [1, 2, 3] and the selection [2, 3, 4], added is
        // [4] and removed is [1].
        val added = entity.allItemIds - saved
        val removed = saved - entity.allItemIds
        // Only a non-empty difference makes a call; with no change the list is empty, toList still
        // emits one empty list, and the event is posted and the screen closes.
        val calls = listOfNotNull(
            added.takeIf { it.isNotEmpty() }?.let { api.addToAlbum(entity.ownerId, it, listOf(albumId)) },
            removed.takeIf { it.isNotEmpty() }?.let { api.removeFromAlbum(entity.ownerId, it, listOf(albumId)) }
        )
        // concatMap runs the add call before the remove call, one at a time; an error in the first
        // skips the second, and toList makes success fire once.
        val flow = io.reactivex.Observable.fromIterable(calls).concatMap { ApiMethods.toRequest(it).toObservable() }
            .toList().toObservable().withProgressDialog(context)
        addDisposable(flow.subscribe({
            MarketEventBus.post(AlbumUpdatedEvent(albumId, entity.ownerId))
            finish()
        }, { ApiErrors.show(context, it) }))
    }

    private fun createAlbum() {
        val api = MarketApi.create()
        // Copied when the flow is built, so ticks made during the request do not change what it
        // sends.
        val ids = ArrayList(entity.allItemIds)
        // A photo id of 0 is sent as no photo.
        val flow = ApiMethods.toRequest(api.addAlbum(entity.ownerId, entity.title, entity.photo?.id?.takeIf { it != 0 }, entity.isMain, entity.isHidden))
            .toObservable()
            .flatMap { albumId ->
                if (ids.isEmpty()) {
                    // With nothing ticked the new album id passes straight through; otherwise map
                    // carries it past the addToAlbum call, so onCreated gets it either way.
                    io.reactivex.Observable.just(albumId)
                } else {
                    ApiMethods.toRequest(api.addToAlbum(entity.ownerId, ids, listOf(albumId))).toObservable().map { albumId }
                }
            }
            .withProgressDialog(context)
        addDisposable(flow.subscribe({ albumId -> onCreated(albumId) }, { ApiErrors.show(context, it) }))
    }

    private fun onCreated(albumId: Int) {
        // Built from the current fields plus the new album id and the selection's size.
        val created = entity.copy(
            entity.ownerId, entity.title, albumId, entity.photo, entity.allItemIds.size, entity.isMain,
            entity.isHidden, entity.allItemIds, entity.diffSelectionGoodsCache, entity.easypromoteUrl
        )
        // Read before finishing, so the finished step opens with the context the fragment still
        // had.
        val context = context
        finishWithResult(Activity.RESULT_OK, Intent().putExtra(NavigatorKeys.GOOD_ALBUM_EDIT_FLOW, created))
        MarketEditAlbumFinishedFragment.FinishedBuilder(created).open(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val album = data?.getParcelableExtra<GoodAlbumEditFlowEntity>(NavigatorKeys.GOOD_ALBUM_EDIT_FLOW)
        // Only a successful variants result carrying an entity replaces the state; anything else
        // goes to the base class.
        if (requestCode == REQUEST_VARIANTS && resultCode == Activity.RESULT_OK && album != null) {
            entity = album
            loadGoods()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    class EditAlbumGoodsBuilder(entity: GoodAlbumEditFlowEntity) : Navigator(MarketEditAlbumGoodsFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.GOOD_ALBUM_EDIT_FLOW, entity)
        }
    }

    private companion object {
        /**
         * Marks the variants step's result in onActivityResult.
         */
        const val REQUEST_VARIANTS = 5
    }
}
