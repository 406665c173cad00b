package xsna

import android.content.Context
import android.content.Intent
import com.vk.auth.api.models.AuthResult
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthFragment
import com.vk.im.auth.ImAuthListeners

/**
 * What the user can do with the accounts of the settings screen.
 */
class AccountActions(private val launchers: ActivityLaunchers, private val router: Routers) {

    /**
     * Opens the sign-in screen; the account signed in there becomes the current one and the one
     * before stays in the carousel.
     */
    fun addAccount(context: Context) {
        router.open(context, ImAuthFragment::class.java)
    }

    /**
     * Makes a kept account the current one with its token; false when it has no token.
     */
    fun switchTo(context: Context, account: AccountsSource.Account): Boolean {
        val token = account.token ?: return false
        val result = AuthResult(token, account.userId.value)
        ImAuth.signIn(context, result)
        ImAuthListeners.notifySucceeded(result)
        return true
    }

    /**
     * Shares the link to the account's page.
     */
    fun shareAccountLink(context: Context, account: AccountsSource.Account) {
        val address = account.screenName.ifEmpty { "id" + account.userId.value }
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://vk.com/$address")
        launchers.start(context, Intent.createChooser(intent, null))
    }
}
