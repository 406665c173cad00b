package com.syvitix.android.utils

/** The calls of Twitter's API that the friends import makes: the ids a user follows and is followed by. */
interface TwitterService {
    fun friendsList(userId: Long, count: Int): Call<IdsResponse>

    fun followersList(userId: Long, count: Int): Call<IdsResponse>

    class IdsResponse(val ids: List<Long>?)

    /** One call, made on the caller's thread by [execute]. */
    fun interface Call<T> {
        fun execute(): Response<T>
    }

    /** The answer of a call; [body] is null when the call did not succeed. */
    class Response<T>(private val code: Int, private val body: T?) {
        fun isSuccessful(): Boolean = code in 200..299

        fun body(): T? = body
    }
}
