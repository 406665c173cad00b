/*
 * Describes which set of stories to load and can travel through the Serializer stream. Singleton
 * cases carry no data: the base serializeTo writes nothing, and each CREATOR returns the same
 * object, so identity comparisons still hold after deserialization. Only StoryList writes a
 * payload, its raw id string. fromString turns an incoming string into one of these contexts.
 */
package com.vk.stories

import com.vk.core.serialize.Serializer

sealed class LoadContext : Serializer.StreamParcelableAdapter() {

    override fun serializeTo(s: Serializer) {
    }

    object Story : LoadContext() {
        @JvmField
        val CREATOR = object : Serializer.Creator<Story> {
            override fun createFromSerializer(s: Serializer): Story = Story
            override fun newArray(size: Int): Array<Story?> = arrayOfNulls(size)
        }
    }

    object All : LoadContext() {
        @JvmField
        val CREATOR = object : Serializer.Creator<All> {
            override fun createFromSerializer(s: Serializer): All = All
            override fun newArray(size: Int): Array<All?> = arrayOfNulls(size)
        }
    }

    object New : LoadContext() {
        @JvmField
        val CREATOR = object : Serializer.Creator<New> {
            override fun createFromSerializer(s: Serializer): New = New
            override fun newArray(size: Int): Array<New?> = arrayOfNulls(size)
        }
    }

    object Owner : LoadContext() {
        @JvmField
        val CREATOR = object : Serializer.Creator<Owner> {
            override fun createFromSerializer(s: Serializer): Owner = Owner
            override fun newArray(size: Int): Array<Owner?> = arrayOfNulls(size)
        }
    }

    object AllBySingleStory : LoadContext() {
        @JvmField
        val CREATOR = object : Serializer.Creator<AllBySingleStory> {
            override fun createFromSerializer(s: Serializer): AllBySingleStory = AllBySingleStory
            override fun newArray(size: Int): Array<AllBySingleStory?> = arrayOfNulls(size)
        }
    }

    object Advice : LoadContext() {
        @JvmField
        val CREATOR = object : Serializer.Creator<Advice> {
            override fun createFromSerializer(s: Serializer): Advice = Advice
            override fun newArray(size: Int): Array<Advice?> = arrayOfNulls(size)
        }
    }

    /**
     * The ids stay one comma-separated string, written and read as a single string.
     */
    class StoryList(val storyIds: String) : LoadContext() {
        override fun serializeTo(s: Serializer) {
            s.writeString(storyIds)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<StoryList> {
                // Assumes serializeTo always wrote a non-null string; a null read throws here.
                override fun createFromSerializer(s: Serializer): StoryList = StoryList(storyIds = s.readString()!!)
                override fun newArray(size: Int): Array<StoryList?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        // true when every comma-separated item looks like {owner}_{story}
        fun isStoryIdList(storyIds: String) =
            storyIds.split(",")
                .let { ids ->
                    val regex = Regex("[-0-9]+_[0-9]+")
                    // An empty input splits into one empty item that fails the regex, so "" gives
                    // false. "-1_2,3_4" gives true, while "1_2," fails on its trailing empty item.
                    when {
                        ids.isEmpty() -> false
                        ids.all { regex.matches(it) } -> true
                        else -> false
                    }
                }

        fun fromString(string: String?): LoadContext =
            when {
                // Id lists are checked first, so "1_2,3_4" becomes a StoryList and "all" becomes
                // All. Null and any unrecognised string, such as "advice", fall back to Story.
                // AllBySingleStory and Advice are never produced here.
                string != null && isStoryIdList(string) -> StoryList(string)
                else ->
                    when (string) {
                        "all" -> All
                        "new" -> New
                        "owner" -> Owner
                        else -> Story
                    }
            }
    }
}
