/*
 * Base for items in a profile adapter. Each subclass supplies its item type and a holder factory,
 * while this class keeps shared per-item state: an enabled flag, top and bottom offsets, an
 * optional attachment and a position.
 */
package com.vk.profile.adapter

import android.os.Parcelable
import android.view.ViewGroup
import com.syvitix.android.media.Attachment2
import com.syvitix.android.ui.holder.ComponentHolder

abstract class BaseInfoItem {

    /**
     * This variant is for items that must also be Parcelable, so a subclass combines both
     * contracts.
     */
    abstract class ParcelableItem : BaseInfoItem(), Parcelable

    /**
     * Every item starts disabled, with zero offsets and position and no attachment, until a setter
     * changes them.
     */
    private var enabled: Boolean = false
    private var topOffset: Int = 0
    private var bottomOffset: Int = 0
    private var attachment: Attachment2? = null
    private var position: Int = 0

    abstract fun getItemType(): Int

    abstract fun createHolder(parent: ViewGroup): ComponentHolder<out BaseInfoItem>

    /**
     * Subclasses override these defaults of 0 and null when they need other values.
     */
    open fun getSpanCount() = 0

    open fun getTitle(spanCount: Int): String? = null

    open fun setPosition(position: Int) {
        this.position = position
    }

    open fun getPosition() = this.position

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setTopOffset(topOffset: Int) {
        this.topOffset = topOffset
    }

    fun getTopOffset() = topOffset

    fun setBottomOffset(bottomOffset: Int) {
        this.bottomOffset = bottomOffset
    }

    fun getBottomOffset() = bottomOffset

    fun setAttachment(attachment: Attachment2?) {
        this.attachment = attachment
    }

    fun getAttachment() = attachment
}
