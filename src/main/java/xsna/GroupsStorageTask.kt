package xsna

import com.vk.im.engine.models.Member

/**
 * Keeps the names of the groups a sync learned about.
 */
class GroupsStorageTask(private val groups: Map<Long, String>, private val member: Member) {
    fun applyTo(env: ImEnvironment) {
        for ((id, name) in groups) {
            env.storage().putValue("group_$id", name)
        }
    }
}
