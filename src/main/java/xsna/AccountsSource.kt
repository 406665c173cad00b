package xsna

import android.content.Context
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuthListener
import com.vk.im.auth.ImAuthListeners
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import org.json.JSONArray
import org.json.JSONObject

/**
 * The accounts signed in on this device: the current one, loaded with users.get for the token
 * that the API client holds, and the others that were signed in before, kept in the preferences
 * with their tokens so that the user can switch back to them.
 */
class AccountsSource(context: Context, private val features: FeatureSet) {

    data class Account(
        val userId: UserId,
        val firstName: String,
        val lastName: String,
        val screenName: String,
        val photo: String?,
        val token: String?
    ) {
        val fullName: String get() = "$firstName $lastName".trim()
    }

    data class Accounts(val current: Account, val others: List<Account>)

    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * The accounts: with the cache feature, first the ones kept from the last load for the same
     * token, then the ones the API gives now.
     */
    fun load(): Observable<Accounts> {
        val token = ApiRequest.accessToken
        val network = CurrentUserRequest().toObservable().map { me ->
            val current = me.copy(token = token)
            save(current)
            Accounts(current, stored().filter { it.userId != current.userId })
        }
        if (!features.has(Features.cacheCallback())) {
            return network
        }
        val cached = stored().firstOrNull { token != null && it.token == token }
            ?: return network
        return Observable.just(Accounts(cached, stored().filter { it.userId != cached.userId })).concatWith(network)
    }

    /**
     * Emits each time a sign-in succeeds or an account is removed, when the account feature is on;
     * never otherwise.
     */
    fun observeAccountChanges(): Observable<Any> {
        if (!features.has(Features.accountCallback())) {
            return Observable.never()
        }
        return Observable.create<Any> { emitter ->
            val listener = object : ImAuthListener {
                override fun onAuthSucceeded(authResult: AuthResult) {
                    emitter.onNext(authResult)
                }

                override fun onAuthCancelled() {}
            }
            ImAuthListeners.addListener(listener)
            emitter.setCancellable { ImAuthListeners.removeListener(listener) }
        }.mergeWith(removals)
    }

    fun find(userId: UserId): Account? = stored().firstOrNull { it.userId == userId }

    /**
     * Forgets a kept account, e.g. one whose token no longer works.
     */
    fun remove(userId: UserId) {
        write(stored().filter { it.userId != userId })
        removals.onNext(userId)
    }

    private fun save(account: Account) {
        write(listOf(account) + stored().filter { it.userId != account.userId })
    }

    private fun stored(): List<Account> {
        val json = JSONArray(prefs.getString(KEY_ACCOUNTS, null) ?: "[]")
        return (0 until json.length()).map { i ->
            val o = json.getJSONObject(i)
            Account(
                UserId(o.getLong("id")),
                o.optString("first_name"),
                o.optString("last_name"),
                o.optString("screen_name"),
                o.optString("photo").ifEmpty { null },
                o.optString("token").ifEmpty { null }
            )
        }
    }

    private fun write(accounts: List<Account>) {
        val json = JSONArray()
        accounts.forEach {
            json.put(
                JSONObject().put("id", it.userId.value).put("first_name", it.firstName).put("last_name", it.lastName)
                    .put("screen_name", it.screenName).put("photo", it.photo ?: "").put("token", it.token ?: "")
            )
        }
        prefs.edit().putString(KEY_ACCOUNTS, json.toString()).apply()
    }

    /**
     * users.get without user_ids: the user whose token the request carries.
     */
    private class CurrentUserRequest : ApiRequest<Account>("users.get") {
        init {
            param("fields", "photo_100,screen_name")
        }

        override fun parseResponse(r: JSONObject): Account {
            val user = r.getJSONArray("response").getJSONObject(0)
            return Account(
                UserId(user.getLong("id")),
                user.optString("first_name"),
                user.optString("last_name"),
                user.optString("screen_name"),
                user.optString("photo_100").ifEmpty { null },
                null
            )
        }
    }

    companion object {
        private const val PREFS = "im_accounts"
        private const val KEY_ACCOUNTS = "accounts"
        private val removals = PublishSubject.create<Any>()
    }
}
