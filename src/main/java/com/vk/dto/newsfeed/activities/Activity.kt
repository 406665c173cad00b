package com.vk.dto.newsfeed.activities

import com.vk.core.serialize.Serializer

/** Something a post's author did that the feed shows under the post; [type] tells which kind. */
abstract class Activity(val type: Int) : Serializer.StreamParcelableAdapter()
