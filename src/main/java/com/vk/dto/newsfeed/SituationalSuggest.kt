package com.vk.dto.newsfeed

/** A suggestion of what to post about, shown in the posting item in place of its hint. */
class SituationalSuggest(val id: Int, val type: String, val text: String)
