/*
 * Binds a mutable property reference to one NewsfeedFragment. get and set read and write that
 * fragment's feedLikesProgressHelper, and the owner, name and signature identify that property to
 * reflection.
 */
package com.vk.newsfeed

import com.vk.newsfeed.items.likes.FeedLikesProgressHelper
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection

internal class NewsfeedFragmentFeedLikesProgressHelper(fragment: NewsfeedFragment) : MutablePropertyReference0(fragment) {
    override fun get() = (receiver as NewsfeedFragment).feedLikesProgressHelper

    /**
     * The cast throws if the value is null or is not a FeedLikesProgressHelper.
     */
    override fun set(value: Any?) {
        (receiver as NewsfeedFragment).feedLikesProgressHelper = value as FeedLikesProgressHelper
    }

    override fun getOwner() = Reflection.getOrCreateKotlinClass(NewsfeedFragment::class.java)

    override fun getName() = "feedLikesProgressHelper"

    /**
     * This is the JVM descriptor of the getter, so it must be changed whenever the property is
     * renamed or retyped.
     */
    override fun getSignature() = "getFeedLikesProgressHelper()Lcom/vk/newsfeed/items/likes/FeedLikesProgressHelper;"
}
