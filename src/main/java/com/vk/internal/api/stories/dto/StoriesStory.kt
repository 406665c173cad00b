package com.vk.internal.api.stories.dto

import ads.App
import ads.CatchUpLink
import ads.Skad
import com.vk.dto.common.id.UserId
import com.vk.internal.api.base.dto.BaseBoolInt
import com.vk.internal.api.base.dto.BaseImage
import com.vk.internal.api.video.dto.VideoVideoFull
import ik.c_2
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
    @c_2("id")
    val id: Int,
    @c_2("owner_id")
    val ownerId: UserId,
    @c_2("access_key")
    val accessKey: String? = null,
    @c_2("can_comment")
    val canComment: BaseBoolInt? = null,
    @c_2("can_reply")
    val canReply: BaseBoolInt? = null,
    @c_2("can_see")
    val canSee: BaseBoolInt? = null,
    @c_2("can_like")
    val canLike: Boolean? = null,
    @c_2("can_share")
    val canShare: BaseBoolInt? = null,
    @c_2("can_hide")
    val canHide: BaseBoolInt? = null,
    @c_2("date")
    val date: Int? = null,
    @c_2("expires_at")
    val expiresAt: Int? = null,
    @c_2("title")
    val title: String? = null,
    @c_2("content_scale_type")
    val contentScaleType: ContentScaleType? = null,
    @c_2("skad")
    val skad: Skad? = null,
    @c_2("android_app")
    val androidApp: App? = null,
    @c_2("ios_app")
    val iosApp: App? = null,
    @c_2("photo_icon")
    val photoIcon: List<BaseImage>? = null,
    @c_2("is_ads")
    val isAds: Boolean? = null,
    @c_2("ads_statistics")
    val adsStatistics: List<Any>? = null,
    @c_2("is_promo")
    val isPromo: Boolean? = null,
    @c_2("caption")
    val caption: String? = null,
    @c_2("header_catch_up_link")
    val headerCatchUpLink: CatchUpLink? = null,
    @c_2("is_deleted")
    val isDeleted: Boolean? = null,
    @c_2("is_expired")
    val isExpired: Boolean? = null,
    @c_2("link")
    val link: StoryLink? = null,
    @c_2("mask_id")
    val maskId: String? = null,
    @c_2("mask")
    val mask: Mask? = null,
    @c_2("parent_story")
    val parentStory: StoriesStory? = null,
    @c_2("parent_story_access_key")
    val parentStoryAccessKey: String? = null,
    @c_2("parent_story_id")
    val parentStoryId: Int? = null,
    @c_2("parent_story_owner_id")
    val parentStoryOwnerId: Int? = null,
    @c_2("photo")
    val photo: Photo? = null,
    @c_2("narrative_id")
    val narrativeId: Int? = null,
    @c_2("questions")
    val questions: Questions? = null,
    @c_2("replies")
    val replies: Replies? = null,
    @c_2("seen")
    val seen: BaseBoolInt? = null,
    @c_2("is_liked")
    val isLiked: Boolean? = null,
    @c_2("seen_progress")
    val seenProgress: Int? = null,
    @c_2("is_one_time")
    val isOneTime: Boolean? = null,
    @c_2("track_code")
    val trackCode: String? = null,
    @c_2("type")
    val type: StoriesStoryType? = null,
    @c_2("clickable_stickers")
    val clickableStickers: ClickableStickers? = null,
    @c_2("video")
    val video: VideoVideoFull? = null,
    @c_2("views")
    val views: Int? = null,
    @c_2("likes_count")
    val likesCount: Int? = null,
    @c_2("reaction_set_id")
    val reactionSetId: String? = null,
    @c_2("user_reaction_id")
    val userReactionId: Int? = null,
    @c_2("new_reactions")
    val newReactions: List<Any>? = null,
    @c_2("is_restricted")
    val isRestricted: Boolean? = null,
    @c_2("no_sound")
    val noSound: Boolean? = null,
    @c_2("need_mute")
    val needMute: Boolean? = null,
    @c_2("mute_reply")
    val muteReply: Boolean? = null,
    @c_2("can_ask")
    val canAsk: BaseBoolInt? = null,
    @c_2("can_ask_anonymous")
    val canAskAnonymous: BaseBoolInt? = null,
    @c_2("preloading_enabled")
    val preloadingEnabled: Boolean? = null,
    @c_2("narratives_count")
    val narrativesCount: Int? = null,
    @c_2("first_narrative_title")
    val firstNarrativeTitle: String? = null,
    @c_2("birthday_wish_user_id")
    val birthdayWishUserId: Int? = null,
    @c_2("birthday_invite")
    val birthdayInvite: StoriesStoryBirthdayInvite? = null,
    @c_2("can_use_in_narrative")
    val canUseInNarrative: Boolean? = null,
    @c_2("need_show_empty_stats")
    val needShowEmptyStats: Boolean? = null,
    @c_2("also_subscribed")
    val alsoSubscribed: AlsoSubscribed? = null,
    @c_2("is_advice")
    val isAdvice: Boolean? = null,
    @c_2("is_profile_question")
    val isProfileQuestion: Boolean? = null
) {
    // Scale mode held by contentScaleType. That property is nullable with a null default, so code
    // reading it needs a fallback for when neither mode is set. Each constant's value repeats its
    // annotation argument, and the two strings must be changed together to stay in step.
    enum class ContentScaleType(val value: String) {
        /**
         * FIT and FILL are the only modes declared here, so any other scale string has no matching
         * constant.
         */
        @c_2("fit")
        FIT("fit"),

        @c_2("fill")
        FILL("fill")
    }
}
