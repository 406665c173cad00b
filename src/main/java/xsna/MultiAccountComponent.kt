package xsna

import android.content.Context
import android.util.Log
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuthFragment
import com.vk.im.ui.settings.ImSettingsMainFragmentMultiaccount
import com.vk.stat.sak.scheme.SchemeStatSak
import com.vk.superapp.multiaccount.api.MultiAccountEntryPoint
import com.vk.superapp.multiaccount.api.MultiAccountUser
import com.vk.superapp.multiaccount.api.MultiAccountUserData
import com.vk.superapp.multiaccount.api.ValidationRequiredType
import io.reactivex.Observable

/**
 * What the account switcher needs: the accounts of the device, the screens it opens and its
 * analytics.
 */
class MultiAccountComponent(private val context: Context) {
    fun router(): MultiAccountRouter = MultiAccountRouter(Routers.get())

    fun interactor(): MultiAccountInteractor = MultiAccountInteractor(
        AccountsSource(context, FeatureSet(listOf(Features.cacheCallback()))),
        AccountActions(ActivityLaunchers.get(), Routers.get())
    )

    fun analytics(): MultiAccountAnalytics = MultiAccountAnalytics()
}

/**
 * The accounts of the settings' accounts screen: the signed-in one first, then the ones signed in
 * before; an account whose token is gone must sign in again.
 */
class MultiAccountInteractor(private val source: AccountsSource, private val actions: AccountActions) {
    fun accounts(): Observable<List<MultiAccountUser>> = source.load().map { accounts ->
        (listOf(accounts.current) + accounts.others).map { account ->
            val data = MultiAccountUserData(account.userId, account.fullName, account.photo, null, null, 0)
            if (account.token == null) {
                MultiAccountUser.ValidationRequired(data, ValidationRequiredType.FULL_AUTH)
            } else {
                MultiAccountUser.Normal(data)
            }
        }
    }

    /**
     * False when the account is not kept on the device or has no token.
     */
    fun switchTo(context: Context, userId: UserId): Boolean {
        val account = source.find(userId) ?: return false
        return actions.switchTo(context, account)
    }

    fun remove(userId: UserId) = source.remove(userId)
}

class MultiAccountRouter(private val routers: Routers) {
    /**
     * The sign-in screen, where the user signs in to an account anew.
     */
    fun openEntryPoint(context: Context, point: MultiAccountEntryPoint) {
        routers.open(context, ImAuthFragment::class.java)
    }

    /**
     * The settings' accounts screen, which lists the accounts.
     */
    fun openAccounts(context: Context, accounts: List<UserId>, point: MultiAccountEntryPoint) {
        routers.open(context, ImSettingsMainFragmentMultiaccount::class.java)
    }
}

class MultiAccountAnalytics {
    fun onSwitch(screen: SchemeStatSak.EventScreen, point: MultiAccountEntryPoint) {
        Log.i("MultiAccount", "switch from $point on $screen")
    }
}
