/*
 * Builds a Twitter contact list by fetching friend and follower ids through a small Retrofit
 * interface registered on the Twitter SDK's API client. loadContacts makes both requests
 * synchronously inside one callable, so they run on whichever scheduler subscribes. It then wraps
 * each returned id as a Contact and tags the result with the TWITTER service type.
 */
package com.vk.socialgraph.list.dataprovider

import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterSession
import com.vk.dto.common.Contact
import com.vk.socialgraph.SocialGraphUtils
import com.vk.socialgraph.list.SocialGraphAdapter
import com.vk.socialgraph.list.items.ServiceTypeItem
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.Callable

class TwitterContactsProvider(
        adapter: SocialGraphAdapter,
        private val session: TwitterSession,
        disposableEater: (Disposable) -> Unit
) : ContactsProvider(adapter, disposableEater) {

    interface TwitterService {

        class IdsResponse {
            val ids: List<Long>? = null
        }

        @GET("/1.1/friends/ids.json")
        fun friendsList(@Query("user_id") userId: Long,
                        @Query("count") limit: Int): Call<IdsResponse>

        @GET("/1.1/followers/ids.json")
        fun followersList(@Query("user_id") userId: Long,
                          @Query("count") limit: Int): Call<IdsResponse>
    }

    class TwitterServiceClient(session: TwitterSession) : TwitterApiClient(session) {
        /**
         * Created on first access and then reused for this client instance, but loadContacts
         * builds a fresh client on each call.
         */
        val vkService: TwitterService by lazy {
            getService(TwitterService::class.java)
        }
    }

    override fun loadContacts(): Observable<ContactsData> {
        return Observable.fromCallable(Callable {
            val result = mutableListOf<Contact>()
            val twitterService = TwitterServiceClient(session)

            // Friends are fetched first because the follower count is derived from them: 1200
            // friend ids leave 3800 to request, and a null body leaves all 5000.
            val friends = twitterService.vkService
                    .friendsList(session.c(), 5000)
                    .execute()
                    .body()
            // Followers fill whatever the friends list left of the 5000 ids
            val followers = twitterService.vkService
                    .followersList(session.c(), 5000 - (friends?.ids?.size ?: 0))
                    .execute()
                    .body()

            // Each list is copied as-is, so an id that is both a friend and a follower is added
            // twice, and a null body or a null ids list adds nothing.
            if (friends != null && friends.ids != null) {
                for (id in friends.ids) {
                    val idStr = id.toString()
                    result.add(Contact(idStr, mutableListOf(idStr)))
                }
            }

            if (followers != null && followers.ids != null) {
                for (id in followers.ids) {
                    val idStr = id.toString()
                    result.add(Contact(idStr, mutableListOf(idStr)))
                }
            }

            ContactsData(
                    SocialGraphUtils.ServiceType.TWITTER,
                    session.c().toString(),
                    result
            )
        })
    }

    override fun createContactsSource(): ServiceTypeItem {
        return ServiceTypeItem(SocialGraphUtils.ServiceType.TWITTER)
    }

}
