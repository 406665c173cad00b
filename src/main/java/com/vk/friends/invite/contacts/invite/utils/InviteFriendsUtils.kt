package com.vk.friends.invite.contacts.invite.utils

import android.content.Context
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager
import java.util.Locale

/**
 * Formats the contacts of the invite page; the context is read when formatting, so a utility made
 * before the fragment is attached works once it is.
 */
class InviteFriendsUtils(private val contextProvider: () -> Context) {

    /**
     * The phone number as the user's country writes it (the network's country, else the locale's);
     * the number unchanged when it can't be formatted.
     */
    fun formatPhone(phone: String): String {
        val telephony = contextProvider().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val country = telephony?.networkCountryIso?.takeIf { it.isNotEmpty() } ?: Locale.getDefault().country
        return PhoneNumberUtils.formatNumber(phone, country.uppercase(Locale.ROOT)) ?: phone
    }

    /**
     * The first letters of the first two words of the name, shown in place of a photo.
     */
    fun initials(name: String): String =
        name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.first().uppercase() }
}
