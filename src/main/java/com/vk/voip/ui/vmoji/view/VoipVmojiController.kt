/*
 * Sends the sheet's clicks to the feature it was given. A pick first shows a toast naming the
 * avatar, or its id when it has no name, and then sends Select. After release, every click does
 * nothing.
 */
package com.vk.voip.ui.vmoji.view

import android.content.Context
import android.widget.Toast
import com.vk.im.R
import com.vk.voip.ui.vmoji.feature.VoipVmojiEvent
import com.vk.voip.ui.vmoji.feature.VoipVmojiFeature
import com.vk.voip.ui.vmoji.feature.VoipVmojiItem

/** Hands the sheet's clicks to its feature and tells the user what the pick did; none once released. */
class VoipVmojiController(private val context: Context, feature: VoipVmojiFeature) {
    /**
     * Nullable so that release can drop the feature.
     */
    private var feature: VoipVmojiFeature? = feature

    fun onItemClick(item: VoipVmojiItem) {
        // Read once, so the rest of the method uses one value.
        val feature = feature ?: return
        val text = when (item) {
            VoipVmojiItem.Off -> context.getString(R.string.voip_vmoji_turned_off)
            is VoipVmojiItem.Avatar -> context.getString(R.string.voip_vmoji_turned_on, item.avatar.name ?: item.avatar.id)
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        feature.dispatch(VoipVmojiEvent.Select(item))
    }

    fun onRetryClick() {
        feature?.dispatch(VoipVmojiEvent.Retry)
    }

    fun release() {
        feature = null
    }
}
