/*
 * Suggestions fragment subclass whose Builder passes this class to the parent Builder.
 */
package com.vk.communities

class GroupsRecommendationsFragment : GroupsSuggestionsFragment() {
    class Builder : GroupsSuggestionsFragment.Builder(GroupsRecommendationsFragment::class.java)
}
