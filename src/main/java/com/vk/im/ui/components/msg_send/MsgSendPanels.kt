/*
 * Builds the emoji and sticker keyboards as plain views when asked and puts them into one
 * container, so only one panel exists at a time. show first tears down the current panel through
 * hide, which also disposes the pending pack load. Building the sticker panel starts that load,
 * and its result fills the navigation strip and the sticker grid together. The strip and the grid
 * are linked by pack ids: a pack picked in the strip scrolls the grid to the first sticker whose
 * productId matches.
 */
package com.vk.im.ui.components.msg_send

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.api.vmoji.VmojiGetAvatars
import com.vk.attachpicker.stickers.StickerSelectorView.StickerItem
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.stickers.StickerStockItem
import com.vk.dto.stickers.VmojiAvatar
import com.vk.emoji.EmojiGenerated
import com.vk.im.engine.models.Image
import com.vk.im.engine.models.attaches.AttachSticker
import com.vk.im.ui.R
import com.vk.imageloader.ImageLoader
import com.vk.stickers.StickersKeyboardAdapter
import com.vk.stickers.StickersRecyclerView
import com.vk.stickers.keyboard.navigation.KeyboardNavigationAdapter
import com.vk.stickers.keyboard.navigation.KeyboardNavigationButton
import com.vk.stickers.settings.StickerSettingsRouter
import common.KeyboardNavigationData
import common.KeyboardNavigationStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import xsna.KeyboardPanel
import android.support.v7.widget.RecyclerView as StickersList

/**
 * The send bar's own keyboards, shown in [container] in the system keyboard's place: the emoji list,
 * whose tapped emoji goes into [editText], and the sticker keyboard: the user's packs (store.getProducts)
 * in the navigation strip over their stickers; a tapped sticker goes to [onSticker]. The strip's settings
 * open the sticker settings, and its vmoji button, shown when the user has a vmoji (vmoji.getAvatars), the
 * vmoji's character screen.
 */
