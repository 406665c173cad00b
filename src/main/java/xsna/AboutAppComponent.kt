package xsna

import com.vk.superapp.AboutAppRepository

/** What the mini app's about screen takes from its scope: the repository that loads the app. */
class AboutAppComponent {
    private val repository = AboutAppRepository()

    fun getRepository(): AboutAppRepository = repository
}
