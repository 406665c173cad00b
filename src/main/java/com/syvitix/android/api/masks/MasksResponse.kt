/*
 * Turns one masks answer into what the screens read: the masks in the order of "items", the
 * catalog sections, and each mask's section id. Any of the four arrays may be missing, and then
 * its part stays empty.
 */
package com.syvitix.android.api.masks

import com.vk.dto.common.id.UserId
import com.vk.dto.group.Group
import com.vk.dto.masks.Mask
import com.vk.dto.masks.MaskSection
import com.vk.dto.user.UserProfile
import org.json.JSONObject

/** A masks answer: the masks (with their authors) and the catalog sections they stand in. */
class MasksResponse(json: JSONObject) {
    val masks = ArrayList<Mask>()
    val sections = ArrayList<MaskSection>()
    val sectionOf = HashMap<Mask, Int>()

    init {
        val profiles = HashMap<UserId, UserProfile>()
        // Authors are read before the items loop because each Mask is built from these maps. A
        // later duplicate id replaces the earlier entry.
        json.optJSONArray("profiles")?.let { for (i in 0 until it.length()) UserProfile(it.getJSONObject(i)).let { p -> profiles[p.uid] = p } }
        val groups = HashMap<UserId, Group>()
        json.optJSONArray("groups")?.let { for (i in 0 until it.length()) Group(it.getJSONObject(i)).let { g -> groups[g.id] = g } }
        json.optJSONArray("sections")?.let {
            for (i in 0 until it.length()) {
                val section = it.getJSONObject(i)
                sections.add(MaskSection(section.getInt("id"), section.optString("title").ifEmpty { null }, null, false, section.optInt("count")))
            }
        }
        json.optJSONArray("items")?.let {
            for (i in 0 until it.length()) {
                val item = it.getJSONObject(i)
                val mask = Mask(item, profiles, groups)
                masks.add(mask)
                // The key is the Mask object, so lookups depend on Mask's equals and hashCode. A
                // missing section_id gives 0.
                sectionOf[mask] = item.optInt("section_id")
            }
        }
    }
}
