/*
 * A bottom sheet for an unavailable music subscription. show packs a source string and an optional
 * placeholder image into the fragment's arguments. createPresenter reads them back under the same
 * keys to build the presenter, passing the activity, a task runner and the fragment itself.
 */
package com.vk.music.ui.subscription

import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle
import com.vk.core.dialogs.bottomsheet.modern.impl.CustomisableBottomSheetFragment
import com.vk.dto.common.Image
import shared.MusicDependencies
import shared.SubscriptionUnavailablePresenter

class SubscriptionUnavailableFragment : CustomisableBottomSheetFragment<SubscriptionUnavailablePresenter>() {

    override fun createPresenter(): SubscriptionUnavailablePresenter {
        // Fails fast if the fragment was created without arguments rather than through show.
        val args = arguments ?: throw IllegalStateException("Null arguments!")
        return SubscriptionUnavailablePresenter(
            requireActivity() as AppCompatActivity,
            args.getString("MUSIC_SUBSCRIPTION_POPUP_SOURCE").orEmpty(),
            MusicDependencies.Instance.taskRunner(),
            this,
            args.getParcelable<Image>("UNAVAILABLE_PLACEHOLDER")
        )
    }

    companion object {

        fun show(activity: AppCompatActivity, source: String, placeholder: Image?) {
            val fragment = SubscriptionUnavailableFragment().apply {
                arguments = Bundle().apply {
                    putString("MUSIC_SUBSCRIPTION_POPUP_SOURCE", source)
                    putParcelable("UNAVAILABLE_PLACEHOLDER", placeholder)
                }
            }
            // The fragment is shown under this fixed tag.
            CustomisableBottomSheetFragment.show(
                activity,
                fragment,
                "SubscriptionUnavailableFragment"
            )
        }
    }
}
