/*
 * Implements CatalogRouter by passing each action to a fragment builder, a dialog, or a bridge
 * obtained through get(). The router holds no fields, so serializeTo writes nothing and CREATOR
 * rebuilds it with the no-argument constructor.
 */
package com.vk.catalog2.core

import android.content.Context
import com.vk.bridges.SectionsBridge
import com.vk.bridges.UrlActionBridge
import com.vk.catalog2.core.api.dto.CatalogFilterData
import com.vk.catalog2.core.fragment.CatalogSectionFragment
import com.vk.catalog2.core.ui.CatalogFilterDialog
import com.vk.core.serialize.Serializer
import com.vk.dto.common.actions.ActionOpenUrl

internal class FragmentCatalogRouter : CatalogRouter() {

    override fun openCatalog(ctx: Context, catalogConfiguration: CatalogConfiguration, sectionId: String, title: String) {
        CatalogSectionFragment.Builder(catalogConfiguration, sectionId, title).open(ctx)
    }

    override fun showFilters(ctx: Context, data: List<CatalogFilterData>, onFilterChanged: (String) -> Unit) {
        CatalogFilterDialog.show(ctx, data, onFilterChanged)
    }

    override fun openScreen(ctx: Context, screen: String, ref: String) {
        // Screen names not listed here are ignored without any error, and only recommendations
        // passes an extra true argument.
        when (screen) {
            "recommendations" -> SectionsBridge.get().openRecommendations(ctx, ref, true)
            "birthdays" -> SectionsBridge.get().openBirthdays(ctx, ref)
            "friends_requests" -> SectionsBridge.get().openFriendRequests(ctx, ref)
        }
    }

    override fun openUrl(ctx: Context, action: ActionOpenUrl, ref: String) {
        UrlActionBridge.get().openUrl(ctx, action, ref)
    }

    /**
     * Empty because there are no fields to save, which matches CREATOR ignoring the serializer
     * when it reads.
     */
    override fun serializeTo(s: Serializer) {
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<FragmentCatalogRouter> {
            override fun createFromSerializer(s: Serializer) = FragmentCatalogRouter()
            override fun newArray(size: Int) = arrayOfNulls<FragmentCatalogRouter>(size)
        }
    }
}
