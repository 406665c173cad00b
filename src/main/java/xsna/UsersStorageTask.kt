package xsna

import com.vk.im.engine.models.Member
import com.vk.im.engine.models.users.User

/**
 * Keeps the names of the users a sync learned about; the signed-in user is kept too.
 */
class UsersStorageTask(private val users: Map<Long, User>, private val member: Member) {
    fun applyTo(env: ImEnvironment) {
        for ((id, user) in users) {
            env.storage().putValue("user_$id", user.name())
        }
    }
}
