/*
 * Sorting choices for an author's article list, each pairing an index with a name string resource.
 */
package com.vk.articles.author_page

import com.vk.im.R

enum class ArticleAuthorPageSortType(private val id: Int,
                                     val nameResId: Int) {
    DATE(0,
         R.string.article_sort_time),
    VIEWS(1,
          R.string.article_sort_interesting);
}
