package xsna

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.vk.stat.scheme.SchemeStat
import com.vk.toggle.FeaturesHelper

/**
 * What the friends screens take from the app: the data source of the lists and the maker of the
 * cells of each cell design.
 */
interface FriendsComponent {
    fun friendsDataSource(): FriendsDataSource

    fun cellFactoryProvider(): FriendsCellFactoryProvider
}

/** Makes the cell factory of a cell design. */
interface FriendsCellFactoryProvider {
    fun create(
        referrer: String?,
        eventScreen: SchemeStat.EventScreen,
        design: FeaturesHelper.FriendCellDesign,
        recyclerView: RecyclerView,
        disposables: DisposableContainer
    ): FriendsCellFactory
}

object FriendsComponents {

    /** The app's friends component; a run may set another one. */
    @JvmStatic
    var component: FriendsComponent = object : FriendsComponent {
        private val dataSource = FriendsDataSource()

        override fun friendsDataSource() = dataSource

        override fun cellFactoryProvider() = object : FriendsCellFactoryProvider {
            override fun create(
                referrer: String?,
                eventScreen: SchemeStat.EventScreen,
                design: FeaturesHelper.FriendCellDesign,
                recyclerView: RecyclerView,
                disposables: DisposableContainer
            ) = FriendsCellFactory { parent -> FriendProfileViewHolder.create(parent) }
        }
    }

    @JvmField
    val holder = Holder()

    class Holder {
        /** What [selector] takes from the friends component of [fragment]'s app. */
        fun <T> get(fragment: Fragment, selector: (FriendsComponent) -> T): T = selector(component)
    }
}
