package t50

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.holders.BaseHolder
import com.vk.core.ui.tracking.UiTrackingScreen
import i40.CatalogEnvironment
import i40.CatalogRouter
import uh0.ScreenTrackable
import xsna.ArgKeys

/**
 * The root holder of a catalog screen: the catalog configuration its [bundle] carries, with
 * [router], make the environment ([env]) its parts share; [holderClass] is the class the screen
 * expects it to be.
 */
abstract class BaseCatalogHolder(
    bundle: Bundle?,
    val holderClass: Class<out BaseCatalogHolder>?,
    activity: Activity,
    router: CatalogRouter,
) : BaseHolder(bundle, activity), ScreenTrackable {

    private val environment = CatalogEnvironment(
        bundle?.getParcelable<VkCatalogConfiguration>(ArgKeys.CATALOG_CONFIGURATION)
            ?: throw IllegalArgumentException("no catalog configuration in the arguments"),
        router,
    )

    fun env(): CatalogEnvironment = environment

    fun context(): Context = activity

    fun lifecycleHandler(): Activity = activity

    override fun onTrackingScreen(screen: UiTrackingScreen) = trackScreen(screen)

    override fun trackScreen(screen: UiTrackingScreen) {
        super.onTrackingScreen(screen)
    }

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    abstract fun onConfigurationChanged(configuration: Configuration)

    abstract fun onPause()

    abstract fun onResume()

    abstract fun handleBackPress(): Boolean
}
