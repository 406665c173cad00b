/*
 * Turns the "advices" array of a response into advice models, keeping the array's order. Each
 * entry that is an object goes to parseAdvice, which picks a model by the entry's type and fills
 * the shared fields plus that type's own. Entries that are not objects, or whose type is unknown,
 * are skipped. User profiles are looked up in the given map by user id, and the current user
 * becomes every advice's owner.
 */
package shared

import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.INewsEntryFactory
import com.vk.dto.newsfeed.entries.Post
import com.vk.dto.photo.Photo
import com.vk.dto.reactions.ReactionSet
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.advice.Advice
import com.vk.dto.stories.model.advice.AdviceType
import com.vk.dto.stories.model.advice.FriendshipAdvice
import com.vk.dto.stories.model.advice.NewAvatarAdvice
import com.vk.dto.stories.model.advice.PhotoAdvice
import com.vk.dto.stories.model.advice.PostAdvice
import com.vk.dto.stories.model.advice.RegistrationAdvice
import com.vk.dto.stories.model.advice.StoryAdvice
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/**
 * The advices of an advices container ({"advices": [{"type": "memories_photo", "title", "description",
 * "date", "id", "unseen", "link", and the type's own fields}]}); advices of an unknown type are
 * dropped. Their owner is the current user.
 */
object AdviceParser {

    fun parseAdvices(
        json: JSONObject,
        profiles: Map<UserId, UserProfile>,
        reactionSets: Map<String, ReactionSet>,
        currentUserId: UserId,
        entryFactory: INewsEntryFactory
    ): List<Advice> {
        // A missing or non-array "advices" value gives an empty list.
        val advices = json.optJSONArray("advices") ?: return emptyList()
        return (0 until advices.length()).mapNotNull { i ->
            advices.optJSONObject(i)?.let { parseAdvice(it, profiles, currentUserId) }
        }
    }

    private fun parseAdvice(json: JSONObject, profiles: Map<UserId, UserProfile>, ownerId: UserId): Advice? {
        // An entry whose type findByKey does not resolve gives null, which mapNotNull drops.
        val type = AdviceType.findByKey(json.optString("type")) ?: return null
        val title = json.optString("title")
        val description = json.optString("description")
        // Missing number and boolean fields read as 0 and false instead of failing.
        val date = json.optLong("date")
        val id = json.optInt("id")
        val unseen = json.optBoolean("unseen")
        // A missing or empty link becomes null.
        val link = json.optString("link").ifEmpty { null }
        val text = json.optString("text")
        fun photo(key: String) = json.optJSONObject(key)?.let(::Photo)
        // A missing key looks up UserId(0), and a user who is not in profiles gives a null
        // profile.
        fun profile(key: String) = profiles[UserId(json.optLong(key))]
        // The when is used as a value, so each AdviceType needs a branch here.
        return when (type) {
            AdviceType.MEMORIES_FRIEND -> FriendshipAdvice(
                profile("first_user_id"), profile("second_user_id"), text, type, title, description, date, id, ownerId, unseen, link
            )
            AdviceType.MEMORIES_PHOTO -> PhotoAdvice(photo("photo"), type, title, description, date, id, ownerId, unseen, link)
            // The post is parsed from its nested object when one is present, while post_id is read
            // on its own and is 0 when missing.
            AdviceType.MEMORIES_POST -> PostAdvice(
                text, photo("photo"), json.optJSONObject("post")?.let { Post.parse(it, null) }, json.optInt("post_id"),
                type, title, description, date, id, ownerId, unseen, link
            )
            AdviceType.MEMORIES_STORY -> StoryAdvice(
                json.optJSONObject("story")?.let(::StoryEntry), type, title, description, date, id, ownerId, unseen, link ?: ""
            )
            AdviceType.REGISTRATION -> RegistrationAdvice(
                text, photo("photo"), json.optInt("count"), type, title, description, date, id, ownerId, unseen, link ?: ""
            )
            AdviceType.AVATAR -> NewAvatarAdvice(
                text, photo("first_photo"), photo("second_photo"), type, title, description, date, id, ownerId, unseen, link
            )
        }
    }
}
