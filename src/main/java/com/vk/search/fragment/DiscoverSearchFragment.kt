package com.vk.search.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vk.core.fragments.BaseFragment
import com.vk.core.view.search.VkSearchView
import com.vk.navigation.Navigator

/**
 * The discover section's search screen: its search field, focused on opening, with voice input
 * offered when the screen was opened for a voice search.
 */
class DiscoverSearchFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val searchView = VkSearchView(inflater.context)
        searchView.setVoiceInputEnabled(arguments?.getBoolean(KEY_VOICE_SEARCH, false) == true)
        searchView.setOnBackClickListener { finish() }
        searchView.focusWithDelay(FOCUS_DELAY_MS)
        return searchView
    }

    class Builder : Navigator(DiscoverSearchFragment::class.java) {
        fun withVoiceSearch(): Builder {
            args.putBoolean(KEY_VOICE_SEARCH, true)
            return this
        }

        fun start(activity: Activity?): Boolean = activity != null && open(activity)
    }

    companion object {
        const val KEY_VOICE_SEARCH = "voice_search"
        private const val FOCUS_DELAY_MS = 100L
    }
}
