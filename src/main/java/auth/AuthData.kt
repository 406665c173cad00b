package auth

import com.vk.dto.common.id.UserId

/** The credentials a web page's calls are made with. */
data class AuthData(val accessToken: String, val userId: UserId, val secret: String)
