/*
 * Shows one line of text naming the transfer's receiver, taken from the profile argument. The
 * Builder stores the uid and profile, and stores only whether a transfer method was given, not the
 * method itself.
 */
package com.syvitix.android.fragments.money

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.id.UserId
import com.vk.dto.money.MoneyTransferMethod
import com.vk.dto.user.UserProfile
import com.vk.navigation.Navigator
import profile.R

/** The money transfer to a user: who receives it. Payments stay unpaid here. */
class MoneyTransferPagerFragment : FragmentImpl() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without a profile argument the name is empty and the line shows just the formatted
        // message.
        val receiver = arguments?.getParcelable<UserProfile>(KEY_PROFILE)
        return TextView(inflater.context).apply {
            id = R.id.money_transfer_receiver
            text = getString(R.string.money_transfer_to, receiver?.fullName ?: "")
        }
    }

    class Builder : Navigator(MoneyTransferPagerFragment::class.java) {
        fun setUid(uid: UserId) = apply { args.putParcelable(KEY_UID, uid) }

        fun setUserProfile(profile: UserProfile) = apply { args.putParcelable(KEY_PROFILE, profile) }

        /** The methods are not carried: the transfer is never paid. */
        fun setMoneyTransferInfo(info: MoneyTransferMethod?) = apply { args.putBoolean(KEY_HAS_METHOD, info != null) }
    }

    companion object {
        private const val KEY_UID = "uid"
        private const val KEY_PROFILE = "profile"
        private const val KEY_HAS_METHOD = "has_method"
    }
}
