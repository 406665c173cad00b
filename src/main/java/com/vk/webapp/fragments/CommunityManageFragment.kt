package com.vk.webapp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.id.UserId
import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys

/**
 * A community's management pages, the web app of the community: the page of the path that its
 * builder was given.
 */
class CommunityManageFragment : FragmentImpl() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return WebView(inflater.context).also { it.loadUrl(requireArguments().getString(KEY_URL).orEmpty()) }
    }

    companion object {
        private const val KEY_URL = "url"
        private const val HOST = "https://vk.com"

        /**
         * The management page of the community [groupId] at [path] (with its query) of the web app.
         */
        @JvmStatic
        fun createBuilder(groupId: UserId, path: String): Navigator {
            return Navigator(CommunityManageFragment::class.java).also {
                it.args.putParcelable(NavigatorKeys.USER_ID, groupId)
                it.args.putString(KEY_URL, HOST + path)
            }
        }
    }
}
