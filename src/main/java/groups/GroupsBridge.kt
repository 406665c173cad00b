package groups

import com.syvitix.android.data.Groups
import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group

/** The communities the app knows of. */
object GroupsBridge {

    val groupsCache: Cache = Cache()

    /** The communities loaded lately, by id. */
    class Cache {
        fun getById(id: UserId): Group? = Groups.getById(Math.abs(id.value).toInt())
    }
}
