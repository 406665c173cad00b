package com.vk.superapp.miniapp

import com.vk.api.base.ApiRequest
import com.vk.dto.common.data.VkAppsList
import com.vk.log.L
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.json.JSONObject

/**
 * The apps lists of the services menu (the API's apps.getMenu): all the user's apps, and the
 * favourite ones. A load goes to those who observe at that time.
 */
class MenuApiApplicationsCache {

    private val apps = PublishSubject.create<VkAppsList>()
    private val favoriteApps = PublishSubject.create<VkAppsList>()

    fun observeApps(): Observable<VkAppsList> = apps

    fun observeFavoriteApps(): Observable<VkAppsList> = favoriteApps

    fun loadApps() = load("apps", apps)

    fun loadFavoriteApps() = load("favorites", favoriteApps)

    private fun load(filter: String, target: PublishSubject<VkAppsList>) {
        AppsGetMenuRequest(filter).toUiObservable().subscribe({ target.onNext(it) }, { L.e(it) })
    }

    private class AppsGetMenuRequest(filter: String) : ApiRequest<VkAppsList>("apps.getMenu") {
        init {
            param("filter", filter)
        }

        override fun parse(r: JSONObject): VkAppsList = VkAppsList.parse(r.getJSONObject("response"))
    }

    companion object {
        @JvmField
        val instance = MenuApiApplicationsCache()
    }
}
