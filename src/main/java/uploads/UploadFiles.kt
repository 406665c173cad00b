package uploads

import com.vk.dto.common.id.UserId

/** One file to upload into a photo album, with its caption. */
class UploadFile(val path: String, val albumId: Int, val ownerId: UserId, val caption: String, val toWall: Boolean)

object UploadFiles {
    @JvmStatic
    fun create(path: String, albumId: Int, ownerId: UserId, caption: String, toWall: Boolean): UploadFile =
        UploadFile(path, albumId, ownerId, caption, toWall)
}
