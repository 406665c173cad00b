/*
 * Configures the communities catalog. It loads the groups catalog from the catalog.getGroups API
 * method. It also supplies an item style that reports prominent badge counts and then builds
 * blocks as usual. The same handler instance serves every item-style request. The configuration
 * keeps no serialized state: serializeTo writes nothing, and CREATOR builds a fresh instance
 * without reading.
 */
package com.vk.profile.catalog

import com.vk.api.base.ApiRequest
import com.vk.catalog2.core.DefaultItemStyle
import com.vk.catalog2.core.ItemStyle
import com.vk.catalog2.core.VkCatalogConfiguration
import com.vk.catalog2.core.api.dto.CatalogBlock
import com.vk.catalog2.core.api.dto.CatalogCatalog
import com.vk.catalog2.core.api.dto.CatalogResponse
import com.vk.catalog2.core.blocks.UIBlock
import com.vk.catalog2.core.blocks.UIBlockBadge
import com.vk.catalog2.core.blocks.actions.UIBlockActionClearRecents
import com.vk.catalog2.core.blocks.actions.UIBlockActionShowAll
import com.vk.core.eventbus.BadgeCountEvent
import xsna.EventBus
import com.vk.core.serialize.Serializer
import io.reactivex.Observable
import org.json.JSONObject

class CommunitiesCatalogConfiguration : VkCatalogConfiguration() {

    private val catalogParser = createConfigParams()
    private val blocksHandler = ProminentBadgeBlocksHandler()

    override fun getItemStyle(): ItemStyle = createItemStyle()
    /**
     * Returns the one handler created with this configuration, so neither getItemStyle nor
     * createItemStyle makes a new style object.
     */
    override fun createItemStyle(): DefaultItemStyle = blocksHandler

    /**
     * The parse override unwraps the top-level "response" object before handing it to
     * catalogParser. need_blocks is always sent as 1, together with the caller's owner_id and ref
     * values.
     */
    fun loadGroupsCatalog(ownerId: Int, ref: String): Observable<CatalogResponse<CatalogCatalog>> {
        val request = object : ApiRequest<CatalogResponse<CatalogCatalog>>("catalog.getGroups") {
            override fun parse(r: JSONObject) =
                    catalogParser.parseCatalog(r.getJSONObject("response"))
        }
        request.param("owner_id", ownerId)
        request.param("ref", ref)
        request.param("need_blocks", 1)
        return request.toUiObservable()
    }

    class ProminentBadgeBlocksHandler : DefaultItemStyle() {
        override fun buildBlocks(block: CatalogBlock,
                                 badge: UIBlockBadge?,
                                 actionShowAll: UIBlockActionShowAll?,
                                 actionClearRecents: UIBlockActionClearRecents?): List<UIBlock> {
            badge?.getBadge()?.let {
                // A prominent badge's numeric value is broadcast to listeners
                if (it.getType() == "prominent") {
                    EventBus.instance().post(BadgeCountEvent(it.getValue().toInt()))
                }
            }

            // Block construction is left to the base style, so the badge check only posts the
            // event and never changes the returned blocks.
            return super.buildBlocks(block, badge, actionShowAll, actionClearRecents)
        }
    }

    companion object {
        @JvmField val CREATOR = object : Serializer.Creator<CommunitiesCatalogConfiguration> {
            override fun createFromSerializer(s: Serializer): CommunitiesCatalogConfiguration {
                return CommunitiesCatalogConfiguration()
            }

            override fun newArray(i: Int) = arrayOfNulls<CommunitiesCatalogConfiguration>(i)
        }
    }

    /**
     * Writes nothing, which matches CREATOR, since it reads nothing back.
     */
    override fun serializeTo(s: Serializer) {
    }
}
