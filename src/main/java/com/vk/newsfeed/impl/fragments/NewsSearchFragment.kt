package com.vk.newsfeed.impl.fragments

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.vk.dto.common.id.UserId
import com.vk.im.R
import com.vk.navigation.FragmentBuilder
import com.vk.navigation.NavigatorKeys
import com.vk.newsfeed.EntriesListFragment
import com.vk.newsfeed.impl.presenters.WallSearchPresenter

/**
 * The search of one owner's wall (the wall's search button): a query field in the title bar, and
 * the posts found for the query sent from the keyboard. The title names the owner when given.
 */
class NewsSearchFragment : EntriesListFragment<WallSearchPresenter>() {

    override fun createPresenter() = WallSearchPresenter(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(arguments?.getString(NavigatorKeys.TITLE))
        getToolbar()?.addView(EditText(view.context).apply {
            id = R.id.news_search_query
            setHint(R.string.news_search_hint)
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { field, _, _ ->
                requirePresenter().search(field.text.toString())
                true
            }
        })
    }

    class Builder(ownerId: UserId) : FragmentBuilder(NewsSearchFragment::class.java) {
        init {
            args.putParcelable(NavigatorKeys.OWNER_ID, ownerId)
        }

        /** The owner's name the title shows; none for a user's own wall. */
        fun setOwnerName(ownerName: String?): Builder {
            args.putString(NavigatorKeys.TITLE, ownerName)
            return this
        }

        /** Whether the search runs in the wall's archive. */
        fun setFromArchive(fromArchive: Boolean): Builder {
            args.putBoolean(WallSearchPresenter.ARG_FROM_ARCHIVE, fromArchive)
            return this
        }
    }

    companion object {
        /** The search of the wall of [ownerId]. */
        @JvmStatic
        fun forOwner(ownerId: UserId) = Builder(ownerId)
    }
}
