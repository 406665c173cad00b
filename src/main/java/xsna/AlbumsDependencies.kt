package xsna

import com.vk.core.util.AppContextHolder
import com.vk.dto.common.id.UserId
import com.vk.im.auth.ImAuth

/** What the albums feature works with: its repository and who the viewer is. */
class AlbumsDependencies(val repository: MarketAlbumsRepository = MarketAlbumsRepository()) {
    /** The viewer edits the albums of their own market only. */
    fun canEdit(ownerId: UserId): Boolean = ImAuth.restore(AppContextHolder.context) == ownerId.value
}
