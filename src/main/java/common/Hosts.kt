package common

import com.vk.api.base.ApiRequest

/** The hosts the app talks to: the main one, where the web pages live, is the API host's without its "api." part. */
object Hosts {
    fun mainHost(): String = ApiRequest.host.substringAfter("://").substringBefore('/').removePrefix("api.")
}
