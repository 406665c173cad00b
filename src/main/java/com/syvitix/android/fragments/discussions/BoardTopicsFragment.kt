/*
 * Shows a community's discussion topics in a paged grid. GridFragment asks for each page through
 * loadPage, which sends a GetTopics request and passes the parsed Topic list to onDataLoaded,
 * together with a flag telling whether more pages remain. Each row shows the title and a
 * plural-aware post count. A tap opens the topic's web page, built from the same absolute group id
 * that the request sends. The group id comes from the arguments that Builder writes.
 */
package com.syvitix.android.fragments.discussions

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.syvitix.android.fragments.WebViewFragment
import com.syvitix.android.fragments.base.GridFragment
import com.syvitix.android.fragments.base.TwoLineHolder
import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VKList
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.navigation.FragmentBuilder
import org.json.JSONObject
import shared.VkHosts

/**
 * A community's discussion board (the page's "topics" section): its topics, page by page
 * (board.getTopics), each with the count of its posts; a tap opens the topic's page.
 */
class BoardTopicsFragment : GridFragment<BoardTopicsFragment.Topic>(PAGE_SIZE) {

    /** A topic of the board: its id, title and count of posts. */
    class Topic(json: JSONObject) {
        val id = json.optInt("id")
        val title: String = json.optString("title")
        val comments = json.optInt("comments")
    }

    /** A page of the topics of [groupId] from [offset]. */
    class GetTopics(groupId: UserId, offset: Int, count: Int) : ApiRequest<VKList<Topic>>("board.getTopics") {
        init {
            // The absolute value is sent, so an owner-style id of -123 and a plain 123 both
            // request group 123.
            param("group_id", Math.abs(groupId.value))
            param("offset", offset)
            param("count", count)
        }

        override fun parseResponse(r: JSONObject): VKList<Topic> {
            val response = r.getJSONObject("response")
            val items = response.optJSONArray("items")
            val topics = VKList<Topic>()
            // When "items" is absent the range is 0 until 0, so the loop body and its non-null
            // assertion never run and the page is empty.
            for (i in 0 until (items?.length() ?: 0)) topics.add(Topic(items!!.getJSONObject(i)))
            // Without a "count" the total falls back to the number parsed; for example, 12 items
            // give a total of 12, so loadPage reports no further page.
            topics.total = response.optInt("count", topics.size)
            return topics
        }
    }

    /**
     * Read from the arguments on each access; a missing argument gives UserId.DEFAULT.
     */
    private val groupId: UserId get() = requireArguments().getParcelable(ARG_GROUP_ID) ?: UserId.DEFAULT

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(R.string.board_topics_title)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the view is recreated after data was already loaded, the held items are shown again
        // instead of being fetched again.
        if (!loaded) loadData() else showData()
    }

    override fun loadPage(offset: Int, count: Int) {
        // More pages remain only while the page is non-empty and offset plus page size is below
        // the total. Offset 30, 30 items, total 75 gives 60 < 75, so there is more. Offset 60, 15
        // items gives 75, so there is not. Errors that are not Exceptions are wrapped so onError
        // always receives an Exception.
        loadDisposable = GetTopics(groupId, offset, count).toUiObservable().subscribe(
            { page -> onDataLoaded(page, page.isNotEmpty() && offset + page.size < page.total) },
            { error -> onError(error as? Exception ?: Exception(error)) },
        )
    }

    override fun createAdapter(): GridAdapter<*> = TopicsAdapter()

    private fun openTopic(topic: Topic) {
        // The path joins the absolute group id and the topic id; group -123 and topic 456 give
        // topic-123_456.
        WebViewFragment.Builder("https://${VkHosts.host()}/topic-${Math.abs(groupId.value)}_${topic.id}").open(requireContext())
    }

    inner class TopicsAdapter : GridAdapter<TwoLineHolder<Topic>>() {
        override fun onCreateItemHolder(parent: ViewGroup, viewType: Int) = TwoLineHolder<Topic>(parent, ::openTopic) {
            // getQuantityString picks the plural form from the post count and also formats that
            // same count into the text.
            it.title to parent.resources.getQuantityString(R.plurals.board_topic_posts, it.comments, it.comments)
        }
    }

    /** Opens the board of the community [groupId]. */
    class Builder(groupId: UserId) : FragmentBuilder(BoardTopicsFragment::class.java) {
        init {
            args.putParcelable(ARG_GROUP_ID, groupId)
        }

        /** Opens the board from [fragment]'s screen. */
        fun openFrom(fragment: Fragment): Boolean = open(fragment)
    }

    private companion object {
        const val ARG_GROUP_ID = "group_id"
        const val PAGE_SIZE = 30
    }
}
