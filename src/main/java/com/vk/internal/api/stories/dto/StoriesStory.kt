/*
 * Holds one story as Gson reads it from JSON. Each property is filled from the key in its
 * SerializedName annotation, so Kotlin names can change freely but the annotation strings must
 * equal the incoming keys. Only id and ownerId lack a default, and every other property is
 * nullable with null as its default. Permission flags come in two types, BaseBoolInt for
 * can_comment and similar and Boolean for can_like, and adsStatistics and newReactions hold
 * untyped elements. parentStory is itself a StoriesStory, so parents nest as deep as the JSON
 * does, and the data-class equality and copy cover that chain too.
 */
package com.vk.internal.api.stories.dto

import ads.App
import ads.CatchUpLink
import ads.Skad
import com.vk.dto.common.id.UserId
import com.vk.internal.api.base.dto.BaseBoolInt
import com.vk.internal.api.base.dto.BaseImage
import com.vk.internal.api.video.dto.VideoVideoFull
import com.google.gson.annotations.SerializedName
import masks.Mask
import photos.Photo
import stories.AlsoSubscribed
import stories.ClickableStickers
import stories.Questions
import stories.Replies
import stories.StoryLink

/**
 * @param firstNarrativeTitle - Заголовок первой подборки
 */
data class StoriesStory(
    @SerializedName("id")
    val id: Int,
    @SerializedName("owner_id")
    val ownerId: UserId,
    @SerializedName("access_key")
    val accessKey: String? = null,
    @SerializedName("can_comment")
    val canComment: BaseBoolInt? = null,
    @SerializedName("can_reply")
    val canReply: BaseBoolInt? = null,
    @SerializedName("can_see")
    val canSee: BaseBoolInt? = null,
    @SerializedName("can_like")
    val canLike: Boolean? = null,
    @SerializedName("can_share")
    val canShare: BaseBoolInt? = null,
    @SerializedName("can_hide")
    val canHide: BaseBoolInt? = null,
    @SerializedName("date")
    val date: Int? = null,
    @SerializedName("expires_at")
    val expiresAt: Int? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("content_scale_type")
    val contentScaleType: ContentScaleType? = null,
    @SerializedName("skad")
    val skad: Skad? = null,
    @SerializedName("android_app")
    val androidApp: App? = null,
    @SerializedName("ios_app")
    val iosApp: App? = null,
    @SerializedName("photo_icon")
    val photoIcon: List<BaseImage>? = null,
    @SerializedName("is_ads")
    val isAds: Boolean? = null,
    @SerializedName("ads_statistics")
    val adsStatistics: List<Any>? = null,
    @SerializedName("is_promo")
    val isPromo: Boolean? = null,
    @SerializedName("caption")
    val caption: String? = null,
    @SerializedName("header_catch_up_link")
    val headerCatchUpLink: CatchUpLink? = null,
    @SerializedName("is_deleted")
    val isDeleted: Boolean? = null,
    @SerializedName("is_expired")
    val isExpired: Boolean? = null,
    @SerializedName("link")
    val link: StoryLink? = null,
    @SerializedName("mask_id")
    val maskId: String? = null,
    @SerializedName("mask")
    val mask: Mask? = null,
    @SerializedName("parent_story")
    val parentStory: StoriesStory? = null,
    @SerializedName("parent_story_access_key")
    val parentStoryAccessKey: String? = null,
    @SerializedName("parent_story_id")
    val parentStoryId: Int? = null,
    @SerializedName("parent_story_owner_id")
    val parentStoryOwnerId: Int? = null,
    @SerializedName("photo")
    val photo: Photo? = null,
    @SerializedName("narrative_id")
    val narrativeId: Int? = null,
    @SerializedName("questions")
    val questions: Questions? = null,
    @SerializedName("replies")
    val replies: Replies? = null,
    @SerializedName("seen")
    val seen: BaseBoolInt? = null,
    @SerializedName("is_liked")
    val isLiked: Boolean? = null,
    @SerializedName("seen_progress")
    val seenProgress: Int? = null,
    @SerializedName("is_one_time")
    val isOneTime: Boolean? = null,
    @SerializedName("track_code")
    val trackCode: String? = null,
    @SerializedName("type")
    val type: StoriesStoryType? = null,
    @SerializedName("clickable_stickers")
    val clickableStickers: ClickableStickers? = null,
    @SerializedName("video")
    val video: VideoVideoFull? = null,
    @SerializedName("views")
    val views: Int? = null,
    @SerializedName("likes_count")
    val likesCount: Int? = null,
    @SerializedName("reaction_set_id")
    val reactionSetId: String? = null,
    @SerializedName("user_reaction_id")
    val userReactionId: Int? = null,
    @SerializedName("new_reactions")
    val newReactions: List<Any>? = null,
    @SerializedName("is_restricted")
    val isRestricted: Boolean? = null,
    @SerializedName("no_sound")
    val noSound: Boolean? = null,
    @SerializedName("need_mute")
    val needMute: Boolean? = null,
    @SerializedName("mute_reply")
    val muteReply: Boolean? = null,
    @SerializedName("can_ask")
    val canAsk: BaseBoolInt? = null,
    @SerializedName("can_ask_anonymous")
    val canAskAnonymous: BaseBoolInt? = null,
    @SerializedName("preloading_enabled")
    val preloadingEnabled: Boolean? = null,
    @SerializedName("narratives_count")
    val narrativesCount: Int? = null,
    @SerializedName("first_narrative_title")
    val firstNarrativeTitle: String? = null,
    @SerializedName("birthday_wish_user_id")
    val birthdayWishUserId: Int? = null,
    @SerializedName("birthday_invite")
    val birthdayInvite: StoriesStoryBirthdayInvite? = null,
    @SerializedName("can_use_in_narrative")
    val canUseInNarrative: Boolean? = null,
    @SerializedName("need_show_empty_stats")
    val needShowEmptyStats: Boolean? = null,
    @SerializedName("also_subscribed")
    val alsoSubscribed: AlsoSubscribed? = null,
    @SerializedName("is_advice")
    val isAdvice: Boolean? = null,
    @SerializedName("is_profile_question")
    val isProfileQuestion: Boolean? = null
) {
    // Gson turns the content_scale_type string into one of these constants by matching the
    // annotation on each constant, not the constant name or value. value repeats the same string
    // for code that needs the text form, so the annotation and value must be edited together. With
    // Gson's default enum handling, a string other than "fit" or "fill" leaves contentScaleType
    // null, the same result as a missing key, so callers must treat null as a possible case.
    enum class ContentScaleType(val value: String) {
        /**
         * Chosen when content_scale_type is "fit". Renaming FIT in Kotlin leaves parsing
         * unchanged, because Gson matches the annotation and not the name.
         */
        @SerializedName("fit")
        FIT("fit"),

        /**
         * Chosen when content_scale_type is "fill". To compare with a raw string, use value, since
         * the constant name FILL is upper case and would not equal "fill".
         */
        @SerializedName("fill")
        FILL("fill")
    }
}
