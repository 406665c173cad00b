package shared

import com.vk.core.util.AppContextHolder

object MultiAccountRepositoryProvider {
    /**
     * The repository over the app's preferences.
     */
    val repository: MultiAccountRepository
        get() = MultiAccountRepository(AppContextHolder.context)
}
