/*
 * Binds a mutable property reference to one NewsfeedSectionFragment. get and set read and write
 * that fragment's feedLikesProgressHelper, and the owner, name and signature identify that
 * property to reflection.
 */
package com.vk.newsfeed

import com.vk.newsfeed.items.likes.FeedLikesProgressHelper
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection

internal class NewsfeedSectionFragmentFeedLikesProgressHelper(fragment: NewsfeedSectionFragment) : MutablePropertyReference0(fragment) {
    override fun get() = (receiver as NewsfeedSectionFragment).feedLikesProgressHelper

    /**
     * The cast throws if the value is null or is not a FeedLikesProgressHelper.
     */
    override fun set(value: Any?) {
        (receiver as NewsfeedSectionFragment).feedLikesProgressHelper = value as FeedLikesProgressHelper
    }

    override fun getOwner() = Reflection.getOrCreateKotlinClass(NewsfeedSectionFragment::class.java)

    override fun getName() = "feedLikesProgressHelper"

    /**
     * This is the JVM descriptor of the getter, so it must change with any rename or retype of the
     * property.
     */
    override fun getSignature() = "getFeedLikesProgressHelper()Lcom/vk/newsfeed/items/likes/FeedLikesProgressHelper;"
}
