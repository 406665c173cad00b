package shared

import android.content.Intent
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.auth.main.AuthModel
import com.vk.auth.multiaccount.`MultiAccountSwitcherContract$StateLoading` as StateLoading
import com.vk.auth.multiaccount.MultiAccountUser
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuthListeners

/**
 * Drives the account switcher: lists the device's accounts, switches the API client to the
 * chosen one, removes accounts and sends the user to sign in with another one.
 */
class MultiAccountSwitcherPresenter(
    private val repository: MultiAccountRepository,
    private val resources: MultiAccountResourceProvider,
    private val authModel: AuthModel
) {
    private var view: MultiAccountStateView? = null

    fun attachView(view: MultiAccountStateView) {
        this.view = view
        view.setState(MultiAccountSwitcherState(StateLoading.LOADING, emptyList()))
        showUsers()
    }

    fun detachView() {
        view = null
    }

    private fun showUsers() {
        view?.setState(MultiAccountSwitcherState(StateLoading.NOT_LOADING, repository.users()))
    }

    /**
     * A signed-in account becomes the current one and the app is told of the sign-in; one that
     * must sign in again goes to the sign-in screen.
     */
    fun selectUser(user: MultiAccountUser) {
        val userId = user.userData.userId
        val token = repository.tokenOf(userId)
        if (user !is MultiAccountUser.Normal || token == null) {
            addAccount()
            return
        }
        repository.currentUserId = userId
        ApiRequest.accessToken = token
        ImAuthListeners.notifySucceeded(AuthResult(token, userId.value))
        showUsers()
    }

    /**
     * Signs the current account out of the client (it stays on the device) and opens the app
     * anew, which then shows the sign-in screen.
     */
    fun addAccount() {
        repository.currentUserId = null
        ApiRequest.accessToken = null
        val context = resources.context
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /**
     * Removing the current account also signs it out of the client.
     */
    fun removeUser(userId: UserId) {
        val wasCurrent = repository.currentUserId == userId
        repository.removeUser(userId)
        if (wasCurrent) {
            ApiRequest.accessToken = null
        }
        showUsers()
    }
}
