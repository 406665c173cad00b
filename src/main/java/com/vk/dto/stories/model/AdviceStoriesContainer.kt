/*
 * Story container whose entries come from advices. On JSON construction it reads name, promo data
 * and an unseen flag, sets the owner from the current session user, and appends each parsed advice
 * as a story entry. Its type is fixed as "advices", and it can be neither replied to nor shared.
 * It writes its own fields to the Serializer after those of the parent.
 */
package com.vk.dto.stories.model

import com.vk.core.serialize.Serializer
import com.vk.dto.common.id.UserId
import com.vk.dto.newsfeed.INewsEntryFactory
import com.vk.dto.reactions.ReactionSet
import com.vk.dto.stories.entities.PromoData
import com.vk.dto.user.UserProfile
import org.json.JSONObject
import shared.Sessions
import shared.AdviceParser

/**
 * Контейнер-советов, представленный в виде элемента историй
 */
class AdviceStoriesContainer : SimpleStoriesContainer {

    /** имя контейнера */
    val name: String?

    /** промо-данные */
    val promoData: PromoData?

    /** признак наличия непросмотренных советов */
    val hasUnseen: Boolean

    /** фабрика новостных записей */
    var entryFactory: INewsEntryFactory?

    override fun hasUnseenEntries(): Boolean = getStoryEntries().any { !it.seen }

    /**
     * False only when hasUnseen is true and promo data is absent or not active. For example,
     * hasUnseen true with promoData null gives false, while hasUnseen false always gives true.
     */
    val isPromoActive: Boolean
        get() {
            val hasInactivePromo = hasUnseen && !(promoData?.isActive() ?: false)
            return !hasInactivePromo
        }

    override fun getDefaultOwnerId() = UserId(-9223372036854775807L)

    override fun getPromoUrl(width: Int): String? {
        return promoData?.getImage()?.getImageForWidth(width, true)?.url
    }

    override fun getContainerName(): String? = name

    /**
     * Returns the index of the first unseen entry, or 0 when all entries are seen or there are
     * none. For example, entries seen, seen, unseen give 2.
     */
    override fun getLeadingUnseenCount(): Int {
        val unseen = getStoryEntries().indexOfFirst { !it.seen }.takeIf { it >= 0 }
        return unseen ?: 0
    }

    override fun getContainerType(): String = "advices"

    override fun canBeReplied(): Boolean = false

    override fun canBeShared(): Boolean = false

    /**
     * The Serializer constructor reads these four values back in this order, after the parent's
     * data.
     */
    override fun serializeTo(s: Serializer) {
        super.serializeTo(s)
        s.writeString(name)
        s.writeStreamParcelable(promoData)
        s.writeBoolean(hasUnseen)
        s.writeStreamParcelable(entryFactory)
    }

    constructor(
        json: JSONObject,
        profiles: Map<UserId, UserProfile>,
        reactionSets: Map<String, ReactionSet>,
        entryFactory: INewsEntryFactory
    ) : super(
        json,
        profiles,
        emptyMap(),
        reactionSets
    ) {
        this.entryFactory = entryFactory

        // getString and getBoolean throw if "name" or "has_unseen" is missing, while promo_data
        // may be absent.
        name = json.getString("name")
        promoData = PromoData.parse(json.optJSONObject("promo_data"))
        hasUnseen = json.getBoolean("has_unseen")
        val currentUserId = Sessions.get().currentUserId()
        // If the current user is not in profiles, the owner is built from null.
        owner = StoryOwner(profiles[currentUserId])

        val entryList = getStoryEntries()
        val entries = AdviceParser.parseAdvices(
            json,
            profiles,
            reactionSets,
            currentUserId,
            entryFactory
        ).map { it.toStoryEntry() }
        // Advice entries go after whatever the list already holds from the parent constructor.
        entryList.addAll(entries)
    }

    constructor(s: Serializer) : super(s) {
        this.name = s.readString()
        this.promoData = s.readStreamParcelable(PromoData::class.java.classLoader)
        this.hasUnseen = s.readBoolean()
        this.entryFactory = s.readStreamParcelable(INewsEntryFactory::class.java.classLoader)
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AdviceStoriesContainer> =
            object : Serializer.Creator<AdviceStoriesContainer> {
                override fun createFromSerializer(s: Serializer): AdviceStoriesContainer = AdviceStoriesContainer(s)

                override fun newArray(size: Int): Array<AdviceStoriesContainer?> = arrayOfNulls(size)
            }
    }
}
