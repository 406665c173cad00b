/*
 * Shows one tab per folder above the dialogs list and keeps the user's choice of folder. Feature
 * holds State. It takes folder lists from ImFolders and reports each list's size to the
 * performance callback. It turns a Wish (a tab tap coming from TabsView) into a saved and selected
 * id. Every state becomes a ShowFolder effect for the dialogs list. A ScrollToTop action from the
 * host becomes News, and then DialogsListEffect.ScrollToTop.
 */
package com.vk.folders.impl.pager

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.vk.im.R
import com.vk.im.mvicomponent.BaseFeature
import com.vk.im.mvicomponent.MviComponent
import com.vk.im.mvicomponent.MviView
import com.vk.im.engine.ImEngine
import xsna.ComponentEffect
import xsna.FoldersAnalytics
import xsna.FoldersUiDependencies
import xsna.ComponentState
import xsna.DialogsListEffect
import xsna.FoldersPerformanceCallback
import xsna.FoldersSettings
import xsna.ImEngineProvider
import xsna.ImFeatureFlags
import xsna.ImFolders
import xsna.ImRouter

/**
 * The folder tabs above the dialogs list. The chosen folder is kept in the settings and handed to
 * the list; a scroll-to-top request goes on to the list of the shown folder.
 */
class FoldersPagerComponent(
    host: Fragment,
    private val folders: ImFolders,
    private val router: ImRouter,
    private val featureFlags: ImFeatureFlags,
    private val engineProvider: ImEngineProvider,
    private val settings: FoldersSettings,
    private val performanceCallback: FoldersPerformanceCallback
) : MviComponent<FoldersPagerComponent.State, FoldersPagerComponent.Wish, FoldersPagerComponent.News, FoldersPagerAction,
    FoldersPagerComponent.Feature, FoldersPagerComponent.State, FoldersPagerComponent.TabsView>(host) {

    /**
     * The pager as a screen of its own builds it: the folders come from the folders UI and the
     * folders' loading goes to the analytics.
     */
    constructor(
        host: Fragment,
        engine: ImEngine,
        navigator: ImRouter,
        uiDependencies: FoldersUiDependencies,
        analytics: FoldersAnalytics,
        experiments: ImFeatureFlags,
        settings: FoldersSettings
    ) : this(host, uiDependencies.getFolders(), navigator, experiments, ImEngineProvider.get(), settings, analytics)

    /**
     * selectedId may name a folder that is not in the list. selected then falls back to the first
     * folder, and it is null only while the list is empty. For example, folders [5, 9] with
     * selectedId 7 give folder 5.
     */
    data class State(val folders: List<ImFolders.Folder>, val selectedId: Long) : ComponentState {
        val selected: ImFolders.Folder?
            get() = folders.firstOrNull { it.id == selectedId } ?: folders.firstOrNull()
    }

    class Wish(val folderId: Long)

    sealed class News {
        object ScrollToTop : News()
    }

    /**
     * Starts with the id saved in settings and an empty list, so selected stays null until the
     * first folders arrive.
     */
    inner class Feature : BaseFeature<State, Wish, News, FoldersPagerAction>(State(emptyList(), settings.selectedFolderId)) {
        init {
            // Each emission replaces the whole list but keeps selectedId. The size is reported on
            // every emission, not only on the first one.
            folders.observeFolders().bindSubscribe { list ->
                updateState { it.copy(folders = list) }
                performanceCallback.onFoldersLoaded(list.size)
            }
        }

        override fun accept(wish: Wish) {
            // A tap on an id that is not in the current list is ignored, so settings only store
            // ids of listed folders.
            if (state.folders.none { it.id == wish.folderId }) return
            settings.selectedFolderId = wish.folderId
            updateState { it.copy(selectedId = wish.folderId) }
        }

        override fun onAction(action: FoldersPagerAction) {
            when (action) {
                FoldersPagerAction.ScrollToTop -> emitNews(News.ScrollToTop)
            }
        }
    }

    /**
     * One tab a folder; the chosen one is bold. Only shown when there is more than one folder.
     */
    class TabsView(private val container: ViewGroup) : MviView<State, Wish> {
        override var wishListener: ((Wish) -> Unit)? = null
        private val row = LinearLayout(container.context).apply { orientation = LinearLayout.HORIZONTAL }

        init {
            container.addView(row)
        }

        override fun render(state: State) {
            // Each render rebuilds all tabs from scratch instead of updating the existing ones.
            row.removeAllViews()
            // One folder or none hides the whole container. The row is still rebuilt so it matches
            // the state.
            container.visibility = if (state.folders.size > 1) View.VISIBLE else View.GONE
            val selected = state.selected
            for (folder in state.folders) {
                val tab = TextView(container.context)
                tab.text = folder.title
                // Compares with selected, fallback included, so the first folder shows bold when
                // the saved id is not in the list.
                tab.isSelected = folder == selected
                tab.setTypeface(null, if (tab.isSelected) Typeface.BOLD else Typeface.NORMAL)
                // Until wishListener is set, taps do nothing.
                tab.setOnClickListener { wishListener?.invoke(Wish(folder.id)) }
                row.addView(tab)
            }
        }

        override fun destroy() {
            container.removeView(row)
        }
    }

    override fun createFeature() = Feature()

    /**
     * Throws if the root has no folders_pager_container.
     */
    override fun createView(root: View) = TabsView(root.findViewById<ViewGroup>(R.id.folders_pager_container)!!)

    override fun mapState(state: State) = state

    /**
     * Actions of any other type map to null.
     */
    override fun mapAction(action: Any): FoldersPagerAction? = action as? FoldersPagerAction

    override fun mapNews(news: News): List<ComponentEffect> = when (news) {
        News.ScrollToTop -> listOf(DialogsListEffect.ScrollToTop)
    }

    /**
     * Emits ShowFolder for every state, including states where only the list changed. It emits
     * nothing while there are no folders.
     */
    override fun mapStateEffects(state: State): List<ComponentEffect> {
        val selected = state.selected ?: return emptyList()
        return listOf(DialogsListEffect.ShowFolder(selected))
    }
}
