package apiconfig

import com.vk.api.base.ApiRequest

/** The API host that the app's requests go to. */
fun apiHost(): String = ApiRequest.host
