/*
 * Runs as an IM engine command: onExecute builds one API call from the peers and passes it, with a
 * private JSON parser, to the environment's API manager, and the parsed list becomes the Result.
 */
package xsna

import com.vk.api.internal.ApiMethodCall
import com.vk.api.sdk.VKApiResponseParser
import com.vk.dto.common.Peer
import com.vk.im.engine.commands.BaseImEngineCmd
import com.vk.im.engine.models.Source
import com.vk.im.engine.models.users.User
import org.json.JSONObject

/**
 * Gets the users among [peers] from the server (users.get); other peers are skipped. The users
 * come back in the order the server gives them.
 */
class ProfilesGetCmd(
    val peers: List<Peer>,
    val source: Source
) : BaseImEngineCmd<ProfilesGetCmd.Result>() {

    class Result(val users: Collection<User>)

    override fun onExecute(env: ImEnvironment): Result {
        val ids = peers.filter { it.type == Peer.Type.USER }.map { it.id }
        /**
         * With no user among the peers it returns an empty result and sends no request.
         */
        if (ids.isEmpty()) {
            return Result(emptyList())
        }
        val call = ApiMethodCall.Builder()
            .method("users.get")
            .param("user_ids", ids.joinToString(","))
            .param("fields", "photo_100")
            .build()
        return Result(env.apiManager().execute(call, UsersParser()))
    }

    private class UsersParser : VKApiResponseParser<List<User>> {
        override fun parse(response: String): List<User> {
            // The reply must be an object whose response field is an array; otherwise JSONObject
            // throws.
            val items = JSONObject(response).getJSONArray("response")
            return (0 until items.length()).map {
                val jo = items.getJSONObject(it)
                // A missing id makes getLong throw and fails the parse; missing names or photo
                // become empty strings through optString.
                User(jo.getLong("id"), jo.optString("first_name"), jo.optString("last_name"), jo.optString("photo_100"))
            }
        }
    }
}
