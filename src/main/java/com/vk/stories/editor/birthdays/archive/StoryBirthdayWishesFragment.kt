/*
 * Shows a paginated three-column grid of birthday-wish stories and opens a tapped one in the story
 * viewer. createNavigation packs the preloaded stories and their next_from cursor into the
 * arguments. onCreate turns them back into a VKList and hands it to the presenter along with the
 * stories data provider. onCreateView builds the toolbar and the grid, and createPaginator then
 * creates the adapter and attaches paginating to the list, so it relies on paginatedView already
 * being set. A tapped wish goes from the adapter to birthdayWishOnClick, which passes that one
 * story to the router with the tapped cell as the animation anchor.
 */
package com.vk.stories.editor.birthdays.archive

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import com.vk.core.fragments.BaseMvpFragment
import com.vk.core.util.Screen
import com.vk.dto.common.data.VKList
import com.vk.dto.stories.model.SimpleStoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.lists.ListDataSet
import com.vk.lists.Paginator
import com.vk.lists.RecyclerPaginatedView
import com.vk.im.R
import com.vk.navigation.Navigator
import com.vk.navigation.marker.FragmentMarker
import com.vk.stat.scheme.EventScreens
import com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen
import com.vk.stat.scheme.SchemeStat.TypeStoryViewItem.ViewEntryPoint
import com.vk.stories.editor.birthdays.archive.list.StoryArchiveLayoutManager
import com.vk.story.viewer.api.StoryViewerRouter
import xsna.BirthdayWishItem
import xsna.BirthdayWishesAdapter
import xsna.BirthdayWishesView
import xsna.ContextDrawables
import xsna.GridSpacingDecoration
import shared.ComponentHolders
import shared.Components
import shared.ListItem
import xsna.StoriesComponent
import xsna.StoryArchiveBridge
import xsna.StoryViewerComponent
import xsna.TextViewDrawables
import xsna.ToolbarStyles

class StoryBirthdayWishesFragment : BaseMvpFragment<StoryBirthdayWishesPresenter>(), BirthdayWishesView, FragmentMarker {
    /**
     * Resolved on first use, so the story viewer component is looked up only when a wish is first
     * opened, not when the fragment is built.
     */
    private val routerLazy = lazy {
        Components.get(ComponentHolders.from(this), StoryViewerComponent::class).storyViewerRouter()
    }
    private lateinit var toolbar: Toolbar
    private lateinit var paginatedView: RecyclerPaginatedView
    /**
     * Set in createPaginator; the span lookup set up in onCreateView reads it, so span sizes can
     * only be computed once the adapter exists.
     */
    private lateinit var adapter: BirthdayWishesAdapter

    private val router: StoryViewerRouter get() = routerLazy.value

    /**
     * Needs paginatedView, so it only works after onCreateView has run; the returned Paginator is
     * bound to the same view that now shows the adapter.
     */
    override fun createPaginator(dataSet: ListDataSet<ListItem>, adapterConfig: Paginator.Builder): Paginator {
        adapter = BirthdayWishesAdapter(dataSet, ::birthdayWishOnClick)
        paginatedView.setAdapter(adapter)
        return Paginator.attach(adapterConfig, paginatedView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = requireArguments()
        // These keys must match the ones written in createNavigation.
        val preloadedStories = args.getParcelableArrayList<StoryEntry>("preloaded_stories")
        val nextFrom = args.getString("next_from")

        val discoverDataManager = Components.get(ComponentHolders.from(this), StoriesComponent::class).storiesDataProvider()
        // Rebuilds the first page together with its cursor so the presenter can continue loading
        // from where the caller stopped.
        val preloadedVKList = VKList<StoryEntry>(preloadedStories).apply { setNextFrom(nextFrom) }

        presenter = StoryBirthdayWishesPresenterImpl(this, preloadedVKList, discoverDataManager)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_birthday_wishes, parent, false)

        toolbar = view.findViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.birthday_wishes_title)
            // If there is no title view, no birthday icon is added and the title is shown alone.
            ToolbarStyles.titleView(this)?.let {
                TextViewDrawables.setTintedDrawable(it, R.drawable.ic_birthday_action, R.attr.header_tint)
                it.compoundDrawablePadding = Screen.dp(12)
            }
            navigationIcon = ContextDrawables.get(context, R.drawable.ic_back)
            setNavigationContentDescription(R.string.back)
            setNavigationOnClickListener { finish() }
            // The archive button is always shown as an action and opens the story archive screen,
            // not an item of this list.
            menu.add(R.string.story_archive).apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                icon = context?.let { ContextDrawables.get(it, R.drawable.ic_story_archive) }
                setOnMenuItemClickListener {
                    StoryArchiveBridge.get().open(requireContext())
                    true
                }
            }
            ToolbarStyles.style(this)
        }

        paginatedView = view.findViewById<RecyclerPaginatedView>(R.id.list).apply {
            recyclerView.setHasFixedSize(true)
            // Three spans per row; the spacing decoration below uses the same span count so gaps
            // line up with the columns.
            val manager = StoryArchiveLayoutManager(recyclerView.context, 3).apply {
                setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(pos: Int): Int {
                        // Wish items take one span, so three fit in a row; any other item takes
                        // all three and fills its own row. For example, a non-wish item followed
                        // by four wishes lays out as one full row, a row of three and a row with
                        // one.
                        return if (this@StoryBirthdayWishesFragment.adapter.getItem(pos) is BirthdayWishItem) 1 else 3
                    }
                })
            }
            recyclerView.setLayoutManager(manager)
            setItemDecoration(GridSpacingDecoration(3, ITEM_SPACING))
        }

        return view
    }

    private fun birthdayWishOnClick(model: StoryEntry, v: View) {
        // The story is the only one passed, wrapped in its own container that is marked fully
        // cached.
        router.showStories(
            context = requireActivity(),
            stories = listOf(
                SimpleStoriesContainer(model.ownerId, arrayListOf(model)).apply { setFullyCached(true) }
            ),
            ownerId = model.id.toString(),
            viewEntryPoint = ViewEntryPoint.ARCHIVE,
            entryPoint = EventScreens.toScreenName(EventScreen.STORY_ARCHIVE),
            anchorViewProvider = AnchorViewProvider(v),
            inOutAnimation = StoryViewerRouter.InOutAnimation.RectToFullScreen
        )
    }

    private class AnchorViewProvider(
        private val view: View
    ) : StoryViewerRouter.TransitionViewProvider {
        /**
         * Returns the tapped cell for any owner id, since only one story is ever handed to the
         * viewer from here.
         */
        override fun getTransitionView(storyOwnerId: String): View? = view
    }

    companion object {
        /**
         * Gap between grid cells, converted from 3 dp to pixels when the companion is first used.
         */
        val ITEM_SPACING = Screen.dp(3)

        /**
         * Stores the list and its next_from cursor under the keys that onCreate reads back.
         */
        fun createNavigation(preloadedStories: VKList<StoryEntry>): Navigator {
            val args = Bundle().apply {
                putParcelableArrayList("preloaded_stories", preloadedStories)
                putString("next_from", preloadedStories.getNextFrom())
            }
            return Navigator(StoryBirthdayWishesFragment::class.java, args)
        }
    }
}
