/*
 * Drives FoldersPagerFragment in a Robolectric activity and reads the folder tabs straight from
 * its views. setUp gives the messenger UI an app context and a router whose openDialog does
 * nothing. openTabs adds a new fragment, runs the main looper and returns the row of tabs. A click
 * on a tab is written to FoldersSettings and read by the next fragment, so calling openTabs twice
 * in one test checks that the choice persists.
 */
package com.vk.folders.impl.pager

import android.app.Application
import android.graphics.Typeface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.vk.core.util.AppContextHolder
import com.vk.im.R
import com.vk.im.ui.ImUiSetup
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import xsna.FoldersAnalytics
import xsna.FoldersSettings
import xsna.ImFolders
import xsna.ImRouter

/**
 * The folders pager as a screen of its own: the folder tabs of the messenger's UI, the chosen one
 * kept in the folders settings, so a screen opened later starts on it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FoldersPagerFragmentTest {

    @Before
    fun setUp() {
        // Runs before each test so the UI setup and AppContextHolder exist before a fragment is
        // added.
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.context = app
        ImUiSetup.init(app, object : ImRouter {
            override fun openDialog(context: android.content.Context, dialogId: Long, title: String?) {}
        })
    }

    private fun openTabs(): ViewGroup {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = FoldersPagerFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // commitNow attaches the view, but tasks the fragment posts to the paused main looper run
        // only when it is idled, before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle()
        val container = fragment.requireView().findViewById<ViewGroup>(R.id.folders_pager_container)
        assertEquals(View.VISIBLE, container.visibility)
        // The container must be visible, and its first child is taken as the row of tabs; tabs()
        // then casts every child of that row to TextView.
        return container.getChildAt(0) as ViewGroup
    }

    private fun ViewGroup.tabs(): List<TextView> = (0 until childCount).map { getChildAt(it) as TextView }

    /**
     * single throws unless exactly one tab is selected, so this also checks that the selection is
     * exclusive.
     */
    private fun ViewGroup.selectedTitle(): String = tabs().single { it.isSelected }.text.toString()

    @Test
    fun tabsShowTheFoldersAndTheChosenOneIsKeptForTheNextScreen() {
        val tabs = openTabs()
        assertEquals(listOf("All chats", "Unread"), tabs.tabs().map { it.text.toString() })
        assertEquals("All chats", tabs.selectedTitle())
        // A tab with no typeface counts as NORMAL, so the selected tab needs a bold typeface set
        // on it.
        assertEquals(Typeface.BOLD, tabs.tabs()[0].typeface?.style ?: Typeface.NORMAL)
        // The pager reports its folder count to the analytics: two here, the same as the two tabs.
        assertEquals(2, FoldersAnalytics.get().lastFoldersCount)

        tabs.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Unread", tabs.selectedTitle())
        assertEquals(ImFolders.FOLDER_UNREAD, FoldersSettings.get().selectedFolderId)

        // A second, fresh fragment starts on the tab that the click above stored.
        assertEquals("Unread", openTabs().selectedTitle())
    }

    @Test
    fun aStoredFolderThatNoLongerExistsFallsBackToTheFirst() {
        // An id of no shown folder is stored; the pager then selects the first tab instead.
        FoldersSettings.get().selectedFolderId = 42L
        assertEquals("All chats", openTabs().selectedTitle())
    }
}
