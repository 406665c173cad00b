/*
 * Shows the security page on the VK UI host for a given reason and can refuse back navigation. The
 * builder stores the page URL and a no-close flag in the arguments. onBackPressed reads that flag,
 * and onActivityResult closes the screen when REQUEST_CODE comes back with RESULT_OK.
 */
package com.vk.webapp.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.vk.webapp.VkUiFragment
import com.vk.navigation.marker.FragmentMarker
import com.vk.navigation.Navigator

class NeedChangePasswordFragmentLegacy : VkUiFragment(), FragmentMarker {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    override fun onBackPressed(): Boolean {
        // Elvis binds tighter than ||, so a true flag returns true without calling super, and a
        // missing flag counts as false.
        return arguments?.getBoolean(ARG_NO_CLOSE) ?: false || super.onBackPressed()
    }

    class NeedChangePasswordBuilder(reason: String?) : Navigator(
        NeedChangePasswordFragmentLegacy::class.java
    ) {
        init {
            args.putString(ARG_URL, buildSecurityUrl(reason))
            // Only the exact reason suspicious_login blocks closing; a null or any other reason
            // leaves the screen closable.
            args.putBoolean(ARG_NO_CLOSE, "suspicious_login" == reason)
        }
    }

    companion object SecurityUrls {
        private const val ARG_URL = "key_url"
        private const val ARG_NO_CLOSE = "key_no_close"

        private fun buildSecurityUrl(reason: String?): String {
            return Uri.Builder()
                .scheme("https")
                .authority(VkUiFragment.vkUiHost())
                .appendPath("security")
                .appendQueryParameter("security_issue", reason)
                .build()
                .toString()
        }

        const val REQUEST_CODE = 101
    }
}
