/*
 * Each creator inflates the same tab layout through the shared base and, in bind, hands bindTab
 * the tab's text, its selected flag, whether to show the badge and what a tap does. Taps go to the
 * shared listener: fixed buttons report the button itself, pack tabs report a pack id through
 * onSelectionRequested, and the promo tab falls back to onNeedUpdate. The badge marks unviewed
 * content in sticker and vmoji pack tabs and a new gift in the folded vmoji tab; fixed buttons and
 * user-made pack tabs never show it.
 */
package com.vk.stickers.keyboard.navigation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.stickers.R
import common.KeyboardNavigationButtonItem
import common.KeyboardNavigationPromoItem
import common.KeyboardNavigationStickerPackItem
import common.KeyboardNavigationUgcPackItem
import common.KeyboardNavigationVmojiPacksItem
import common.TypedListAdapter

/** A tab of the strip: its title, its badge and its selection. */
abstract class NavigationViewCreator<I>(parent: ViewGroup) : TypedListAdapter.ViewCreator<I>(
    LayoutInflater.from(parent.context).inflate(R.layout.stickers_keyboard_navigation_item, parent, false)
) {
    protected val title: TextView = itemView.findViewById(R.id.navigation_title)!!
    private val badge: View = itemView.findViewById(R.id.navigation_badge)!!

    /**
     * Sets title, selection, badge and click handler on each call, so a reused view keeps none of
     * these from its previous item.
     */
    protected fun bindTab(text: CharSequence?, selected: Boolean, hasBadge: Boolean, onClick: () -> Unit) {
        title.text = text
        itemView.isSelected = selected
        // GONE rather than INVISIBLE, so a tab without a badge leaves no empty space for it.
        badge.visibility = if (hasBadge) View.VISIBLE else View.GONE
        itemView.setOnClickListener { onClick() }
    }
}

class ButtonViewCreator(parent: ViewGroup, private val listener: KeyboardNavigationAdapter.KeyboardNavigationListener) :
    NavigationViewCreator<KeyboardNavigationButtonItem>(parent) {
    override fun bind(item: KeyboardNavigationButtonItem) {
        // The button's title is a string resource id, resolved here through the view's context.
        bindTab(itemView.context.getString(item.button.title), item.selected, false) { listener.onButtonClick(item.button) }
    }
}

class StickerItemViewCreator(parent: ViewGroup, private val listener: KeyboardNavigationAdapter.KeyboardNavigationListener) :
    NavigationViewCreator<KeyboardNavigationStickerPackItem>(parent) {
    override fun bind(item: KeyboardNavigationStickerPackItem) {
        // A tap reports the item's id, not the pack object.
        bindTab(item.getPack().title, item.selected, item.hasNotViewed()) { listener.onSelectionRequested(item.id) }
    }
}

class VmojiPackViewCreator(parent: ViewGroup, private val listener: KeyboardNavigationAdapter.KeyboardNavigationListener) :
    NavigationViewCreator<KeyboardNavigationVmojiPackItem>(parent) {
    override fun bind(item: KeyboardNavigationVmojiPackItem) {
        // Selection comes from isSelected() here, unlike the other creators, which read the
        // selected property.
        bindTab(item.getPack().title, item.isSelected(), item.hasNotViewed()) { listener.onSelectionRequested(item.id) }
    }
}

/** The folded vmoji tab shows the pack in view; a tap asks for that pack. */
class StickerPackViewCreator(parent: ViewGroup, private val listener: KeyboardNavigationAdapter.KeyboardNavigationListener) :
    NavigationViewCreator<KeyboardNavigationVmojiPacksItem>(parent) {
    override fun bind(item: KeyboardNavigationVmojiPacksItem) {
        // A tap asks for the vmoji pack shown in the tab, by that pack's id rather than the
        // item's.
        bindTab(item.vmoji.title, item.selected, item.hasNewGift) { listener.onSelectionRequested(item.vmoji.id) }
        // Only this creator sets isEnabled; a disabled tab still shows its title and badge but
        // does not react to taps.
        itemView.isEnabled = item.isEnabled
    }
}

class UgcItemViewCreator(parent: ViewGroup, private val listener: KeyboardNavigationAdapter.KeyboardNavigationListener) :
    NavigationViewCreator<KeyboardNavigationUgcPackItem>(parent) {
    override fun bind(item: KeyboardNavigationUgcPackItem) {
        // User-made pack tabs never show a badge.
        bindTab(item.pack.title, item.selected, false) { listener.onSelectionRequested(item.id) }
    }
}

/** The promo tab opens the promoted pack; without one a tap asks the keyboard to reload. */
class PromoViewCreator(parent: ViewGroup, private val listener: KeyboardNavigationAdapter.KeyboardNavigationListener) :
    NavigationViewCreator<KeyboardNavigationPromoItem>(parent) {
    override fun bind(item: KeyboardNavigationPromoItem) {
        // Read once into a local so the tab's title and the tap use the same value; a null promo
        // leaves the title empty.
        val promo = item.promo
        bindTab(promo?.title, item.selected, false) {
            if (promo != null) listener.onSelectionRequested(promo.id) else listener.onNeedUpdate()
        }
    }
}
