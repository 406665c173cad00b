package shared

import okhttp3.Request

/**
 * Tags the app puts on its HTTP requests.
 */
object RequestTags {
    /**
     * The id an API request was queued under (a Long tag), or null for untagged requests.
     */
    @JvmStatic
    fun requestId(request: Request): Long? = request.tag(Long::class.javaObjectType)
}
