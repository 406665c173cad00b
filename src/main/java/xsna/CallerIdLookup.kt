package xsna

import com.vk.api.base.ApiRequest
import io.reactivex.Observable
import org.json.JSONObject

/**
 * Whether the caller ID may look numbers up for the signed-in user now, as the server tells it
 * (callerId.getStatus): allowed, forbidden for the account, or on a cooldown with time left.
 */
object CallerIdLookup {
    sealed class Result {
        /** The time left before lookups may run again; none for every result but a cooldown. */
        open fun remainingMillis(): Long = 0L

        object Loading : Result()

        object Allowed : Result()

        object Forbidden : Result()

        class Cooldown(private val remaining: Long) : Result() {
            override fun remainingMillis(): Long = remaining
        }

        /** The status could not be read (no network, an API error). */
        class Failed(val error: Throwable) : Result()
    }

    /** Asks the server for the status; an error ends in [Result.Failed], never in the stream's error. */
    fun request(): Observable<Result> = StatusRequest().toObservable()
        .onErrorReturn { Result.Failed(it) }

    private class StatusRequest : ApiRequest<Result>("callerId.getStatus") {
        override fun parse(r: JSONObject): Result {
            val response = r.getJSONObject("response")
            return when (val status = response.getString("status")) {
                "allowed" -> Result.Allowed
                "forbidden" -> Result.Forbidden
                "cooldown" -> Result.Cooldown(response.optLong("wait_seconds").coerceAtLeast(0L) * 1000L)
                else -> throw IllegalStateException("Unknown caller ID status: $status")
            }
        }
    }
}