class MsgSendPanels(
    private val container: ViewGroup,
    private val editText: EditText,
    private val onSticker: (AttachSticker) -> Unit
) {
    private val context = container.context
    /**
     * The sticker panel's pending packs and avatars load; hide disposes it, so a result does not
     * reach a panel already removed.
     */
    private var loading: Disposable? = null
    /**
     * The first vmoji avatar of the last load, or null; the strip's VMOJI_CREATE button opens it
     * and does nothing while it is null.
     */
    private var vmoji: VmojiAvatar? = null

    /** The pack the sticker keyboard shows first when it opens; 0 for none. */
    var pack = 0

    /**
     * Any panel other than STICKERS, null included, shows the emoji list; the panel is built anew
     * on each call, so its scroll position is not kept.
     */
    fun show(panel: KeyboardPanel?) {
        hide()
        container.addView(if (panel == KeyboardPanel.STICKERS) stickers() else emoji())
        container.visibility = View.VISIBLE
    }

    /**
     * With nothing shown it only hides the empty container, so show can call it first every time.
     */
    fun hide() {
        loading?.dispose()
        container.removeAllViews()
        container.visibility = View.GONE
    }

    private fun emoji(): View {
        // All emoji groups flattened into one list in group order; grid positions index this list
        // directly.
        val emojis = EmojiGenerated.EMOJI_GROUPS.flatMap { it.asList() }
        return RecyclerView(context).apply {
            id = R.id.vkim_msg_send_emoji_list
            // Eight emoji per row.
            layoutManager = GridLayoutManager(context, 8)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(TextView(parent.context).apply { textSize = 24f }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val emoji = emojis[position]
                    (holder.itemView as TextView).text = emoji
                    holder.itemView.setOnClickListener {
                        val text = editText.text
                        // Replaces the selection, or inserts at the cursor when start equals end;
                        // maxOf turns the -1 a field reports without a selection into 0, so the
                        // emoji then goes at the start.
                        text.replace(maxOf(editText.selectionStart, 0), maxOf(editText.selectionEnd, 0), emoji)
                    }
                }

                override fun getItemCount() = emojis.size
            }
        }
    }

    /**
     * A 40dp navigation strip over a grid that takes the remaining height; the load that fills
     * both starts before the view is returned.
     */
    private fun stickers(): View {
        val strip = RecyclerView(context).apply {
            id = R.id.vkim_msg_send_stickers_strip
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        val grid = StickersRecyclerView(context).apply { id = R.id.vkim_msg_send_stickers_list }
        val stickers = StickersAdapter()
        grid.adapter = stickers
        val navigation = KeyboardNavigationAdapter(context, strip, Viewed, object : KeyboardNavigationAdapter.KeyboardNavigationListener {
            // A pack tapped in the strip scrolls the grid to that pack's first sticker, or to the
            // top when none of its stickers is loaded.
            override fun onSelectionRequested(id: Int) = grid.scrollToPosition(stickers.positionOf(id))

            override fun onNeedUpdate() = Unit

            override fun onOwnerStickersRequested(ownerId: UserId, id: Long) = Unit

            // EMOJI goes through show, which removes this panel and disposes its load before the
            // emoji list appears.
            override fun onButtonClick(tabId: KeyboardNavigationButton) = when (tabId) {
                KeyboardNavigationButton.EMOJI -> show(KeyboardPanel.EMOJI)
                KeyboardNavigationButton.SETTINGS -> StickerSettingsRouter(context).openStickersSettings()
                KeyboardNavigationButton.VMOJI_CREATE -> vmoji?.let { StickerSettingsRouter(context).openVmojiAvatar(it) } ?: Unit
                else -> Unit
            }
        })
        strip.adapter = navigation
        // A failing avatars call yields an empty list, so firstOrNull gives null: no vmoji button,
        // and the packs still load.
        val avatars = VmojiGetAvatars().toUiObservable().onErrorReturnItem(emptyList())
        // Avatars are asked for only after the packs arrive, and both reach the subscriber as one
        // pair; the subscription is kept in loading so hide can dispose it. A failed packs request
        // leaves the grid empty and the strip without data.
        loading = PacksRequest().toUiObservable().flatMap { packs -> avatars.map { packs to it.firstOrNull() } }
            .subscribe({ (packs, avatar) ->
                vmoji = avatar
                // The strip lists the packs in server order and shows the vmoji button only when
                // an avatar came back.
                navigation.setData(KeyboardNavigationData(stickerPacks = packs.map { it.first }, canCreateVmoji = avatar != null))
                stickers.setPacks(packs)
                // pack is read when the result arrives, so a value set before the panel opened
                // applies; e.g. pack = 12 scrolls to the first sticker with productId 12, or to
                // position 0 when none matches.
                if (pack != 0) grid.scrollToPosition(stickers.positionOf(pack))
            }, { stickers.setPacks(emptyList()) })
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(strip, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(40)))
            addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    /** The stickers of every pack, in the packs' order; a pack's id is its group. */
    private inner class StickersAdapter : StickersKeyboardAdapter<StickersList.ViewHolder>() {
        /**
         * The stickers of all packs in one flat list, pack after pack.
         */
        private val items = ArrayList<StickerItem>()

        /**
         * Replaces the whole list and redraws every row.
         */
        fun setPacks(packs: List<Pair<StickerStockItem, List<StickerItem>>>) {
            items.clear()
            packs.forEach { items.addAll(it.second) }
            notifyDataSetChanged()
        }

        /**
         * indexOfFirst gives -1 when no sticker belongs to the pack, and maxOf maps that to 0, so
         * an unknown pack scrolls to the top.
         */
        fun positionOf(packId: Int) = maxOf(items.indexOfFirst { it.productId == packId }, 0)

        /**
         * Each row's group is its pack id, so consecutive stickers of one pack share a group; e.g.
         * productIds 5, 5, 7 make two groups.
         */
        override fun getGroupAt(position: Int) = items[position].productId

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickersList.ViewHolder =
            object : StickersList.ViewHolder(ImageView(parent.context).apply {
                // Each sticker cell is as wide as its column and 80dp high, the image scaled to
                // fit inside.
                layoutParams = StickersList.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Screen.dp(80))
                scaleType = ImageView.ScaleType.FIT_CENTER
            }) {}

        override fun onBindViewHolder(holder: StickersList.ViewHolder, position: Int) {
            val item = items[position]
            val image = holder.itemView as ImageView
            image.contentDescription = item.id.toString()
            // A cached bitmap shows at once; without one the view is set to null first, so a
            // recycled row drops the previous sticker's image.
            image.setImageBitmap(item.imageUrl?.let { ImageLoader.getCached(it) })
            // Only when nothing is cached is the image loaded on the io scheduler and set on the
            // main thread; a failed load leaves the cell empty.
            if (item.imageUrl != null && ImageLoader.getCached(item.imageUrl) == null) {
                ImageLoader.load(Uri.parse(item.imageUrl)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({ image.setImageBitmap(it) }, { image.setImageBitmap(null) })
            }
            image.setOnClickListener {
                // The tapped sticker becomes an AttachSticker with its id, its pack, and its one
                // image when it has a url; onSticker decides what follows.
                onSticker(AttachSticker().also { it.id = item.id; it.packId = item.productId; it.imageList = listOfNotNull(item.imageUrl).map { url -> Image(url) } })
            }
        }
    }

    /** The user's sticker packs with their stickers. */
    class PacksRequest : ApiRequest<List<Pair<StickerStockItem, List<StickerItem>>>>("store.getProducts") {
        /**
         * Purchased sticker products, extended; parse reads a stickers array from each item.
         */
        init {
            param("type", "stickers")
            param("filters", "purchased")
            param("extended", 1)
        }

        /**
         * response.items becomes one pair per pack, (id, title) and its stickers; title is
         * optional, while a missing id or stickers array throws JSONException and fails the whole
         * request.
         */
        override fun parse(r: JSONObject): List<Pair<StickerStockItem, List<StickerItem>>> {
            val items = r.getJSONObject("response").getJSONArray("items")
            return (0 until items.length()).map { items.getJSONObject(it) }.map { pack ->
                val stickers = pack.getJSONArray("stickers")
                // Each sticker's JSON is given its pack's id under product_id before
                // StickerItem.parse reads it.
                StickerStockItem(pack.getInt("id"), pack.optString("title")) to
                    (0 until stickers.length()).map { StickerItem.parse(stickers.getJSONObject(it).put("product_id", pack.getInt("id"))) }
            }
        }
    }

    /** The packs are shown without a mark of new ones. */
    private object Viewed : KeyboardNavigationStore {
        /**
         * No pack is ever badged, and the selected pack is not stored between openings.
         */
        override fun shouldShowBadge(pack: StickerStockItem) = false

        override fun saveSelectedId(id: Int) = Unit
    }
}
