/*
 * Represents a newsfeed block of story containers, built either from JSON or from a Serializer
 * stream. fromJson reads the block fields and, except for local blocks, parses a stories array of
 * arrays into SimpleStoriesContainer objects, looking owners up by id in the given SparseArray.
 * serializeTo and CREATOR must stay in step: five strings in a fixed order, then the container
 * list only for remote blocks. Equality, hashing and the entry key all depend on blockType alone.
 * filterContainers prunes containers before they are displayed.
 */
package com.vk.dto.newsfeed.entries

import android.util.SparseArray
import com.vk.core.serialize.Serializer
import com.vk.dto.newsfeed.Owner
import com.vk.dto.stories.StoriesUtils.StoriesContainerFilter
import com.vk.dto.stories.model.SimpleStoriesContainer
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.dto.stories.model.StoryEntryExtended
import com.vk.dto.stories.model.StoryOwner
import org.json.JSONArray
import org.json.JSONObject

class Stories(
        val blockType: String,
        val title: String,
        val trackCode: String?,
        val stories: ArrayList<StoriesContainer>?,
        val promoStoryId: String?,
        val promoStoryAccessKey: String?
) : NewsEntry() {

    /**
     * For example, blockType "remote" gives the key "stories_remote".
     */
    override fun getEntryKey() = "stories_$blockType"

    override fun getEntryName() = getEntryKey()

    /**
     * True when at least one container reports stories; false when the list is null or empty.
     */
    fun hasStories() = stories?.find { it.hasStories() } != null

    override fun serializeTo(s: Serializer) {
        // The field order here must match createFromSerializer; reordering the writes corrupts
        // every read that follows.
        s.writeString(blockType)
        s.writeString(title)
        s.writeString(trackCode)
        s.writeString(promoStoryId)
        s.writeString(promoStoryAccessKey)
        // Only remote blocks carry their containers
        if (blockType == "remote") {
            s.writeList(stories)
        }
    }

    /**
     * Two blocks with the same blockType are equal even if their titles or stories differ, which
     * is consistent with equals below.
     */
    override fun hashCode(): Int = blockType.hashCode()

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o?.javaClass != javaClass) return false

        return blockType == (o as Stories).blockType
    }

    override val type = 25

    override fun toString(): String {
        return "Stories(blockType=$blockType, title=$title, trackCode=$trackCode, stories=$stories, promoStoryId=$promoStoryId, promoStoryAccessKey=$promoStoryAccessKey)"
    }

    companion object {
        fun fromJson(o: JSONObject, owners: SparseArray<Owner>?): Stories {
            val blockType = o.optString("block_type")
            val title = o.optString("title")
            // The null fallback keeps a missing track code as null rather than an empty string.
            val trackCode = o.optString("track_code", null)
            // Local blocks always get an empty list; other block types get null when the stories
            // key is absent.
            val storiesContainers = when (blockType) {
                "local" -> arrayListOf()
                else -> {
                    o.optJSONArray("stories")?.let { jArrStories ->
                        val list = ArrayList<StoriesContainer>(jArrStories.length())
                        jArrStories?.let {
                            val items = 0 until jArrStories.length()
                            for (i in items) {
                                // Each element is itself an array of story objects that together
                                // form one container.
                                val jArrStory = jArrStories.getJSONArray(i)
                                list.add(parseStoriesContainer(jArrStory, owners))
                            }
                        }
                        list
                    }
                }
            }
            val promoStoryId = o.optString("promo_story_id", null)
            val promoStoryAccessKey = o.optString("promo_story_access_key", null)
            return Stories(blockType, title, trackCode, storiesContainers, promoStoryId, promoStoryAccessKey)
        }

        private fun parseStoriesContainer(jStories: JSONArray, owners: SparseArray<Owner>?): StoriesContainer {
            val count = jStories.length()

            val list = ArrayList<StoryEntry>(count)
            jStories?.let {
                val items = 0 until jStories.length()
                for (i in items) {
                    val jStory = jStories.getJSONObject(i)
                    val storyEntry = StoryEntry(jStory)
                    // A parent is attached only when the entry reports one and a parent_story
                    // object exists; StoryOwner receives null when the owners map is null or lacks
                    // that id.
                    if (storyEntry.hasParentStory()) {
                        val parentJstory = jStory.optJSONObject("parent_story")
                        storyEntry.parentStory = parentJstory?.let {
                            val parentStoryEntry = StoryEntry(it)
                            val parentOwner = owners?.get(parentStoryEntry.ownerId)
                            val parentStoryOwner = StoryOwner(parentOwner)
                            StoryEntryExtended(parentStoryEntry, parentStoryOwner)
                        }
                    }
                    list.add(storyEntry)
                }
                list
            }
            // The container's owner is taken from its first story, if any
            val storyOwner: StoryOwner? = list.firstOrNull()?.let{ storyEntry ->
                val ownerId = storyEntry.ownerId
                StoryOwner(owners?.get(ownerId))
            }
            return SimpleStoriesContainer(storyOwner, list)
        }

        @JvmField
        val CREATOR = object : Serializer.Creator<Stories> {
            override fun newArray(i: Int) = arrayOfNulls<Stories>(i)

            override fun createFromSerializer(s: Serializer): Stories {
                // The non-null assertions throw if the stream holds null for these two strings.
                val blockType = s.readString()!!
                val title = s.readString()!!
                val trackCode = s.readString()
                val promoStoryId = s.readString()
                val promoStoryAccessKey = s.readString()
                // Any block type other than remote is restored with an empty container list,
                // because serializeTo wrote no list for it.
                val stories = when (blockType) {
                    "remote" -> s.readArrayList(SimpleStoriesContainer.CREATOR)
                    else -> arrayListOf()
                }
                return Stories(blockType, title, trackCode, stories, promoStoryId, promoStoryAccessKey)
            }
        }

        /**
         * Keeps, in their original order, the containers that are not skipped, not excluded, not
         * hidden and are displayable, and returns them in a new ArrayList.
         */
        fun filterContainers(items: List<StoriesContainer>) = items.filterTo(ArrayList(items.size)) { item ->
            !item.isSkipped() && !StoriesContainerFilter.isExcluded(item) && !StoriesContainerFilter.isHidden(item) && item.isDisplayable()
        }

    }
}
