package shared

import android.content.Context
import com.vk.dto.common.id.UserId
import com.vk.dto.search.SearchStatsLoggingInfo
import router.ProfileRouteOptions
import router.ProfileRouter as PageRouter

/** Opens a user's or a community's profile from a catalog. */
interface ProfileRouter {

    /** Where the profile is opened from ([ref]) and the search stats of the click, if any. */
    data class Params(
        val ref: String? = null,
        val searchStatsInfo: SearchStatsLoggingInfo? = null,
    )

    fun openProfile(context: Context, ownerId: UserId, params: Params)
}

/** The app's [ProfileRouter]: the page's link opens, as [PageRouter] does it. */
object ProfileRouterProvider {

    private val pageRouter: ProfileRouter = object : ProfileRouter {
        override fun openProfile(context: Context, ownerId: UserId, params: ProfileRouter.Params) {
            PageRouter.get().openProfile(context, ownerId, ProfileRouteOptions.Options().setReferrer(params.ref))
        }
    }

    @JvmStatic
    fun get(): ProfileRouter = pageRouter
}
