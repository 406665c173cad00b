package shared

import com.vk.auth.main.AuthModel
import com.vk.auth.main.VkAuthModel

/**
 * The auth model the sign-in screens use: the API's own unless the app sets another.
 */
object AuthDependencies {
    @JvmStatic
    var authModel: AuthModel = VkAuthModel()
}
