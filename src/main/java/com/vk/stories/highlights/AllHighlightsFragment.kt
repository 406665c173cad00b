/*
 * Shows a vertical, paginated list of story highlights for one owner, or for a recommended set
 * passed in arguments, and lets a presenter drive its content and edit state. onCreate builds the
 * presenter from the arguments. onCreateView wires the list, the adapter and an ItemTouchHelper,
 * and onViewCreated hands the list to the presenter. The presenter calls back into showHighlights
 * and showEditMode. Edit mode swaps the toolbar actions and enables dragging, and each drag step
 * is passed to the presenter. The create and edit screens are opened for a result, and a
 * successful result shows a snackbar.
 */
package com.vk.stories.highlights

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapter.AllHighlightsAdapter
import adapter.HighlightHolder
import adapter.HighlightItem

import allhighlights.AllHighlightsPresenter
import allhighlights.AllHighlightsPresenterImpl
import allhighlights.AllHighlightsView

import analytics.NarrativePublishTracker

import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.snackbar.VkSnackbar
import com.vk.core.util.Screen
import com.vk.dto.common.id.UserId
import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.model.HighlightStoriesContainer
import com.vk.dto.stories.model.NarrativePublishEventType
import com.vk.lists.RecyclerPaginatedView
import com.vk.stat.scheme.SchemeStat.EventScreen
import com.vk.stat.scheme.SchemeStat.TypeStoryViewItem.ViewEntryPoint
import com.vk.stories.StoryViewDialog

import drawables.PlaceholderDrawable

import extensions.childIterator
import extensions.toArrayList

import ids.asString

import imagedrawable.RemoteImageDrawable

import com.vk.navigation.Navigator
import com.vk.navigation.NavigatorKeys

import stat.screenRef

import com.vk.im.R

import storyviewer.openStories

import theme.tintedDrawable

import util.lazyInit
import util.resString

class AllHighlightsFragment : BaseMvpFragment<AllHighlightsPresenter>(), AllHighlightsView {
    private lateinit var toolbar: Toolbar
    private lateinit var highlights: RecyclerPaginatedView

    /**
     * Used as the drag-direction flags in showEditMode: 3 is ItemTouchHelper.UP (1) or DOWN (2),
     * so rows drag vertically only.
     */
    private val spanCount = 3

    /**
     * Only forRecommended stores a title, so this is null for owner lists and onCreateView falls
     * back to a string resource.
     */
    private val title by lazyInit { requireArguments().getString(NavigatorKeys.TITLE) }
    /**
     * Both factories store REF; a launch without it throws here on first access.
     */
    private val ref by lazyInit { requireArguments().getString(NavigatorKeys.REF)!! }
    /**
     * Lazy because it needs the presenter, which exists only after onCreate; startDrag is handed
     * over so a row can start a drag itself.
     */
    private val adapter by lazyInit {
        AllHighlightsAdapter(presenter!!, itemTouchHelper::startDrag, ref)
    }

