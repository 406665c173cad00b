/*
 * Describes the content tabs a profile can show as a closed set: eighteen data classes, one for
 * each kind of block, and a Placeholder object. Each tab carries whether the owner pinned it and
 * the privacy category that decides who may see it. Code can therefore read those two properties
 * without knowing the tab's kind, but a when over ContentTab has to cover all nineteen cases.
 */
package xsna

import com.vk.dto.profile.ProfilePrivacy

/** A tab of a profile's content: which block it shows, whether the owner pinned it and who may see it. */
sealed class ContentTab {
    /**
     * Every subclass takes both properties through its constructor, except Placeholder, which
     * fixes them.
     */
    abstract val pinned: Boolean
    abstract val privacyCategory: ProfilePrivacy.Category

    /**
     * Because these are data classes, two tabs are equal only when they are the same kind and have
     * the same pinned flag and privacy category. Calling copy changes either property but never
     * the kind.
     */
    data class Place(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Photos(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class PhotoAlbums(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Podcasts(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Videos(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Articles(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Narratives(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Chats(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Documents(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Market(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class MarketServices(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Nfts(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Events(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Classifieds(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Clips(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Discussions(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class TextLives(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()
    data class Music(override val pinned: Boolean, override val privacyCategory: ProfilePrivacy.Category) : ContentTab()

    /**
     * A single shared instance that is never pinned and always has the ALL privacy category, so
     * every placeholder is the same object.
     */
    object Placeholder : ContentTab() {
        override val pinned = false
        override val privacyCategory = ProfilePrivacy.Category.ALL
    }
}
