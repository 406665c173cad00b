package xsna

import com.vk.dto.common.data.ApiApplication
import com.vk.superapp.api.dto.app.WebApiApplication

/** Turns an app of the catalog into the mini app the platform launches. */
object ApiApplicationMapper {
    fun toWebApiApplication(app: ApiApplication): WebApiApplication =
        WebApiApplication(app.id, app.title, app.icon, null)
}
