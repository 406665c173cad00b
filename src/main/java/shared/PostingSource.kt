package shared

import com.vk.dto.common.id.UserId

/** The page whose wall takes new posts: its owner, told when a post was published on it. */
interface PostingSource {
    fun getOwnerId(): UserId

    fun onPostPublished()
}
