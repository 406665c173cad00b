package com.vk.dto.articles

import com.vk.dto.newsfeed.Owner

/** The owner whose articles a profile's articles block lists. */
data class ArticleAuthor(val owner: Owner)
