package xsna

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.vk.catalog2.core.CatalogConfiguration
import com.vk.core.fragments.FragmentImpl
import com.vk.dto.common.data.VKList
import com.vk.dto.search.SearchStatsLoggingInfo
import com.vk.ecomm.classified.impl.catalog.base.CatalogArgs
import common.CatalogComponent
import common.CatalogDependencies
import io.reactivex.Observable
import kotlin.reflect.KClass

/** A screen whose context is its activity. */
interface ActivityProvider {
    fun getContext(): Context?
}

/** Where a catalog's search leads: each screen opens its own search screen. */
abstract class CatalogNavigator(val fragment: FragmentImpl) {
    abstract fun openSearch(
        context: Context,
        configuration: CatalogConfiguration,
        refFrom: String?,
        searchQuery: String?,
        searchHint: String?,
        searchStatsLoggingInfo: SearchStatsLoggingInfo?
    )
}

/** The classifieds a query finds (classifieds.search), a page at a time, near the place last known. */
class CatalogRepository(private val dependencies: CatalogDependencies) {
    fun search(query: String?, count: Int, offset: Int): Observable<VKList<AdapterItem>> =
        ClassifiedsSearchRequest(query, dependencies.places.location(), dependencies.deviceUuid.get(), count, offset).toUiObservable()
}

class ClassifiedsComponent {
    private val repository by lazy { CatalogRepository(CatalogComponent().catalogDependencies()) }

    fun catalogRepository(): CatalogRepository = repository
}

/** A catalog's rows moved by a long press and a drag: the drag controller reports each move to the drop controller. */
class DragDropComponent {
    private val drop = DropController()
    private val drag = DragController(drop)

    fun dragController(): DragController = drag

    fun dropController(): DropController = drop
}

class DragController(private val drop: DropController) {
    fun attach(list: RecyclerView) {
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
                drop.drop(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }).attachToRecyclerView(list)
    }
}

class DropController {
    private var onDrop: ((Int, Int) -> Unit)? = null

    fun setOnDrop(listener: (Int, Int) -> Unit) {
        onDrop = listener
    }

    fun drop(from: Int, to: Int): Boolean {
        val listener = onDrop ?: return false
        if (from < 0 || to < 0) return false
        listener(from, to)
        return true
    }
}

/** How a catalog lays out its rows. */
enum class ListType { LIST, GRID }

class ListTypeEvent(val listType: ListType)

interface ListTypeListener {
    fun onListTypeEvent(event: ListTypeEvent)
}

fun components(fragment: Fragment): FragmentScope = FragmentScopes.of(fragment)

fun <T : Any> component(scope: FragmentScope, type: KClass<T>): T = scope.component(type)

fun <T : Any> componentOf(scope: FragmentScope, type: Class<T>): T = scope.component(type.kotlin)

/** Whether the catalog screen is opened as its search's root: its arguments enable search. */
val Fragment.isSearchRoot: Boolean
    get() = arguments?.getBoolean(CatalogArgs.SEARCH_ENABLED) == true
