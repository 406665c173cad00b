package xsna

import com.vk.dto.common.data.ApiApplication
import com.vk.superapp.api.dto.app.WebApiApplication

/** Turns an app of the catalog into the mini app the platform launches. */
object ApiApplicationMapper {
    fun toWebApiApplication(app: ApiApplication): WebApiApplication =
        WebApiApplication(app.id, app.title, app.icon, null).apply { webViewUrl = app.webViewUrl }

    /** The platform's mini app as an app of the catalog; the community it belongs to is not known here. */
    fun toApiApplication(app: WebApiApplication): ApiApplication =
        ApiApplication(app.id, app.title, app.icon, 0).apply { webViewUrl = app.webViewUrl }
}