    /**
     * Starts with no drag or swipe directions; showEditMode switches drag on and off, and swipe is
     * never enabled, so onSwiped does nothing.
     */
    private val dragCallback = object : ItemTouchHelper.SimpleCallback(0, 0) {
        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Only highlight rows can swap places, so the Create row and the Footer stay fixed at
            // the ends.
            return current is HighlightHolder &&
                    target is HighlightHolder
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return if (viewHolder is HighlightHolder && target is HighlightHolder) {
                // Adapter positions are reduced by one to skip the leading Create row. For
                // example, dragging from position 1 to 3 asks the presenter to move highlight 0 to
                // index 2. Returning true accepts the move.
                presenter!!.moveHighlight(viewHolder.adapterPosition - 1, target.adapterPosition - 1)
                true
            } else false
        }
    }
    /**
     * Must come after dragCallback, because Kotlin initialises properties in declaration order and
     * the callback has to exist when passed here.
     */
    private val itemTouchHelper = ItemTouchHelper(dragCallback)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // With forOwner the recommended list is absent, and with forRecommended the owner id is
        // absent, so the presenter gets null for whichever is missing.
        presenter = AllHighlightsPresenterImpl(
            this,
            args.getParcelable(NavigatorKeys.OWNER_ID),
            args.getParcelableArrayList("recommended_highlights"),
            ref
        )
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_all_highlights, parent, false)
        toolbar = root.findViewById(R.id.toolbar)
        toolbar.title = title ?: resString(R.string.all_highlights_title)

        highlights = root.findViewById(R.id.highlights)
        // The presenter fills the list, so pull-to-refresh is turned off.
        highlights.setSwipeRefreshEnabled(false)

        highlights.setAdapter(adapter)
        with(highlights.recyclerView) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        }

        // Attached after the adapter and layout manager are set, so drags act on the configured
        // list.
        itemTouchHelper.attachToRecyclerView(highlights.recyclerView)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Done here rather than in onCreateView so the presenter gets a list whose view hierarchy
        // is complete.
        presenter!!.attachList(highlights)
    }

    override fun showEditMode(editMode: Boolean) {
        // Cleared on every call so toggling edit mode never stacks duplicate actions.
        toolbar.menu.clear()
        if (editMode) {
            toolbar.setNavigationIcon(tintedDrawable(R.drawable.ic_cancel, R.attr.header_tint))
            toolbar.setNavigationContentDescription(R.string.cancel_edit)
            // In edit mode, the navigation button cancels editing instead of leaving the screen.
            toolbar.setNavigationOnClickListener {
                presenter!!.setEditMode(false)
            }

            val item = toolbar.menu.add(R.string.save_changes)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            item.setIcon(tintedDrawable(R.drawable.ic_done, R.attr.header_tint))
            item.setOnMenuItemClickListener {
                presenter!!.saveChanges()
                return@setOnMenuItemClickListener true
            }
        } else {
            toolbar.setNavigationIcon(tintedDrawable(R.drawable.ic_back, R.attr.header_tint))
            toolbar.setNavigationContentDescription(R.string.back)
            toolbar.setNavigationOnClickListener {
                finish()
            }

            // The edit action appears only when the presenter allows editing.
            if (presenter!!.canEdit()) {
                val item = toolbar.menu.add(R.string.edit_highlights)
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                item.setIcon(tintedDrawable(R.drawable.ic_edit, R.attr.header_tint))
                item.setOnMenuItemClickListener {
                    // The change-list event is recorded before edit mode is entered.
                    NarrativePublishTracker.track(NarrativePublishEventType.CHANGE_LIST, ref)
                    presenter!!.setEditMode(true)
                    return@setOnMenuItemClickListener true
                }
            }
        }

        adapter.setEditing(editMode)
        // 3 allows up and down drags while editing, and 0 disables dragging outside edit mode.
        dragCallback.setDefaultDragDirs(if (editMode) spanCount else 0)
    }

    override fun showHighlights(highlights: List<Narrative>) {
        // An empty list closes the screen unless editing, so a user who removed every highlight
        // can still save or cancel. Execution continues and still sets the items.
        if (!adapter.isEditing() && highlights.isEmpty()) {
            finish()
        }

        // Capacity for the optional Create row, the highlights and the Footer. For example, 5
        // highlights with editing allowed gives 7 items, and without editing gives 6.
        val listSize = highlights.size + if (presenter!!.canEdit()) 2 else 1
        adapter.setItems(ArrayList<HighlightItem>(listSize).apply {
            if (presenter!!.canEdit()) add(HighlightItem.Create)
            addAll(highlights.map(HighlightItem::Highlight))
            // The Footer receives the highlight count.
            add(HighlightItem.Footer(highlights.size))
        })
    }

    override fun openEditHighlight(highlight: Narrative) {
        HighlightEditFragment.forEdit(highlight.ownerId, highlight.id, ref).startForResult(this, 8765)
    }

    override fun openCreateHighlight(ownerId: UserId) {
        HighlightEditFragment.forCreate(ownerId, ref = ref).startForResult(this, 8764)
    }

    override fun openHighlight(highlight: Narrative) {
        // The highlight id string is used both as the viewer ref and as the uniqueId that the
        // swipe-back callback later looks up.
        openStories(
            context = requireActivity(),
            containers = listOf(HighlightStoriesContainer(highlight)),
            ref = highlight.id.asString(),
            isLive = false,
            entry = ViewEntryPoint.NARRATIVE_SECTION,
            trackData = screenRef(EventScreen.NARRATIVES_LIST),
            swipeBackCallback = object : StoryViewDialog.SourceViewCallback {
                override fun findView(uniqueId: String): View? {
                    // Supplies the cover view for the point-to-fullscreen animation; it is null
                    // when that row is not currently on screen.
                    val item = findHighlight(uniqueId) ?: return null
                    return item.coverView
                }

                override fun scrollTo(uniqueId: String) {
                    // -1 means the highlight is not among the attached rows, so no scroll happens.
                    val positionToOpen = findHighlight(uniqueId)?.adapterPosition ?: -1
                    val layoutManager = (highlights.recyclerView.layoutManager as LinearLayoutManager?)
                    if (positionToOpen != -1 && layoutManager != null) {
                        // The row is placed 64dp below the list's top edge.
                        layoutManager.scrollToPositionWithOffset(positionToOpen, scrollOffset)
                    }
                }

                private fun findHighlight(uniqueId: String): HighlightHolder? {
                    // Searches only the child views currently attached to the RecyclerView, not
                    // the whole adapter data set.
                    return highlights.recyclerView.childIterator().asSequence()
                        .mapNotNull { highlights.recyclerView.getChildViewHolder(it) as? HighlightHolder }
                        .firstOrNull {
                            it.item.narrative.id.asString() == uniqueId
                        }
                }
            },
            inOutAnimation = StoryViewDialog.InOutAnimation.PointToFullScreen
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 8764: highlight created, 8765: highlight edited
        if ((requestCode == 8764 || requestCode == 8765) && resultCode == Activity.RESULT_OK && data != null) {
            val isCreated = requestCode == 8764

            // A successful result must carry the highlight, or this throws.
            val highlight = data.getParcelableExtra<Narrative>("RESULT_EXTRA_HIGHLIGHT")!!
            VkSnackbar.Builder(requireContext()).apply {
                // The icon is shown only when a 24dp cover URL exists.
                Narrative.coverUrl(highlight, Screen.dp(24))?.let { url ->
                    setIcon(RemoteImageDrawable(url, PlaceholderDrawable(context)))
                }
                if (isCreated) {
                    // The story count picks the plural form and also fills a placeholder, along
                    // with the title.
                    setMessage(resources.getQuantityString(
                        R.plurals.highlight_created,
                        highlight.stories.size,
                        highlight.stories.size,
                        highlight.title
                    ))
                } else {
                    setMessage(resources.getString(R.string.highlight_edited, highlight.title))
                }
            }.show()
        }
    }

    companion object {
        /**
         * Computed once when the class loads and shared by every instance.
         */
        private val scrollOffset = Screen.dp(64)

        @JvmStatic
        fun forOwner(ownerId: UserId, ref: EventScreen) = Navigator(AllHighlightsFragment::class.java, Bundle().apply {
            putParcelable(NavigatorKeys.OWNER_ID, ownerId)
            putString(NavigatorKeys.REF, screenRef(ref))
        }).setFullscreen(true)

        /**
         * Opens a fixed recommended list under the given title; no owner id is stored.
         */
        fun forRecommended(title: String, highlights: List<Narrative>, ref: EventScreen) = Navigator(AllHighlightsFragment::class.java, Bundle().apply {
            putString(NavigatorKeys.TITLE, title)
            putParcelableArrayList("recommended_highlights", highlights.toArrayList())
            putString(NavigatorKeys.REF, screenRef(ref))
        }).setFullscreen(true)
    }
}
