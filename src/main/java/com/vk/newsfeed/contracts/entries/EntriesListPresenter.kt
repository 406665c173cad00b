package com.vk.newsfeed.contracts.entries

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.vk.lists.ListDataAdapter

/**
 * The logic of a screen that lists feed entries (EntriesListFragment): it loads the entries,
 * gives the list its adapter and follows the screen's lifecycle.
 */
interface EntriesListPresenter {
    fun onViewCreated(args: Bundle?)

    fun provideAdapter(): ListDataAdapter<*, *>

    fun onScrolled(dx: Int, dy: Int) {}

    fun onScrollStateChanged(newState: Int) {}

    fun scrollToTop()

    fun refresh()

    fun onNavigationClick(fragment: Fragment)

    fun onResume(fragment: Fragment) {}

    fun onPause(fragment: Fragment) {}

    fun onDestroyView() {}

    fun onDestroy() {}

    fun onConfigurationChanged(newConfig: Configuration) {}

    fun onInvalidated() {}

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onBackPressed(): Boolean = false
}
