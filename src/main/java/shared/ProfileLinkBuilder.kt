package shared

import com.syvitix.android.api.ExtendedUserProfile

/** The page's address on the site: by its short name, else by its id (id<n>, club<n>). */
class ProfileLinkBuilder {
    fun build(profile: ExtendedUserProfile): String {
        val id = profile.user.uid.value
        val path = profile.domain?.takeIf { it.isNotEmpty() } ?: if (id < 0) "club${-id}" else "id$id"
        return "https://${VkHosts.getMainHost()}/$path"
    }
}
