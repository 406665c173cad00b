/*
 * STAND-IN for the client of Twitter's API, signed with the user's session. Twitter's host is
 * outside this workplace, so each call answers as an unreachable host does: an unsuccessful
 * response with no body.
 */
package com.syvitix.android.utils

import com.twitter.sdk.android.core.TwitterSession

class TwitterClient(val session: TwitterSession) {
    val service: TwitterService = object : TwitterService {
        override fun friendsList(userId: Long, count: Int) = unreachable()

        override fun followersList(userId: Long, count: Int) = unreachable()

        private fun unreachable() = TwitterService.Call { TwitterService.Response<TwitterService.IdsResponse>(503, null) }
    }
}
