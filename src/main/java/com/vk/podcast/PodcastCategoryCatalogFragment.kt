/*
 * Opens a podcast catalog section as a catalog fragment. The builder stores a user id, which
 * defaults to the current user, and a section id in the fragment arguments. createRootVh passes
 * the whole argument bundle to the controller.
 */
package com.vk.podcast

import android.os.Bundle
import com.vk.catalog2.core.fragment.BaseCatalogFragment
import com.vk.dto.common.id.UserId
import xsna.ArgKeys
import xsna.AuthBridge
import com.vk.catalog2.core.FragmentCatalogRouter
import com.vk.navigation.FragmentNavigator
import xsna.PodcastCatalogController

class PodcastCategoryCatalogFragment : BaseCatalogFragment<PodcastCatalogController>(
    PodcastCatalogController::class.java
) {
    /**
     * requireArguments throws if the fragment was created without the builder's bundle.
     */
    override fun createRootVh(savedInstanceState: Bundle?): PodcastCatalogController {
        val params = requireArguments()
        val ctx = requireActivity()
        val router = FragmentCatalogRouter()
        return PodcastCatalogController(ctx, router, arguments = params)
    }

    class PodcastCategoryCatalogBuilder @JvmOverloads constructor(
        id: UserId? = AuthBridge.instance().currentUserId(),
        sectionId: String?
    ) : FragmentNavigator(PodcastCategoryCatalogFragment::class.java) {
        /**
         * Both values may be null, and they are stored as they are under the ArgKeys names.
         */
        init {
            args.putParcelable(ArgKeys.USER_ID, id)
            args.putString(ArgKeys.SECTION_ID, sectionId)
        }
    }
}
