/*
 * Models one large immutable record that arrives as JSON and is passed around inside an Android
 * app. Gson fills the 191 final fields from the keys named in their @SerializedName annotations.
 * The class also implements Parcelable, so the same record can be flattened into a Parcel and
 * rebuilt. writeToParcel streams the fields in one fixed sequence, and the nested Creator reads
 * them back in exactly that sequence before calling the all-argument constructor once. equals,
 * hashCode and toString each walk every field in declaration order. Five nested enums cover fields
 * with a closed set of values, and each travels through a parcel by its constant name.
 */
package com.vk.api.generated.messages.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.vk.api.generated.audio.dto.AudioAudioDto;
import com.vk.api.generated.audio.dto.AudioMusicAwardsDto;
import com.vk.api.generated.base.dto.BaseBoolIntDto;
import com.vk.api.generated.base.dto.BaseCountryDto;
import com.vk.api.generated.base.dto.BaseCropPhotoDto;
import com.vk.api.generated.base.dto.BaseObjectDto;
import com.vk.api.generated.base.dto.BaseOwnerButtonDto;
import com.vk.api.generated.base.dto.BaseOwnerCoverDto;
import com.vk.api.generated.groups.dto.GroupsActionButtonDto;
import com.vk.api.generated.groups.dto.GroupsAddressesInfoDto;
import com.vk.api.generated.groups.dto.GroupsAdsEasyPromoteDto;
import com.vk.api.generated.groups.dto.GroupsAdsPostsInfoDto;
import com.vk.api.generated.groups.dto.GroupsAppButtonDto;
import com.vk.api.generated.groups.dto.GroupsAuthorsMarketplaceDto;
import com.vk.api.generated.groups.dto.GroupsChatsStatusDto;
import com.vk.api.generated.groups.dto.GroupsContactsItemDto;
import com.vk.api.generated.groups.dto.GroupsCountersGroupDto;
import com.vk.api.generated.groups.dto.GroupsDonutCommunityManagementDto;
import com.vk.api.generated.groups.dto.GroupsGroupAdminLevelDto;
import com.vk.api.generated.groups.dto.GroupsGroupBanInfoDto;
import com.vk.api.generated.groups.dto.GroupsGroupDonutDto;
import com.vk.api.generated.groups.dto.GroupsGroupDonutPaymentInfoDto;
import com.vk.api.generated.groups.dto.GroupsGroupExtendedMarketSectionsDto;
import com.vk.api.generated.groups.dto.GroupsGroupFriendsDto;
import com.vk.api.generated.groups.dto.GroupsGroupFullAgeLimitsDto;
import com.vk.api.generated.groups.dto.GroupsGroupFullMemberStatusDto;
import com.vk.api.generated.groups.dto.GroupsGroupFullSectionDto;
import com.vk.api.generated.groups.dto.GroupsGroupFullShowSuggestionsDto;
import com.vk.api.generated.groups.dto.GroupsGroupIsClosedDto;
import com.vk.api.generated.groups.dto.GroupsGroupLikeItemDto;
import com.vk.api.generated.groups.dto.GroupsGroupNameHistoryDto;
import com.vk.api.generated.groups.dto.GroupsGroupTypeDto;
import com.vk.api.generated.groups.dto.GroupsLinksItemDto;
import com.vk.api.generated.groups.dto.GroupsLiveCoversDto;
import com.vk.api.generated.groups.dto.GroupsLoginConfirmationStatusDto;
import com.vk.api.generated.groups.dto.GroupsMarketInfoDto;
import com.vk.api.generated.groups.dto.GroupsMarketServicesInfoDto;
import com.vk.api.generated.groups.dto.GroupsMarketShopConditionsStateDto;
import com.vk.api.generated.groups.dto.GroupsMenuDto;
import com.vk.api.generated.groups.dto.GroupsMicrolandingDto;
import com.vk.api.generated.groups.dto.GroupsOnlineStatusDto;
import com.vk.api.generated.groups.dto.GroupsPhotoSizeDto;
import com.vk.api.generated.groups.dto.GroupsRecommendedTipsWidgetDto;
import com.vk.api.generated.groups.dto.GroupsTariffsDto;
import com.vk.api.generated.groups.dto.GroupsVkAdminStatusDto;
import com.vk.api.generated.groups.dto.GroupsWarningNotificationDto;
import com.vk.api.generated.groups.dto.GroupsWorkiClassifiedsVacancyPriceDto;
import com.vk.api.generated.market.dto.MarketCommunityRatingDto;
import com.vk.api.generated.market.dto.MarketCommunityServiceRatingDto;
import com.vk.api.generated.textlives.dto.TextlivesTextliveTextpostBlockDto;
import com.vk.api.generated.video.dto.VideoLiveInfoDto;
import com.vk.dto.common.id.UserId;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

/**
 * Every field is final, nullable and has no setter, so an instance does not change after
 * construction. The exception is a caller mutating a list it passed in, because the constructor
 * stores the links, contacts, appButtons and buttons references as given. The class is final,
 * which keeps the instanceof test in equals symmetric. Gson sets fields reflectively from the
 * JSON, so a key missing from the input leaves its field null.
 */
public final class MessagesMessageAttachmentWallpostOwnerDto implements Parcelable {
    /**
     * Android finds this public static field by the exact name CREATOR when readParcelable
     * rebuilds an instance written with writeParcelable, so its name and modifiers must stay as
     * they are. One stateless Creator instance serves every read, so sharing it across threads
     * needs no locking.
     */
    public static final Parcelable.Creator<MessagesMessageAttachmentWallpostOwnerDto> CREATOR = new Creator();
    /**
     * Bound to the JSON key "id", and toString also labels it id=, not userId=. hashCode calls
     * userId.hashCode() with no null guard, unlike every other field, so hashing needs a non-null
     * id. equals, toString and parcelling all accept null here. It is the first value written to
     * the parcel and the first read back.
     */
    @SerializedName("id")
    private final UserId userId;
    /**
     * First of the many Parcelable-typed fields. writeToParcel stores it with writeParcelable,
     * which records the concrete class name before the body, or a null marker instead.
     * createFromParcel casts the readParcelable result back to GroupsMarketInfoDto, so a parcel
     * holding another class at this position fails with ClassCastException. equals uses
     * Intrinsics.areEqual here, so two null markets count as equal.
     */
    @SerializedName("market")
    private final GroupsMarketInfoDto market;
    @SerializedName("market_services")
    private final GroupsMarketServicesInfoDto marketServices;
    /**
     * Unlike market, equals compares memberStatus with != instead of areEqual, so two instances
     * match only when both hold the very same object or both hold null. The same identity test
     * covers every BaseBoolIntDto field, plus mainSection, secondarySection, ageLimits,
     * disallowManageReason, showSuggestions, youlaStatus, marketShopConditionsState,
     * deactivatedType, youlaPostingMethod, isClosed, type, adminLevel and wall.
     */
    @SerializedName("member_status")
    private final GroupsGroupFullMemberStatusDto memberStatus;
    /**
     * BaseBoolIntDto fields are parcelled with writeParcelable like any other object, not with the
     * two-int presence layout used for Boolean fields. A null here therefore costs only the null
     * marker that writeParcelable writes. The reader needs the class loader passed to
     * readParcelable to resolve BaseBoolIntDto by name.
     */
    @SerializedName("is_adult")
    private final BaseBoolIntDto isAdult;
    @SerializedName("is_hidden_from_feed")
    private final BaseBoolIntDto isHiddenFromFeed;
    @SerializedName("is_favorite")
    private final BaseBoolIntDto isFavorite;
    @SerializedName("is_subscribed")
    private final BaseBoolIntDto isSubscribed;
    /**
     * city and country are separate nested objects. Both are parcelled with writeParcelable and
     * compared with areEqual, so whether two records agree on them depends entirely on the equals
     * defined by BaseObjectDto and BaseCountryDto.
     */
    @SerializedName("city")
    private final BaseObjectDto city;
    @SerializedName("country")
    private final BaseCountryDto country;
    /**
     * Plain String fields go through writeString and readString, which carry null themselves.
     * Unlike Integer and Boolean fields, they need no separate presence flag. An empty string and
     * null stay distinct after a round trip, and equals compares strings by content through
     * areEqual.
     */
    @SerializedName("description")
    private final String description;
    @SerializedName("wiki_page")
    private final String wikiPage;
    /**
     * First Integer field. In the parcel, a nullable Integer takes one int flag (0 for null, 1 for
     * present), followed by the value only when present. For example, 42 becomes the ints 1, 42,
     * and null becomes the single int 0. equals uses areEqual, so two separately boxed 42s still
     * match.
     */
    @SerializedName("members_count")
    private final Integer membersCount;
    /**
     * Kept as a String next to the Integer membersCount. The two are independent fields, parcelled
     * with different encodings, and nothing in this class checks that they agree.
     */
    @SerializedName("members_count_text")
    private final String membersCountText;
    @SerializedName("requests_count")
    private final Integer requestsCount;
    @SerializedName("music_awards")
    private final AudioMusicAwardsDto musicAwards;
    /**
     * videoLiveLevel, videoLiveCount and clipsCount are three consecutive Integers, each with its
     * own presence flag. Null, zero and a positive count therefore stay distinguishable after
     * parcelling: zero writes 1, 0 while null writes only 0.
     */
    @SerializedName("video_live_level")
    private final Integer videoLiveLevel;
    @SerializedName("video_live_count")
    private final Integer videoLiveCount;
    @SerializedName("clips_count")
    private final Integer clipsCount;
    @SerializedName("counters")
    private final GroupsCountersGroupDto counters;
    @SerializedName("textlive")
    private final TextlivesTextliveTextpostBlockDto textlive;
    @SerializedName("textlives_count")
    private final Integer textlivesCount;
    @SerializedName("cover")
    private final BaseOwnerCoverDto cover;
    @SerializedName("photo_avg_color")
    private final String photoAvgColor;
    /**
     * inn, ogrn and kpp are three String fields parcelled back to back, in that order. Swapping
     * two of those writes without swapping the matching reads would silently exchange their
     * values, because all three are strings and nothing in the parcel marks which is which.
     */
    @SerializedName("inn")
    private final String inn;
    @SerializedName("ogrn")
    private final String ogrn;
    @SerializedName("kpp")
    private final String kpp;
    /**
     * First Boolean field. The parcel form is a presence flag, then 1 or 0. True becomes 1, 1;
     * false becomes 1, 0; null becomes a lone 0. Reading treats any nonzero second int as true.
     * Boolean fields therefore keep three states across a round trip: true, false and null.
     */
    @SerializedName("has_live_cover")
    private final Boolean hasLiveCover;
    @SerializedName("has_stories")
    private final Boolean hasStories;
    @SerializedName("can_post")
    private final BaseBoolIntDto canPost;
    @SerializedName("can_suggest")
    private final BaseBoolIntDto canSuggest;
    @SerializedName("can_upload_story")
    private final BaseBoolIntDto canUploadStory;
    /**
     * A Boolean among BaseBoolIntDto neighbours. canCallToCommunity uses the two-int Boolean
     * layout, while canUploadStory before it and canUploadDoc after it use writeParcelable. The
     * write and read sequences switch encoding at exactly this point, so both sides must switch at
     * the same place.
     */
    @SerializedName("can_call_to_community")
    private final Boolean canCallToCommunity;
    @SerializedName("can_upload_doc")
    private final BaseBoolIntDto canUploadDoc;
    @SerializedName("can_upload_video")
    private final BaseBoolIntDto canUploadVideo;
    @SerializedName("can_upload_clip")
    private final BaseBoolIntDto canUploadClip;
    @SerializedName("can_see_all_posts")
    private final BaseBoolIntDto canSeeAllPosts;
    @SerializedName("can_create_topic")
    private final BaseBoolIntDto canCreateTopic;
    @SerializedName("activity")
    private final String activity;
    @SerializedName("fixed_post")
    private final Integer fixedPost;
    @SerializedName("has_photo")
    private final BaseBoolIntDto hasPhoto;
    @SerializedName("crop_photo")
    private final BaseCropPhotoDto cropPhoto;
    @SerializedName("status")
    private final String status;
    @SerializedName("status_audio")
    private final AudioAudioDto statusAudio;
    @SerializedName("main_album_id")
    private final Integer mainAlbumId;
    /**
     * Lists are written as a presence flag, then the size, then one writeParcelable per element,
     * and are read back into a fresh ArrayList. A null list and an empty list stay distinct (0
     * versus 1, 0). equals relies on List.equals, so the same items in a different order make two
     * instances unequal.
     */
    @SerializedName("links")
    private final List<GroupsLinksItemDto> links;
    @SerializedName("contacts")
    private final List<GroupsContactsItemDto> contacts;
    /**
     * Typed by the nested WallDto enum. It is not written with writeParcelable. Instead,
     * writeToParcel emits a presence flag and calls WallDto.writeToParcel directly, which writes
     * only the constant name. createFromParcel reverses this through WallDto.CREATOR, so no class
     * name or class loader is involved.
     */
    @SerializedName("wall")
    private final WallDto wall;
    @SerializedName("site")
    private final String site;
    @SerializedName("main_section")
    private final GroupsGroupFullSectionDto mainSection;
    @SerializedName("secondary_section")
    private final GroupsGroupFullSectionDto secondarySection;
    @SerializedName("trending")
    private final BaseBoolIntDto trending;
    @SerializedName("can_message")
    private final BaseBoolIntDto canMessage;
    @SerializedName("is_messages_blocked")
    private final BaseBoolIntDto isMessagesBlocked;
    @SerializedName("can_send_notify")
    private final BaseBoolIntDto canSendNotify;
    @SerializedName("online_status")
    private final GroupsOnlineStatusDto onlineStatus;
    @SerializedName("invited_by")
    private final Integer invitedBy;
    @SerializedName("age_limits")
    private final GroupsGroupFullAgeLimitsDto ageLimits;
    @SerializedName("ban_info")
    private final GroupsGroupBanInfoDto banInfo;
    @SerializedName("action_button")
    private final GroupsActionButtonDto actionButton;
    @SerializedName("author_id")
    private final Integer authorId;
    @SerializedName("post_reach_avg_current_month")
    private final Integer postReachAvgCurrentMonth;
    @SerializedName("phone")
    private final String phone;
    @SerializedName("has_market_app")
    private final Boolean hasMarketApp;
    @SerializedName("using_vkpay_market_app")
    private final Boolean usingVkpayMarketApp;
    @SerializedName("is_market_cart_enabled")
    private final Boolean isMarketCartEnabled;
    @SerializedName("is_widget_messages_enabled")
    private final Boolean isWidgetMessagesEnabled;
    @SerializedName("vkpay_can_transfer")
    private final Boolean vkpayCanTransfer;
    @SerializedName("vkpay_receiver_id")
    private final Integer vkpayReceiverId;
    @SerializedName("has_group_channel")
    private final Boolean hasGroupChannel;
    /**
     * Declared as Object, so Gson fills it with whatever generic structure the JSON held, such as
     * a map, list, string, number or boolean. It is parcelled with writeValue, which tags the
     * runtime type, and rebuilt with readValue. A runtime type that Parcel cannot marshal makes
     * writeValue throw a RuntimeException.
     */
    @SerializedName("group_channel")
    private final Object groupChannel;
    @SerializedName("addresses")
    private final GroupsAddressesInfoDto addresses;
    @SerializedName("is_subscribed_podcasts")
    private final Boolean isSubscribedPodcasts;
    @SerializedName("can_subscribe_podcasts")
    private final Boolean canSubscribePodcasts;
    @SerializedName("is_subscribed_stories")
    private final Boolean isSubscribedStories;
    @SerializedName("can_subscribe_stories")
    private final Boolean canSubscribeStories;
    @SerializedName("is_subscribed_textlives")
    private final Boolean isSubscribedTextlives;
    @SerializedName("can_subscribe_posts")
    private final Boolean canSubscribePosts;
    @SerializedName("live_covers")
    private final GroupsLiveCoversDto liveCovers;
    @SerializedName("vk_admin_status")
    private final GroupsVkAdminStatusDto vkAdminStatus;
    @SerializedName("menu")
    private final GroupsMenuDto menu;
    @SerializedName("warning_notification")
    private final GroupsWarningNotificationDto warningNotification;
    /**
     * Integer bound to "create_date". The class stores whatever number arrives and applies no unit
     * or range conversion, so the value means only what the JSON source gives it.
     */
    @SerializedName("create_date")
    private final Integer createDate;
    @SerializedName("donut")
    private final GroupsGroupDonutDto donut;
    @SerializedName("donut_community_management")
    private final GroupsDonutCommunityManagementDto donutCommunityManagement;
    @SerializedName("donut_payment_info")
    private final GroupsGroupDonutPaymentInfoDto donutPaymentInfo;
    /**
     * Held as an Integer rather than a Boolean or BaseBoolIntDto. It uses the flag-then-int
     * layout, and any integer survives a round trip, not only 0 and 1.
     */
    @SerializedName("can_post_donut")
    private final Integer canPostDonut;
    @SerializedName("can_see_members")
    private final Boolean canSeeMembers;
    @SerializedName("msg_push_allowed")
    private final BaseBoolIntDto msgPushAllowed;
    @SerializedName("chats_status")
    private final GroupsChatsStatusDto chatsStatus;
    @SerializedName("can_report")
    private final BaseBoolIntDto canReport;
    /**
     * Held as a String, not a Boolean, so it goes through writeString and readString and compares
     * by String equality. Gson's String adapter turns a JSON true into the text "true", so "true"
     * and a Boolean true are different values here.
     */
    @SerializedName("is_business")
    private final String isBusiness;
    @SerializedName("is_business_category")
    private final Boolean isBusinessCategory;
    @SerializedName("microlanding")
    private final GroupsMicrolandingDto microlanding;
    @SerializedName("tariffs")
    private final GroupsTariffsDto tariffs;
    @SerializedName("verification_end_time")
    private final Integer verificationEndTime;
    @SerializedName("can_manage")
    private final Boolean canManage;
    /**
     * A nested enum whose JSON spellings are the digit texts "1" and "2", as named on its
     * constants. In the parcel it travels exactly like wall: a presence flag, then the constant
     * name written by its own writeToParcel.
     */
    @SerializedName("disallow_manage_reason")
    private final DisallowManageReasonDto disallowManageReason;
    @SerializedName("disallow_manage_reason_message")
    private final String disallowManageReasonMessage;
    @SerializedName("has_suggestions")
    private final BaseBoolIntDto hasSuggestions;
    @SerializedName("show_suggestions")
    private final GroupsGroupFullShowSuggestionsDto showSuggestions;
    @SerializedName("can_view_stats")
    private final Boolean canViewStats;
    @SerializedName("can_view_post_reach_stats")
    private final Boolean canViewPostReachStats;
    @SerializedName("stories_archive_count")
    private final Integer storiesArchiveCount;
    @SerializedName("ads_easy_promote")
    private final GroupsAdsEasyPromoteDto adsEasyPromote;
    @SerializedName("ads_easy_promote_allowed")
    private final Boolean adsEasyPromoteAllowed;
    @SerializedName("ads_posting_restricted_today")
    private final Integer adsPostingRestrictedToday;
    @SerializedName("ads_market_autopromote_allowed")
    private final Boolean adsMarketAutopromoteAllowed;
    /**
     * adsMarketEasyPromote and the four other Object-typed ads fields below are parcelled with
     * writeValue and readValue, like groupChannel. After a round trip, a Gson map comes back as
     * whatever Map class readValue builds. That map still compares equal, because Map.equals
     * compares contents across implementations.
     */
    @SerializedName("ads_market_easy_promote")
    private final Object adsMarketEasyPromote;
    @SerializedName("ads_market_autopromote_reasons_not_allowed")
    private final Object adsMarketAutopromoteReasonsNotAllowed;
    @SerializedName("ads_market_services_autopromote_reasons_not_allowed")
    private final Object adsMarketServicesAutopromoteReasonsNotAllowed;
    @SerializedName("ads_market_services_autopromote_allowed")
    private final Boolean adsMarketServicesAutopromoteAllowed;
    @SerializedName("ads_market_services_easy_promote")
    private final Object adsMarketServicesEasyPromote;
    @SerializedName("ads_easy_promote_reasons_not_allowed")
    private final Object adsEasyPromoteReasonsNotAllowed;
    @SerializedName("can_see_invite_links")
    private final Boolean canSeeInviteLinks;
    @SerializedName("category_v2")
    private final Integer categoryV2;
    @SerializedName("subject_id")
    private final Integer subjectId;
    @SerializedName("public_category")
    private final Integer publicCategory;
    @SerializedName("public_subcategory")
    private final Integer publicSubcategory;
    @SerializedName("installed_apps_count")
    private final Integer installedAppsCount;
    @SerializedName("like")
    private final GroupsGroupLikeItemDto like;
    @SerializedName("login_confirmation_status")
    private final GroupsLoginConfirmationStatusDto loginConfirmationStatus;
    /**
     * Nested enum mapped from the JSON texts "0", "1" or "2". Gson's enum handling leaves this
     * field null for any text that matches none of the three annotations. This differs from the
     * Integer fields around it, which accept any number.
     */
    @SerializedName("youla_status")
    private final YoulaStatusDto youlaStatus;
    @SerializedName("extended_market")
    private final GroupsGroupExtendedMarketSectionsDto extendedMarket;
    @SerializedName("market_shop_conditions_state")
    private final GroupsMarketShopConditionsStateDto marketShopConditionsState;
    @SerializedName("youla_use_wallpost_redirect")
    private final Boolean youlaUseWallpostRedirect;
    @SerializedName("youla_use_wallpost_redirect_onboarding")
    private final Boolean youlaUseWallpostRedirectOnboarding;
    @SerializedName("youla_wallpost_redirect_miniapp_url")
    private final String youlaWallpostRedirectMiniappUrl;
    @SerializedName("classifieds_antibaraholka_design_version")
    private final Integer classifiedsAntibaraholkaDesignVersion;
    @SerializedName("is_youla_posting_to_wall_allowed")
    private final Boolean isYoulaPostingToWallAllowed;
    @SerializedName("has_unseen_stories")
    private final Boolean hasUnseenStories;
    @SerializedName("worki_use_wallpost_redirect")
    private final Boolean workiUseWallpostRedirect;
    @SerializedName("category2")
    private final Integer category2;
    @SerializedName("friends")
    private final GroupsGroupFriendsDto friends;
    @SerializedName("deactivated_message")
    private final String deactivatedMessage;
    /**
     * Parsed from "banned" or "geo_blocked". It sits beside the free-text deactivatedMessage and
     * the String field deactivated further down. The three are stored and parcelled independently,
     * and nothing here checks that they agree.
     */
    @SerializedName("deactivated_type")
    private final DeactivatedTypeDto deactivatedType;
    @SerializedName("is_clips_notifications_ignored")
    private final Boolean isClipsNotificationsIgnored;
    @SerializedName("youla_posting_method")
    private final YoulaPostingMethodDto youlaPostingMethod;
    @SerializedName("targ_artist_id")
    private final String targArtistId;
    @SerializedName("is_government_organization")
    private final Boolean isGovernmentOrganization;
    @SerializedName("worki_classifieds_vacancy_price")
    private final GroupsWorkiClassifiedsVacancyPriceDto workiClassifiedsVacancyPrice;
    @SerializedName("settings_tooltips_active")
    private final Boolean settingsTooltipsActive;
    @SerializedName("rating")
    private final MarketCommunityRatingDto rating;
    @SerializedName("name_history")
    private final GroupsGroupNameHistoryDto nameHistory;
    @SerializedName("service_rating")
    private final MarketCommunityServiceRatingDto serviceRating;
    @SerializedName("recommended_tips_widget")
    private final GroupsRecommendedTipsWidgetDto recommendedTipsWidget;
    @SerializedName("region")
    private final String region;
    @SerializedName("subject")
    private final String subject;
    @SerializedName("is_set_tab_order")
    private final Boolean isSetTabOrder;
    @SerializedName("is_show_business_onboarding")
    private final Boolean isShowBusinessOnboarding;
    @SerializedName("business_community_tooltips")
    private final Boolean businessCommunityTooltips;
    @SerializedName("reposts_disabled")
    private final Boolean repostsDisabled;
    @SerializedName("video_lives_streaming_banned")
    private final Boolean videoLivesStreamingBanned;
    @SerializedName("category1_name")
    private final String category1Name;
    @SerializedName("authors_marketplace")
    private final GroupsAuthorsMarketplaceDto authorsMarketplace;
    @SerializedName("ads_posts_info")
    private final GroupsAdsPostsInfoDto adsPostsInfo;
    @SerializedName("thematic")
    private final String thematic;
    @SerializedName("name")
    private final String name;
    @SerializedName("screen_name")
    private final String screenName;
    @SerializedName("is_closed")
    private final GroupsGroupIsClosedDto isClosed;
    @SerializedName("type")
    private final GroupsGroupTypeDto type;
    @SerializedName("is_admin")
    private final BaseBoolIntDto isAdmin;
    @SerializedName("admin_level")
    private final GroupsGroupAdminLevelDto adminLevel;
    @SerializedName("is_member")
    private final BaseBoolIntDto isMember;
    @SerializedName("is_advertiser")
    private final BaseBoolIntDto isAdvertiser;
    /**
     * startDate and finishDate are independent Integers with separate presence flags. Nothing in
     * the class checks that one precedes the other or that both are set together.
     */
    @SerializedName("start_date")
    private final Integer startDate;
    @SerializedName("finish_date")
    private final Integer finishDate;
    @SerializedName("verified")
    private final BaseBoolIntDto verified;
    @SerializedName("deactivated")
    private final String deactivated;
    /**
     * photo50 through photoBase, estDate and publicDateLabel are twelve String fields written one
     * after another with writeString. Because they share a type, the parcel holds nothing that
     * tells one from the next. The read sequence in createFromParcel must match the write sequence
     * exactly, or URLs land in the wrong fields without any error.
     */
    @SerializedName("photo_50")
    private final String photo50;
    @SerializedName("photo_100")
    private final String photo100;
    @SerializedName("photo_200")
    private final String photo200;
    @SerializedName("photo_200_orig")
    private final String photo200Orig;
    @SerializedName("photo_400")
    private final String photo400;
    @SerializedName("photo_400_orig")
    private final String photo400Orig;
    @SerializedName("photo_max")
    private final String photoMax;
    @SerializedName("photo_max_orig")
    private final String photoMaxOrig;
    @SerializedName("photo_base")
    private final String photoBase;
    @SerializedName("est_date")
    private final String estDate;
    @SerializedName("public_date_label")
    private final String publicDateLabel;
    @SerializedName("photo_max_size")
    private final GroupsPhotoSizeDto photoMaxSize;
    @SerializedName("app_button")
    private final GroupsAppButtonDto appButton;
    /**
     * A list of the same element type as the single appButton field above. The two are parcelled
     * separately: appButton with writeParcelable, and appButtons with the flag, size and elements
     * list layout. Either can be null while the other is set.
     */
    @SerializedName("app_buttons")
    private final List<GroupsAppButtonDto> appButtons;
    @SerializedName("is_video_live_notifications_blocked")
    private final BaseBoolIntDto isVideoLiveNotificationsBlocked;
    @SerializedName("video_live")
    private final VideoLiveInfoDto videoLive;
    @SerializedName("had_torch")
    private final Boolean hadTorch;
    @SerializedName("audio_artist_id")
    private final String audioArtistId;
    @SerializedName("audio_curator_id")
    private final Integer audioCuratorId;
    @SerializedName("buttons")
    private final List<BaseOwnerButtonDto> buttons;
    @SerializedName("is_nft_photo")
    private final Boolean isNftPhoto;
    /**
     * Last field in every walk. It is the last constructor argument, the last equals check, and
     * the final term of hashCode, added without a further multiply by 31. It is also the last
     * value written to and read from the parcel.
     */
    @SerializedName("is_cached")
    private final Boolean isCached;
    /**
     * Stores each of the 191 arguments into the field of the same name, with no validation,
     * defaulting or copying, so null is accepted everywhere, including userId. createFromParcel
     * calls it positionally. Many neighbouring parameters share a type (runs of String, Boolean or
     * BaseBoolIntDto), so passing two of them in swapped order compiles and silently misassigns
     * values.
     */
    public MessagesMessageAttachmentWallpostOwnerDto(UserId userId, GroupsMarketInfoDto market, GroupsMarketServicesInfoDto marketServices, GroupsGroupFullMemberStatusDto memberStatus, BaseBoolIntDto isAdult, BaseBoolIntDto isHiddenFromFeed, BaseBoolIntDto isFavorite, BaseBoolIntDto isSubscribed, BaseObjectDto city, BaseCountryDto country, String description, String wikiPage, Integer membersCount, String membersCountText, Integer requestsCount, AudioMusicAwardsDto musicAwards, Integer videoLiveLevel, Integer videoLiveCount, Integer clipsCount, GroupsCountersGroupDto counters, TextlivesTextliveTextpostBlockDto textlive, Integer textlivesCount, BaseOwnerCoverDto cover, String photoAvgColor, String inn, String ogrn, String kpp, Boolean hasLiveCover, Boolean hasStories, BaseBoolIntDto canPost, BaseBoolIntDto canSuggest, BaseBoolIntDto canUploadStory, Boolean canCallToCommunity, BaseBoolIntDto canUploadDoc, BaseBoolIntDto canUploadVideo, BaseBoolIntDto canUploadClip, BaseBoolIntDto canSeeAllPosts, BaseBoolIntDto canCreateTopic, String activity, Integer fixedPost, BaseBoolIntDto hasPhoto, BaseCropPhotoDto cropPhoto, String status, AudioAudioDto statusAudio, Integer mainAlbumId, List<GroupsLinksItemDto> links, List<GroupsContactsItemDto> contacts, WallDto wall, String site, GroupsGroupFullSectionDto mainSection, GroupsGroupFullSectionDto secondarySection, BaseBoolIntDto trending, BaseBoolIntDto canMessage, BaseBoolIntDto isMessagesBlocked, BaseBoolIntDto canSendNotify, GroupsOnlineStatusDto onlineStatus, Integer invitedBy, GroupsGroupFullAgeLimitsDto ageLimits, GroupsGroupBanInfoDto banInfo, GroupsActionButtonDto actionButton, Integer authorId, Integer postReachAvgCurrentMonth, String phone, Boolean hasMarketApp, Boolean usingVkpayMarketApp, Boolean isMarketCartEnabled, Boolean isWidgetMessagesEnabled, Boolean vkpayCanTransfer, Integer vkpayReceiverId, Boolean hasGroupChannel, Object groupChannel, GroupsAddressesInfoDto addresses, Boolean isSubscribedPodcasts, Boolean canSubscribePodcasts, Boolean isSubscribedStories, Boolean canSubscribeStories, Boolean isSubscribedTextlives, Boolean canSubscribePosts, GroupsLiveCoversDto liveCovers, GroupsVkAdminStatusDto vkAdminStatus, GroupsMenuDto menu, GroupsWarningNotificationDto warningNotification, Integer createDate, GroupsGroupDonutDto donut, GroupsDonutCommunityManagementDto donutCommunityManagement, GroupsGroupDonutPaymentInfoDto donutPaymentInfo, Integer canPostDonut, Boolean canSeeMembers, BaseBoolIntDto msgPushAllowed, GroupsChatsStatusDto chatsStatus, BaseBoolIntDto canReport, String isBusiness, Boolean isBusinessCategory, GroupsMicrolandingDto microlanding, GroupsTariffsDto tariffs, Integer verificationEndTime, Boolean canManage, DisallowManageReasonDto disallowManageReason, String disallowManageReasonMessage, BaseBoolIntDto hasSuggestions, GroupsGroupFullShowSuggestionsDto showSuggestions, Boolean canViewStats, Boolean canViewPostReachStats, Integer storiesArchiveCount, GroupsAdsEasyPromoteDto adsEasyPromote, Boolean adsEasyPromoteAllowed, Integer adsPostingRestrictedToday, Boolean adsMarketAutopromoteAllowed, Object adsMarketEasyPromote, Object adsMarketAutopromoteReasonsNotAllowed, Object adsMarketServicesAutopromoteReasonsNotAllowed, Boolean adsMarketServicesAutopromoteAllowed, Object adsMarketServicesEasyPromote, Object adsEasyPromoteReasonsNotAllowed, Boolean canSeeInviteLinks, Integer categoryV2, Integer subjectId, Integer publicCategory, Integer publicSubcategory, Integer installedAppsCount, GroupsGroupLikeItemDto like, GroupsLoginConfirmationStatusDto loginConfirmationStatus, YoulaStatusDto youlaStatus, GroupsGroupExtendedMarketSectionsDto extendedMarket, GroupsMarketShopConditionsStateDto marketShopConditionsState, Boolean youlaUseWallpostRedirect, Boolean youlaUseWallpostRedirectOnboarding, String youlaWallpostRedirectMiniappUrl, Integer classifiedsAntibaraholkaDesignVersion, Boolean isYoulaPostingToWallAllowed, Boolean hasUnseenStories, Boolean workiUseWallpostRedirect, Integer category2, GroupsGroupFriendsDto friends, String deactivatedMessage, DeactivatedTypeDto deactivatedType, Boolean isClipsNotificationsIgnored, YoulaPostingMethodDto youlaPostingMethod, String targArtistId, Boolean isGovernmentOrganization, GroupsWorkiClassifiedsVacancyPriceDto workiClassifiedsVacancyPrice, Boolean settingsTooltipsActive, MarketCommunityRatingDto rating, GroupsGroupNameHistoryDto nameHistory, MarketCommunityServiceRatingDto serviceRating, GroupsRecommendedTipsWidgetDto recommendedTipsWidget, String region, String subject, Boolean isSetTabOrder, Boolean isShowBusinessOnboarding, Boolean businessCommunityTooltips, Boolean repostsDisabled, Boolean videoLivesStreamingBanned, String category1Name, GroupsAuthorsMarketplaceDto authorsMarketplace, GroupsAdsPostsInfoDto adsPostsInfo, String thematic, String name, String screenName, GroupsGroupIsClosedDto isClosed, GroupsGroupTypeDto type, BaseBoolIntDto isAdmin, GroupsGroupAdminLevelDto adminLevel, BaseBoolIntDto isMember, BaseBoolIntDto isAdvertiser, Integer startDate, Integer finishDate, BaseBoolIntDto verified, String deactivated, String photo50, String photo100, String photo200, String photo200Orig, String photo400, String photo400Orig, String photoMax, String photoMaxOrig, String photoBase, String estDate, String publicDateLabel, GroupsPhotoSizeDto photoMaxSize, GroupsAppButtonDto appButton, List<GroupsAppButtonDto> appButtons, BaseBoolIntDto isVideoLiveNotificationsBlocked, VideoLiveInfoDto videoLive, Boolean hadTorch, String audioArtistId, Integer audioCuratorId, List<BaseOwnerButtonDto> buttons, Boolean isNftPhoto, Boolean isCached) {
        this.userId = userId;
        this.market = market;
        this.marketServices = marketServices;
        this.memberStatus = memberStatus;
        this.isAdult = isAdult;
        this.isHiddenFromFeed = isHiddenFromFeed;
        this.isFavorite = isFavorite;
        this.isSubscribed = isSubscribed;
        this.city = city;
        this.country = country;
        this.description = description;
        this.wikiPage = wikiPage;
        this.membersCount = membersCount;
        this.membersCountText = membersCountText;
        this.requestsCount = requestsCount;
        this.musicAwards = musicAwards;
        this.videoLiveLevel = videoLiveLevel;
        this.videoLiveCount = videoLiveCount;
        this.clipsCount = clipsCount;
        this.counters = counters;
        this.textlive = textlive;
        this.textlivesCount = textlivesCount;
        this.cover = cover;
        this.photoAvgColor = photoAvgColor;
        this.inn = inn;
        this.ogrn = ogrn;
        this.kpp = kpp;
        this.hasLiveCover = hasLiveCover;
        this.hasStories = hasStories;
        this.canPost = canPost;
        this.canSuggest = canSuggest;
        this.canUploadStory = canUploadStory;
        this.canCallToCommunity = canCallToCommunity;
        this.canUploadDoc = canUploadDoc;
        this.canUploadVideo = canUploadVideo;
        this.canUploadClip = canUploadClip;
        this.canSeeAllPosts = canSeeAllPosts;
        this.canCreateTopic = canCreateTopic;
        this.activity = activity;
        this.fixedPost = fixedPost;
        this.hasPhoto = hasPhoto;
        this.cropPhoto = cropPhoto;
        this.status = status;
        this.statusAudio = statusAudio;
        this.mainAlbumId = mainAlbumId;
        // links and contacts keep the caller's list objects. Later changes to those lists show up
        // in this instance's equals, hashCode, toString and its next writeToParcel.
        this.links = links;
        this.contacts = contacts;
        this.wall = wall;
        this.site = site;
        this.mainSection = mainSection;
        this.secondarySection = secondarySection;
        this.trending = trending;
        this.canMessage = canMessage;
        this.isMessagesBlocked = isMessagesBlocked;
        this.canSendNotify = canSendNotify;
        this.onlineStatus = onlineStatus;
        this.invitedBy = invitedBy;
        this.ageLimits = ageLimits;
        this.banInfo = banInfo;
        this.actionButton = actionButton;
        this.authorId = authorId;
        this.postReachAvgCurrentMonth = postReachAvgCurrentMonth;
        this.phone = phone;
        this.hasMarketApp = hasMarketApp;
        this.usingVkpayMarketApp = usingVkpayMarketApp;
        this.isMarketCartEnabled = isMarketCartEnabled;
        this.isWidgetMessagesEnabled = isWidgetMessagesEnabled;
        this.vkpayCanTransfer = vkpayCanTransfer;
        this.vkpayReceiverId = vkpayReceiverId;
        this.hasGroupChannel = hasGroupChannel;
        // groupChannel keeps whatever object was passed, with no type restriction. writeToParcel
        // later depends on Parcel.writeValue accepting that runtime type.
        this.groupChannel = groupChannel;
        this.addresses = addresses;
        this.isSubscribedPodcasts = isSubscribedPodcasts;
        this.canSubscribePodcasts = canSubscribePodcasts;
        this.isSubscribedStories = isSubscribedStories;
        this.canSubscribeStories = canSubscribeStories;
        this.isSubscribedTextlives = isSubscribedTextlives;
        this.canSubscribePosts = canSubscribePosts;
        this.liveCovers = liveCovers;
        this.vkAdminStatus = vkAdminStatus;
        this.menu = menu;
        this.warningNotification = warningNotification;
        this.createDate = createDate;
        this.donut = donut;
        this.donutCommunityManagement = donutCommunityManagement;
        this.donutPaymentInfo = donutPaymentInfo;
        this.canPostDonut = canPostDonut;
        this.canSeeMembers = canSeeMembers;
        this.msgPushAllowed = msgPushAllowed;
        this.chatsStatus = chatsStatus;
        this.canReport = canReport;
        this.isBusiness = isBusiness;
        this.isBusinessCategory = isBusinessCategory;
        this.microlanding = microlanding;
        this.tariffs = tariffs;
        this.verificationEndTime = verificationEndTime;
        this.canManage = canManage;
        this.disallowManageReason = disallowManageReason;
        this.disallowManageReasonMessage = disallowManageReasonMessage;
        this.hasSuggestions = hasSuggestions;
        this.showSuggestions = showSuggestions;
        this.canViewStats = canViewStats;
        this.canViewPostReachStats = canViewPostReachStats;
        this.storiesArchiveCount = storiesArchiveCount;
        this.adsEasyPromote = adsEasyPromote;
        this.adsEasyPromoteAllowed = adsEasyPromoteAllowed;
        this.adsPostingRestrictedToday = adsPostingRestrictedToday;
        this.adsMarketAutopromoteAllowed = adsMarketAutopromoteAllowed;
        this.adsMarketEasyPromote = adsMarketEasyPromote;
        this.adsMarketAutopromoteReasonsNotAllowed = adsMarketAutopromoteReasonsNotAllowed;
        this.adsMarketServicesAutopromoteReasonsNotAllowed = adsMarketServicesAutopromoteReasonsNotAllowed;
        this.adsMarketServicesAutopromoteAllowed = adsMarketServicesAutopromoteAllowed;
        this.adsMarketServicesEasyPromote = adsMarketServicesEasyPromote;
        this.adsEasyPromoteReasonsNotAllowed = adsEasyPromoteReasonsNotAllowed;
        this.canSeeInviteLinks = canSeeInviteLinks;
        this.categoryV2 = categoryV2;
        this.subjectId = subjectId;
        this.publicCategory = publicCategory;
        this.publicSubcategory = publicSubcategory;
        this.installedAppsCount = installedAppsCount;
        this.like = like;
        this.loginConfirmationStatus = loginConfirmationStatus;
        this.youlaStatus = youlaStatus;
        this.extendedMarket = extendedMarket;
        this.marketShopConditionsState = marketShopConditionsState;
        this.youlaUseWallpostRedirect = youlaUseWallpostRedirect;
        this.youlaUseWallpostRedirectOnboarding = youlaUseWallpostRedirectOnboarding;
        this.youlaWallpostRedirectMiniappUrl = youlaWallpostRedirectMiniappUrl;
        this.classifiedsAntibaraholkaDesignVersion = classifiedsAntibaraholkaDesignVersion;
        this.isYoulaPostingToWallAllowed = isYoulaPostingToWallAllowed;
        this.hasUnseenStories = hasUnseenStories;
        this.workiUseWallpostRedirect = workiUseWallpostRedirect;
        this.category2 = category2;
        this.friends = friends;
        this.deactivatedMessage = deactivatedMessage;
        this.deactivatedType = deactivatedType;
        this.isClipsNotificationsIgnored = isClipsNotificationsIgnored;
        this.youlaPostingMethod = youlaPostingMethod;
        this.targArtistId = targArtistId;
        this.isGovernmentOrganization = isGovernmentOrganization;
        this.workiClassifiedsVacancyPrice = workiClassifiedsVacancyPrice;
        this.settingsTooltipsActive = settingsTooltipsActive;
        this.rating = rating;
        this.nameHistory = nameHistory;
        this.serviceRating = serviceRating;
        this.recommendedTipsWidget = recommendedTipsWidget;
        this.region = region;
        this.subject = subject;
        this.isSetTabOrder = isSetTabOrder;
        this.isShowBusinessOnboarding = isShowBusinessOnboarding;
        this.businessCommunityTooltips = businessCommunityTooltips;
        this.repostsDisabled = repostsDisabled;
        this.videoLivesStreamingBanned = videoLivesStreamingBanned;
        this.category1Name = category1Name;
        this.authorsMarketplace = authorsMarketplace;
        this.adsPostsInfo = adsPostsInfo;
        this.thematic = thematic;
        this.name = name;
        this.screenName = screenName;
        this.isClosed = isClosed;
        this.type = type;
        this.isAdmin = isAdmin;
        this.adminLevel = adminLevel;
        this.isMember = isMember;
        this.isAdvertiser = isAdvertiser;
        this.startDate = startDate;
        this.finishDate = finishDate;
        this.verified = verified;
        this.deactivated = deactivated;
        this.photo50 = photo50;
        this.photo100 = photo100;
        this.photo200 = photo200;
        this.photo200Orig = photo200Orig;
        this.photo400 = photo400;
        this.photo400Orig = photo400Orig;
        this.photoMax = photoMax;
        this.photoMaxOrig = photoMaxOrig;
        this.photoBase = photoBase;
        this.estDate = estDate;
        this.publicDateLabel = publicDateLabel;
        this.photoMaxSize = photoMaxSize;
        this.appButton = appButton;
        this.appButtons = appButtons;
        this.isVideoLiveNotificationsBlocked = isVideoLiveNotificationsBlocked;
        this.videoLive = videoLive;
        this.hadTorch = hadTorch;
        this.audioArtistId = audioArtistId;
        this.audioCuratorId = audioCuratorId;
        this.buttons = buttons;
        this.isNftPhoto = isNftPhoto;
        this.isCached = isCached;
    }

    /**
     * Returns 0, so the flattened form is reported as containing no file descriptors; the
     * CONTENTS_FILE_DESCRIPTOR bit stays clear.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares the fields in declaration order and returns false at the first difference. Nullable
     * wrappers, strings, lists, Object fields and most nested objects use Intrinsics.areEqual.
     * Enum-typed and BaseBoolIntDto fields use a reference test. hashCode hashes the same 191
     * fields, so instances that pass every check here also produce the same hash.
     */
    @Override
    public boolean equals(Object o) {
        // Identity shortcut: an instance always equals itself, which skips all 191 comparisons.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, since null is not an instance of any type. The class is
        // final, so no subclass can make a.equals(b) and b.equals(a) disagree.
        if (!(o instanceof MessagesMessageAttachmentWallpostOwnerDto)) {
            return false;
        }
        MessagesMessageAttachmentWallpostOwnerDto other = (MessagesMessageAttachmentWallpostOwnerDto) o;
        // Intrinsics.areEqual is Kotlin's null-safe equality. It returns true when both values are
        // null, false when exactly one is, and otherwise this.userId.equals(other.userId).
        if (!Intrinsics.areEqual(this.userId, other.userId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.market, other.market)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.marketServices, other.marketServices)) {
            return false;
        }
        // A reference test. For enum constants this is the same as value equality, since each
        // constant exists once. For other types, two separately built but equal objects count as
        // different here.
        if (this.memberStatus != other.memberStatus) {
            return false;
        }
        if (this.isAdult != other.isAdult) {
            return false;
        }
        if (this.isHiddenFromFeed != other.isHiddenFromFeed) {
            return false;
        }
        if (this.isFavorite != other.isFavorite) {
            return false;
        }
        if (this.isSubscribed != other.isSubscribed) {
            return false;
        }
        if (!Intrinsics.areEqual(this.city, other.city)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.country, other.country)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.description, other.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.wikiPage, other.wikiPage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.membersCount, other.membersCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.membersCountText, other.membersCountText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.requestsCount, other.requestsCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.musicAwards, other.musicAwards)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoLiveLevel, other.videoLiveLevel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoLiveCount, other.videoLiveCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.clipsCount, other.clipsCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.counters, other.counters)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.textlive, other.textlive)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.textlivesCount, other.textlivesCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cover, other.cover)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photoAvgColor, other.photoAvgColor)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.inn, other.inn)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ogrn, other.ogrn)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.kpp, other.kpp)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hasLiveCover, other.hasLiveCover)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hasStories, other.hasStories)) {
            return false;
        }
        // For fields compared by reference, a copy rebuilt from a parcel equals the original only
        // if the field type's Creator hands back the same instance. The enums in this file do this
        // through valueOf. For any type whose Creator builds a new object, the rebuilt copy fails
        // this check.
        if (this.canPost != other.canPost) {
            return false;
        }
        if (this.canSuggest != other.canSuggest) {
            return false;
        }
        if (this.canUploadStory != other.canUploadStory) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canCallToCommunity, other.canCallToCommunity)) {
            return false;
        }
        if (this.canUploadDoc != other.canUploadDoc) {
            return false;
        }
        if (this.canUploadVideo != other.canUploadVideo) {
            return false;
        }
        if (this.canUploadClip != other.canUploadClip) {
            return false;
        }
        if (this.canSeeAllPosts != other.canSeeAllPosts) {
            return false;
        }
        if (this.canCreateTopic != other.canCreateTopic) {
            return false;
        }
        if (!Intrinsics.areEqual(this.activity, other.activity)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fixedPost, other.fixedPost)) {
            return false;
        }
        if (this.hasPhoto != other.hasPhoto) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cropPhoto, other.cropPhoto)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.status, other.status)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.statusAudio, other.statusAudio)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.mainAlbumId, other.mainAlbumId)) {
            return false;
        }
        // List comparison through areEqual delegates to List.equals: same size and pairwise-equal
        // elements in the same order. An empty list is not equal to null.
        if (!Intrinsics.areEqual(this.links, other.links)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.contacts, other.contacts)) {
            return false;
        }
        // wall holds a WallDto constant, so != compares enum identity. Two instances holding
        // LIMITED match; LIMITED against OPEN, or LIMITED against null, does not.
        if (this.wall != other.wall) {
            return false;
        }
        if (!Intrinsics.areEqual(this.site, other.site)) {
            return false;
        }
        if (this.mainSection != other.mainSection) {
            return false;
        }
        if (this.secondarySection != other.secondarySection) {
            return false;
        }
        if (this.trending != other.trending) {
            return false;
        }
        if (this.canMessage != other.canMessage) {
            return false;
        }
        if (this.isMessagesBlocked != other.isMessagesBlocked) {
            return false;
        }
        if (this.canSendNotify != other.canSendNotify) {
            return false;
        }
        if (!Intrinsics.areEqual(this.onlineStatus, other.onlineStatus)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.invitedBy, other.invitedBy)) {
            return false;
        }
        if (this.ageLimits != other.ageLimits) {
            return false;
        }
        if (!Intrinsics.areEqual(this.banInfo, other.banInfo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.actionButton, other.actionButton)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authorId, other.authorId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.postReachAvgCurrentMonth, other.postReachAvgCurrentMonth)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.phone, other.phone)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hasMarketApp, other.hasMarketApp)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.usingVkpayMarketApp, other.usingVkpayMarketApp)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isMarketCartEnabled, other.isMarketCartEnabled)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isWidgetMessagesEnabled, other.isWidgetMessagesEnabled)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vkpayCanTransfer, other.vkpayCanTransfer)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vkpayReceiverId, other.vkpayReceiverId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hasGroupChannel, other.hasGroupChannel)) {
            return false;
        }
        // An Object field, compared with the equals of its runtime type. A value that went through
        // a parcel may come back as a different class that still compares equal, as Map and List
        // implementations do across classes.
        if (!Intrinsics.areEqual(this.groupChannel, other.groupChannel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.addresses, other.addresses)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isSubscribedPodcasts, other.isSubscribedPodcasts)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canSubscribePodcasts, other.canSubscribePodcasts)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isSubscribedStories, other.isSubscribedStories)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canSubscribeStories, other.canSubscribeStories)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isSubscribedTextlives, other.isSubscribedTextlives)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canSubscribePosts, other.canSubscribePosts)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.liveCovers, other.liveCovers)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.vkAdminStatus, other.vkAdminStatus)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.menu, other.menu)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.warningNotification, other.warningNotification)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.createDate, other.createDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.donut, other.donut)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.donutCommunityManagement, other.donutCommunityManagement)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.donutPaymentInfo, other.donutPaymentInfo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canPostDonut, other.canPostDonut)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canSeeMembers, other.canSeeMembers)) {
            return false;
        }
        if (this.msgPushAllowed != other.msgPushAllowed) {
            return false;
        }
        if (!Intrinsics.areEqual(this.chatsStatus, other.chatsStatus)) {
            return false;
        }
        if (this.canReport != other.canReport) {
            return false;
        }
        // isBusiness compares as text, so "1" and "true" are different values even if a reader
        // would treat both as yes.
        if (!Intrinsics.areEqual(this.isBusiness, other.isBusiness)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isBusinessCategory, other.isBusinessCategory)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.microlanding, other.microlanding)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tariffs, other.tariffs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.verificationEndTime, other.verificationEndTime)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canManage, other.canManage)) {
            return false;
        }
        if (this.disallowManageReason != other.disallowManageReason) {
            return false;
        }
        if (!Intrinsics.areEqual(this.disallowManageReasonMessage, other.disallowManageReasonMessage)) {
            return false;
        }
        if (this.hasSuggestions != other.hasSuggestions) {
            return false;
        }
        if (this.showSuggestions != other.showSuggestions) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canViewStats, other.canViewStats)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canViewPostReachStats, other.canViewPostReachStats)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.storiesArchiveCount, other.storiesArchiveCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adsEasyPromote, other.adsEasyPromote)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adsEasyPromoteAllowed, other.adsEasyPromoteAllowed)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adsPostingRestrictedToday, other.adsPostingRestrictedToday)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adsMarketAutopromoteAllowed, other.adsMarketAutopromoteAllowed)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adsMarketEasyPromote, other.adsMarketEasyPromote)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adsMarketAutopromoteReasonsNotAllowed, other.adsMarketAutopromoteReasonsNotAllowed)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adsMarketServicesAutopromoteReasonsNotAllowed, other.adsMarketServicesAutopromoteReasonsNotAllowed)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adsMarketServicesAutopromoteAllowed, other.adsMarketServicesAutopromoteAllowed)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adsMarketServicesEasyPromote, other.adsMarketServicesEasyPromote)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adsEasyPromoteReasonsNotAllowed, other.adsEasyPromoteReasonsNotAllowed)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.canSeeInviteLinks, other.canSeeInviteLinks)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.categoryV2, other.categoryV2)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subjectId, other.subjectId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.publicCategory, other.publicCategory)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.publicSubcategory, other.publicSubcategory)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.installedAppsCount, other.installedAppsCount)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.like, other.like)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.loginConfirmationStatus, other.loginConfirmationStatus)) {
            return false;
        }
        // youlaStatus is an enum, so identity comparison is exact. OFF and null are different, so
        // a record with the key set to "0" differs from one where the key was absent.
        if (this.youlaStatus != other.youlaStatus) {
            return false;
        }
        if (!Intrinsics.areEqual(this.extendedMarket, other.extendedMarket)) {
            return false;
        }
        if (this.marketShopConditionsState != other.marketShopConditionsState) {
            return false;
        }
        if (!Intrinsics.areEqual(this.youlaUseWallpostRedirect, other.youlaUseWallpostRedirect)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.youlaUseWallpostRedirectOnboarding, other.youlaUseWallpostRedirectOnboarding)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.youlaWallpostRedirectMiniappUrl, other.youlaWallpostRedirectMiniappUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.classifiedsAntibaraholkaDesignVersion, other.classifiedsAntibaraholkaDesignVersion)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isYoulaPostingToWallAllowed, other.isYoulaPostingToWallAllowed)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hasUnseenStories, other.hasUnseenStories)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.workiUseWallpostRedirect, other.workiUseWallpostRedirect)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.category2, other.category2)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.friends, other.friends)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deactivatedMessage, other.deactivatedMessage)) {
            return false;
        }
        if (this.deactivatedType != other.deactivatedType) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isClipsNotificationsIgnored, other.isClipsNotificationsIgnored)) {
            return false;
        }
        if (this.youlaPostingMethod != other.youlaPostingMethod) {
            return false;
        }
        if (!Intrinsics.areEqual(this.targArtistId, other.targArtistId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isGovernmentOrganization, other.isGovernmentOrganization)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.workiClassifiedsVacancyPrice, other.workiClassifiedsVacancyPrice)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.settingsTooltipsActive, other.settingsTooltipsActive)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.rating, other.rating)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.nameHistory, other.nameHistory)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.serviceRating, other.serviceRating)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.recommendedTipsWidget, other.recommendedTipsWidget)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.region, other.region)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subject, other.subject)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isSetTabOrder, other.isSetTabOrder)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isShowBusinessOnboarding, other.isShowBusinessOnboarding)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.businessCommunityTooltips, other.businessCommunityTooltips)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.repostsDisabled, other.repostsDisabled)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoLivesStreamingBanned, other.videoLivesStreamingBanned)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.category1Name, other.category1Name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authorsMarketplace, other.authorsMarketplace)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.adsPostsInfo, other.adsPostsInfo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.thematic, other.thematic)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.screenName, other.screenName)) {
            return false;
        }
        if (this.isClosed != other.isClosed) {
            return false;
        }
        if (this.type != other.type) {
            return false;
        }
        if (this.isAdmin != other.isAdmin) {
            return false;
        }
        if (this.adminLevel != other.adminLevel) {
            return false;
        }
        if (this.isMember != other.isMember) {
            return false;
        }
        if (this.isAdvertiser != other.isAdvertiser) {
            return false;
        }
        if (!Intrinsics.areEqual(this.startDate, other.startDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.finishDate, other.finishDate)) {
            return false;
        }
        if (this.verified != other.verified) {
            return false;
        }
        if (!Intrinsics.areEqual(this.deactivated, other.deactivated)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo50, other.photo50)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo100, other.photo100)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo200, other.photo200)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo200Orig, other.photo200Orig)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo400, other.photo400)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photo400Orig, other.photo400Orig)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photoMax, other.photoMax)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photoMaxOrig, other.photoMaxOrig)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photoBase, other.photoBase)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.estDate, other.estDate)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.publicDateLabel, other.publicDateLabel)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.photoMaxSize, other.photoMaxSize)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appButton, other.appButton)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.appButtons, other.appButtons)) {
            return false;
        }
        if (this.isVideoLiveNotificationsBlocked != other.isVideoLiveNotificationsBlocked) {
            return false;
        }
        if (!Intrinsics.areEqual(this.videoLive, other.videoLive)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.hadTorch, other.hadTorch)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audioArtistId, other.audioArtistId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.audioCuratorId, other.audioCuratorId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.buttons, other.buttons)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isNftPhoto, other.isNftPhoto)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.isCached, other.isCached)) {
            return false;
        }
        // Reached only when all 191 comparisons passed.
        return true;
    }

    /**
     * Combines every field with the usual multiplier chain. It starts from userId's hash, then for
     * each later field adds that field's hash (0 for null) and multiplies by 31, except after the
     * last field. The arithmetic is int and wraps silently on overflow, and the result is still
     * deterministic within a process.
     */
    @Override
    public int hashCode() {
        // userId is dereferenced with no null guard. A null id therefore makes hashCode throw
        // NullPointerException, instead of contributing 0 as every other field does.
        int hashCode = this.userId.hashCode() * 31;
        GroupsMarketInfoDto groupsMarketInfoDto = this.market;
        // Worked example: if userId hashes to 1, hashCode is 31. With market null, hashCode2 is
        // (31 + 0) × 31 = 961, and a non-null market adds its own hash before that multiply. Each
        // earlier sum is multiplied again at every later step, so userId ends up weighted by 31 to
        // the 190th power modulo 2^32.
        int hashCode2 = (hashCode + (groupsMarketInfoDto == null ? 0 : groupsMarketInfoDto.hashCode())) * 31;
        GroupsMarketServicesInfoDto groupsMarketServicesInfoDto = this.marketServices;
        int hashCode3 = (hashCode2 + (groupsMarketServicesInfoDto == null ? 0 : groupsMarketServicesInfoDto.hashCode())) * 31;
        GroupsGroupFullMemberStatusDto groupsGroupFullMemberStatusDto = this.memberStatus;
        int hashCode4 = (hashCode3 + (groupsGroupFullMemberStatusDto == null ? 0 : groupsGroupFullMemberStatusDto.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto = this.isAdult;
        int hashCode5 = (hashCode4 + (baseBoolIntDto == null ? 0 : baseBoolIntDto.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto2 = this.isHiddenFromFeed;
        int hashCode6 = (hashCode5 + (baseBoolIntDto2 == null ? 0 : baseBoolIntDto2.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto3 = this.isFavorite;
        int hashCode7 = (hashCode6 + (baseBoolIntDto3 == null ? 0 : baseBoolIntDto3.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto4 = this.isSubscribed;
        int hashCode8 = (hashCode7 + (baseBoolIntDto4 == null ? 0 : baseBoolIntDto4.hashCode())) * 31;
        BaseObjectDto baseObjectDto = this.city;
        int hashCode9 = (hashCode8 + (baseObjectDto == null ? 0 : baseObjectDto.hashCode())) * 31;
        BaseCountryDto baseCountryDto = this.country;
        int hashCode10 = (hashCode9 + (baseCountryDto == null ? 0 : baseCountryDto.hashCode())) * 31;
        String str = this.description;
        int hashCode11 = (hashCode10 + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.wikiPage;
        int hashCode12 = (hashCode11 + (str2 == null ? 0 : str2.hashCode())) * 31;
        Integer num = this.membersCount;
        int hashCode13 = (hashCode12 + (num == null ? 0 : num.hashCode())) * 31;
        String str3 = this.membersCountText;
        int hashCode14 = (hashCode13 + (str3 == null ? 0 : str3.hashCode())) * 31;
        Integer num2 = this.requestsCount;
        int hashCode15 = (hashCode14 + (num2 == null ? 0 : num2.hashCode())) * 31;
        AudioMusicAwardsDto audioMusicAwardsDto = this.musicAwards;
        int hashCode16 = (hashCode15 + (audioMusicAwardsDto == null ? 0 : audioMusicAwardsDto.hashCode())) * 31;
        Integer num3 = this.videoLiveLevel;
        int hashCode17 = (hashCode16 + (num3 == null ? 0 : num3.hashCode())) * 31;
        Integer num4 = this.videoLiveCount;
        int hashCode18 = (hashCode17 + (num4 == null ? 0 : num4.hashCode())) * 31;
        Integer num5 = this.clipsCount;
        int hashCode19 = (hashCode18 + (num5 == null ? 0 : num5.hashCode())) * 31;
        GroupsCountersGroupDto groupsCountersGroupDto = this.counters;
        int hashCode20 = (hashCode19 + (groupsCountersGroupDto == null ? 0 : groupsCountersGroupDto.hashCode())) * 31;
        TextlivesTextliveTextpostBlockDto textlivesTextliveTextpostBlockDto = this.textlive;
        int hashCode21 = (hashCode20 + (textlivesTextliveTextpostBlockDto == null ? 0 : textlivesTextliveTextpostBlockDto.hashCode())) * 31;
        Integer num6 = this.textlivesCount;
        int hashCode22 = (hashCode21 + (num6 == null ? 0 : num6.hashCode())) * 31;
        BaseOwnerCoverDto baseOwnerCoverDto = this.cover;
        int hashCode23 = (hashCode22 + (baseOwnerCoverDto == null ? 0 : baseOwnerCoverDto.hashCode())) * 31;
        String str4 = this.photoAvgColor;
        int hashCode24 = (hashCode23 + (str4 == null ? 0 : str4.hashCode())) * 31;
        String str5 = this.inn;
        int hashCode25 = (hashCode24 + (str5 == null ? 0 : str5.hashCode())) * 31;
        String str6 = this.ogrn;
        int hashCode26 = (hashCode25 + (str6 == null ? 0 : str6.hashCode())) * 31;
        String str7 = this.kpp;
        int hashCode27 = (hashCode26 + (str7 == null ? 0 : str7.hashCode())) * 31;
        Boolean bool = this.hasLiveCover;
        // Boolean.hashCode gives 1231 for true and 1237 for false, and null contributes 0. True,
        // false and null therefore each move the sum differently.
        int hashCode28 = (hashCode27 + (bool == null ? 0 : bool.hashCode())) * 31;
        Boolean bool2 = this.hasStories;
        int hashCode29 = (hashCode28 + (bool2 == null ? 0 : bool2.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto5 = this.canPost;
        int hashCode30 = (hashCode29 + (baseBoolIntDto5 == null ? 0 : baseBoolIntDto5.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto6 = this.canSuggest;
        int hashCode31 = (hashCode30 + (baseBoolIntDto6 == null ? 0 : baseBoolIntDto6.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto7 = this.canUploadStory;
        int hashCode32 = (hashCode31 + (baseBoolIntDto7 == null ? 0 : baseBoolIntDto7.hashCode())) * 31;
        Boolean bool3 = this.canCallToCommunity;
        int hashCode33 = (hashCode32 + (bool3 == null ? 0 : bool3.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto8 = this.canUploadDoc;
        int hashCode34 = (hashCode33 + (baseBoolIntDto8 == null ? 0 : baseBoolIntDto8.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto9 = this.canUploadVideo;
        int hashCode35 = (hashCode34 + (baseBoolIntDto9 == null ? 0 : baseBoolIntDto9.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto10 = this.canUploadClip;
        int hashCode36 = (hashCode35 + (baseBoolIntDto10 == null ? 0 : baseBoolIntDto10.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto11 = this.canSeeAllPosts;
        int hashCode37 = (hashCode36 + (baseBoolIntDto11 == null ? 0 : baseBoolIntDto11.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto12 = this.canCreateTopic;
        int hashCode38 = (hashCode37 + (baseBoolIntDto12 == null ? 0 : baseBoolIntDto12.hashCode())) * 31;
        String str8 = this.activity;
        int hashCode39 = (hashCode38 + (str8 == null ? 0 : str8.hashCode())) * 31;
        Integer num7 = this.fixedPost;
        int hashCode40 = (hashCode39 + (num7 == null ? 0 : num7.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto13 = this.hasPhoto;
        int hashCode41 = (hashCode40 + (baseBoolIntDto13 == null ? 0 : baseBoolIntDto13.hashCode())) * 31;
        BaseCropPhotoDto baseCropPhotoDto = this.cropPhoto;
        int hashCode42 = (hashCode41 + (baseCropPhotoDto == null ? 0 : baseCropPhotoDto.hashCode())) * 31;
        String str9 = this.status;
        int hashCode43 = (hashCode42 + (str9 == null ? 0 : str9.hashCode())) * 31;
        AudioAudioDto audioAudioDto = this.statusAudio;
        int hashCode44 = (hashCode43 + (audioAudioDto == null ? 0 : audioAudioDto.hashCode())) * 31;
        Integer num8 = this.mainAlbumId;
        int hashCode45 = (hashCode44 + (num8 == null ? 0 : num8.hashCode())) * 31;
        List<GroupsLinksItemDto> list = this.links;
        // List.hashCode folds the element hashes in order. The same links in a different order
        // give a different contribution, which matches the order-sensitive List.equals.
        int hashCode46 = (hashCode45 + (list == null ? 0 : list.hashCode())) * 31;
        List<GroupsContactsItemDto> list2 = this.contacts;
        int hashCode47 = (hashCode46 + (list2 == null ? 0 : list2.hashCode())) * 31;
        WallDto wallDto = this.wall;
        // An enum constant's hashCode is its identity hash. It is stable within one process but
        // can differ between runs, so this method's result only makes sense inside the running
        // process.
        int hashCode48 = (hashCode47 + (wallDto == null ? 0 : wallDto.hashCode())) * 31;
        String str10 = this.site;
        int hashCode49 = (hashCode48 + (str10 == null ? 0 : str10.hashCode())) * 31;
        GroupsGroupFullSectionDto groupsGroupFullSectionDto = this.mainSection;
        int hashCode50 = (hashCode49 + (groupsGroupFullSectionDto == null ? 0 : groupsGroupFullSectionDto.hashCode())) * 31;
        GroupsGroupFullSectionDto groupsGroupFullSectionDto2 = this.secondarySection;
        int hashCode51 = (hashCode50 + (groupsGroupFullSectionDto2 == null ? 0 : groupsGroupFullSectionDto2.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto14 = this.trending;
        int hashCode52 = (hashCode51 + (baseBoolIntDto14 == null ? 0 : baseBoolIntDto14.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto15 = this.canMessage;
        int hashCode53 = (hashCode52 + (baseBoolIntDto15 == null ? 0 : baseBoolIntDto15.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto16 = this.isMessagesBlocked;
        int hashCode54 = (hashCode53 + (baseBoolIntDto16 == null ? 0 : baseBoolIntDto16.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto17 = this.canSendNotify;
        int hashCode55 = (hashCode54 + (baseBoolIntDto17 == null ? 0 : baseBoolIntDto17.hashCode())) * 31;
        GroupsOnlineStatusDto groupsOnlineStatusDto = this.onlineStatus;
        int hashCode56 = (hashCode55 + (groupsOnlineStatusDto == null ? 0 : groupsOnlineStatusDto.hashCode())) * 31;
        Integer num9 = this.invitedBy;
        int hashCode57 = (hashCode56 + (num9 == null ? 0 : num9.hashCode())) * 31;
        GroupsGroupFullAgeLimitsDto groupsGroupFullAgeLimitsDto = this.ageLimits;
        int hashCode58 = (hashCode57 + (groupsGroupFullAgeLimitsDto == null ? 0 : groupsGroupFullAgeLimitsDto.hashCode())) * 31;
        GroupsGroupBanInfoDto groupsGroupBanInfoDto = this.banInfo;
        int hashCode59 = (hashCode58 + (groupsGroupBanInfoDto == null ? 0 : groupsGroupBanInfoDto.hashCode())) * 31;
        GroupsActionButtonDto groupsActionButtonDto = this.actionButton;
        int hashCode60 = (hashCode59 + (groupsActionButtonDto == null ? 0 : groupsActionButtonDto.hashCode())) * 31;
        Integer num10 = this.authorId;
        int hashCode61 = (hashCode60 + (num10 == null ? 0 : num10.hashCode())) * 31;
        Integer num11 = this.postReachAvgCurrentMonth;
        int hashCode62 = (hashCode61 + (num11 == null ? 0 : num11.hashCode())) * 31;
        String str11 = this.phone;
        int hashCode63 = (hashCode62 + (str11 == null ? 0 : str11.hashCode())) * 31;
        Boolean bool4 = this.hasMarketApp;
        int hashCode64 = (hashCode63 + (bool4 == null ? 0 : bool4.hashCode())) * 31;
        Boolean bool5 = this.usingVkpayMarketApp;
        int hashCode65 = (hashCode64 + (bool5 == null ? 0 : bool5.hashCode())) * 31;
        Boolean bool6 = this.isMarketCartEnabled;
        int hashCode66 = (hashCode65 + (bool6 == null ? 0 : bool6.hashCode())) * 31;
        Boolean bool7 = this.isWidgetMessagesEnabled;
        int hashCode67 = (hashCode66 + (bool7 == null ? 0 : bool7.hashCode())) * 31;
        Boolean bool8 = this.vkpayCanTransfer;
        int hashCode68 = (hashCode67 + (bool8 == null ? 0 : bool8.hashCode())) * 31;
        Integer num12 = this.vkpayReceiverId;
        int hashCode69 = (hashCode68 + (num12 == null ? 0 : num12.hashCode())) * 31;
        Boolean bool9 = this.hasGroupChannel;
        int hashCode70 = (hashCode69 + (bool9 == null ? 0 : bool9.hashCode())) * 31;
        Object obj = this.groupChannel;
        // Object fields contribute their runtime type's hashCode. Map and List implementations
        // hash by content, so equal maps of different classes still agree with equals.
        int hashCode71 = (hashCode70 + (obj == null ? 0 : obj.hashCode())) * 31;
        GroupsAddressesInfoDto groupsAddressesInfoDto = this.addresses;
        int hashCode72 = (hashCode71 + (groupsAddressesInfoDto == null ? 0 : groupsAddressesInfoDto.hashCode())) * 31;
        Boolean bool10 = this.isSubscribedPodcasts;
        int hashCode73 = (hashCode72 + (bool10 == null ? 0 : bool10.hashCode())) * 31;
        Boolean bool11 = this.canSubscribePodcasts;
        int hashCode74 = (hashCode73 + (bool11 == null ? 0 : bool11.hashCode())) * 31;
        Boolean bool12 = this.isSubscribedStories;
        int hashCode75 = (hashCode74 + (bool12 == null ? 0 : bool12.hashCode())) * 31;
        Boolean bool13 = this.canSubscribeStories;
        int hashCode76 = (hashCode75 + (bool13 == null ? 0 : bool13.hashCode())) * 31;
        Boolean bool14 = this.isSubscribedTextlives;
        int hashCode77 = (hashCode76 + (bool14 == null ? 0 : bool14.hashCode())) * 31;
        Boolean bool15 = this.canSubscribePosts;
        int hashCode78 = (hashCode77 + (bool15 == null ? 0 : bool15.hashCode())) * 31;
        GroupsLiveCoversDto groupsLiveCoversDto = this.liveCovers;
        int hashCode79 = (hashCode78 + (groupsLiveCoversDto == null ? 0 : groupsLiveCoversDto.hashCode())) * 31;
        GroupsVkAdminStatusDto groupsVkAdminStatusDto = this.vkAdminStatus;
        int hashCode80 = (hashCode79 + (groupsVkAdminStatusDto == null ? 0 : groupsVkAdminStatusDto.hashCode())) * 31;
        GroupsMenuDto groupsMenuDto = this.menu;
        int hashCode81 = (hashCode80 + (groupsMenuDto == null ? 0 : groupsMenuDto.hashCode())) * 31;
        GroupsWarningNotificationDto groupsWarningNotificationDto = this.warningNotification;
        int hashCode82 = (hashCode81 + (groupsWarningNotificationDto == null ? 0 : groupsWarningNotificationDto.hashCode())) * 31;
        Integer num13 = this.createDate;
        int hashCode83 = (hashCode82 + (num13 == null ? 0 : num13.hashCode())) * 31;
        GroupsGroupDonutDto groupsGroupDonutDto = this.donut;
        int hashCode84 = (hashCode83 + (groupsGroupDonutDto == null ? 0 : groupsGroupDonutDto.hashCode())) * 31;
        GroupsDonutCommunityManagementDto groupsDonutCommunityManagementDto = this.donutCommunityManagement;
        int hashCode85 = (hashCode84 + (groupsDonutCommunityManagementDto == null ? 0 : groupsDonutCommunityManagementDto.hashCode())) * 31;
        GroupsGroupDonutPaymentInfoDto groupsGroupDonutPaymentInfoDto = this.donutPaymentInfo;
        int hashCode86 = (hashCode85 + (groupsGroupDonutPaymentInfoDto == null ? 0 : groupsGroupDonutPaymentInfoDto.hashCode())) * 31;
        Integer num14 = this.canPostDonut;
        int hashCode87 = (hashCode86 + (num14 == null ? 0 : num14.hashCode())) * 31;
        Boolean bool16 = this.canSeeMembers;
        int hashCode88 = (hashCode87 + (bool16 == null ? 0 : bool16.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto18 = this.msgPushAllowed;
        int hashCode89 = (hashCode88 + (baseBoolIntDto18 == null ? 0 : baseBoolIntDto18.hashCode())) * 31;
        GroupsChatsStatusDto groupsChatsStatusDto = this.chatsStatus;
        int hashCode90 = (hashCode89 + (groupsChatsStatusDto == null ? 0 : groupsChatsStatusDto.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto19 = this.canReport;
        int hashCode91 = (hashCode90 + (baseBoolIntDto19 == null ? 0 : baseBoolIntDto19.hashCode())) * 31;
        String str12 = this.isBusiness;
        int hashCode92 = (hashCode91 + (str12 == null ? 0 : str12.hashCode())) * 31;
        Boolean bool17 = this.isBusinessCategory;
        int hashCode93 = (hashCode92 + (bool17 == null ? 0 : bool17.hashCode())) * 31;
        GroupsMicrolandingDto groupsMicrolandingDto = this.microlanding;
        int hashCode94 = (hashCode93 + (groupsMicrolandingDto == null ? 0 : groupsMicrolandingDto.hashCode())) * 31;
        GroupsTariffsDto groupsTariffsDto = this.tariffs;
        int hashCode95 = (hashCode94 + (groupsTariffsDto == null ? 0 : groupsTariffsDto.hashCode())) * 31;
        Integer num15 = this.verificationEndTime;
        int hashCode96 = (hashCode95 + (num15 == null ? 0 : num15.hashCode())) * 31;
        Boolean bool18 = this.canManage;
        int hashCode97 = (hashCode96 + (bool18 == null ? 0 : bool18.hashCode())) * 31;
        DisallowManageReasonDto disallowManageReasonDto = this.disallowManageReason;
        int hashCode98 = (hashCode97 + (disallowManageReasonDto == null ? 0 : disallowManageReasonDto.hashCode())) * 31;
        String str13 = this.disallowManageReasonMessage;
        int hashCode99 = (hashCode98 + (str13 == null ? 0 : str13.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto20 = this.hasSuggestions;
        int hashCode100 = (hashCode99 + (baseBoolIntDto20 == null ? 0 : baseBoolIntDto20.hashCode())) * 31;
        GroupsGroupFullShowSuggestionsDto groupsGroupFullShowSuggestionsDto = this.showSuggestions;
        int hashCode101 = (hashCode100 + (groupsGroupFullShowSuggestionsDto == null ? 0 : groupsGroupFullShowSuggestionsDto.hashCode())) * 31;
        Boolean bool19 = this.canViewStats;
        int hashCode102 = (hashCode101 + (bool19 == null ? 0 : bool19.hashCode())) * 31;
        Boolean bool20 = this.canViewPostReachStats;
        int hashCode103 = (hashCode102 + (bool20 == null ? 0 : bool20.hashCode())) * 31;
        Integer num16 = this.storiesArchiveCount;
        int hashCode104 = (hashCode103 + (num16 == null ? 0 : num16.hashCode())) * 31;
        GroupsAdsEasyPromoteDto groupsAdsEasyPromoteDto = this.adsEasyPromote;
        int hashCode105 = (hashCode104 + (groupsAdsEasyPromoteDto == null ? 0 : groupsAdsEasyPromoteDto.hashCode())) * 31;
        Boolean bool21 = this.adsEasyPromoteAllowed;
        int hashCode106 = (hashCode105 + (bool21 == null ? 0 : bool21.hashCode())) * 31;
        Integer num17 = this.adsPostingRestrictedToday;
        int hashCode107 = (hashCode106 + (num17 == null ? 0 : num17.hashCode())) * 31;
        Boolean bool22 = this.adsMarketAutopromoteAllowed;
        int hashCode108 = (hashCode107 + (bool22 == null ? 0 : bool22.hashCode())) * 31;
        Object obj2 = this.adsMarketEasyPromote;
        int hashCode109 = (hashCode108 + (obj2 == null ? 0 : obj2.hashCode())) * 31;
        Object obj3 = this.adsMarketAutopromoteReasonsNotAllowed;
        int hashCode110 = (hashCode109 + (obj3 == null ? 0 : obj3.hashCode())) * 31;
        Object obj4 = this.adsMarketServicesAutopromoteReasonsNotAllowed;
        int hashCode111 = (hashCode110 + (obj4 == null ? 0 : obj4.hashCode())) * 31;
        Boolean bool23 = this.adsMarketServicesAutopromoteAllowed;
        int hashCode112 = (hashCode111 + (bool23 == null ? 0 : bool23.hashCode())) * 31;
        Object obj5 = this.adsMarketServicesEasyPromote;
        int hashCode113 = (hashCode112 + (obj5 == null ? 0 : obj5.hashCode())) * 31;
        Object obj6 = this.adsEasyPromoteReasonsNotAllowed;
        int hashCode114 = (hashCode113 + (obj6 == null ? 0 : obj6.hashCode())) * 31;
        Boolean bool24 = this.canSeeInviteLinks;
        int hashCode115 = (hashCode114 + (bool24 == null ? 0 : bool24.hashCode())) * 31;
        Integer num18 = this.categoryV2;
        int hashCode116 = (hashCode115 + (num18 == null ? 0 : num18.hashCode())) * 31;
        Integer num19 = this.subjectId;
        int hashCode117 = (hashCode116 + (num19 == null ? 0 : num19.hashCode())) * 31;
        Integer num20 = this.publicCategory;
        int hashCode118 = (hashCode117 + (num20 == null ? 0 : num20.hashCode())) * 31;
        Integer num21 = this.publicSubcategory;
        int hashCode119 = (hashCode118 + (num21 == null ? 0 : num21.hashCode())) * 31;
        Integer num22 = this.installedAppsCount;
        int hashCode120 = (hashCode119 + (num22 == null ? 0 : num22.hashCode())) * 31;
        GroupsGroupLikeItemDto groupsGroupLikeItemDto = this.like;
        int hashCode121 = (hashCode120 + (groupsGroupLikeItemDto == null ? 0 : groupsGroupLikeItemDto.hashCode())) * 31;
        GroupsLoginConfirmationStatusDto groupsLoginConfirmationStatusDto = this.loginConfirmationStatus;
        int hashCode122 = (hashCode121 + (groupsLoginConfirmationStatusDto == null ? 0 : groupsLoginConfirmationStatusDto.hashCode())) * 31;
        YoulaStatusDto youlaStatusDto = this.youlaStatus;
        int hashCode123 = (hashCode122 + (youlaStatusDto == null ? 0 : youlaStatusDto.hashCode())) * 31;
        GroupsGroupExtendedMarketSectionsDto groupsGroupExtendedMarketSectionsDto = this.extendedMarket;
        int hashCode124 = (hashCode123 + (groupsGroupExtendedMarketSectionsDto == null ? 0 : groupsGroupExtendedMarketSectionsDto.hashCode())) * 31;
        GroupsMarketShopConditionsStateDto groupsMarketShopConditionsStateDto = this.marketShopConditionsState;
        int hashCode125 = (hashCode124 + (groupsMarketShopConditionsStateDto == null ? 0 : groupsMarketShopConditionsStateDto.hashCode())) * 31;
        Boolean bool25 = this.youlaUseWallpostRedirect;
        int hashCode126 = (hashCode125 + (bool25 == null ? 0 : bool25.hashCode())) * 31;
        Boolean bool26 = this.youlaUseWallpostRedirectOnboarding;
        int hashCode127 = (hashCode126 + (bool26 == null ? 0 : bool26.hashCode())) * 31;
        String str14 = this.youlaWallpostRedirectMiniappUrl;
        int hashCode128 = (hashCode127 + (str14 == null ? 0 : str14.hashCode())) * 31;
        Integer num23 = this.classifiedsAntibaraholkaDesignVersion;
        int hashCode129 = (hashCode128 + (num23 == null ? 0 : num23.hashCode())) * 31;
        Boolean bool27 = this.isYoulaPostingToWallAllowed;
        int hashCode130 = (hashCode129 + (bool27 == null ? 0 : bool27.hashCode())) * 31;
        Boolean bool28 = this.hasUnseenStories;
        int hashCode131 = (hashCode130 + (bool28 == null ? 0 : bool28.hashCode())) * 31;
        Boolean bool29 = this.workiUseWallpostRedirect;
        int hashCode132 = (hashCode131 + (bool29 == null ? 0 : bool29.hashCode())) * 31;
        Integer num24 = this.category2;
        int hashCode133 = (hashCode132 + (num24 == null ? 0 : num24.hashCode())) * 31;
        GroupsGroupFriendsDto groupsGroupFriendsDto = this.friends;
        int hashCode134 = (hashCode133 + (groupsGroupFriendsDto == null ? 0 : groupsGroupFriendsDto.hashCode())) * 31;
        String str15 = this.deactivatedMessage;
        int hashCode135 = (hashCode134 + (str15 == null ? 0 : str15.hashCode())) * 31;
        DeactivatedTypeDto deactivatedTypeDto = this.deactivatedType;
        int hashCode136 = (hashCode135 + (deactivatedTypeDto == null ? 0 : deactivatedTypeDto.hashCode())) * 31;
        Boolean bool30 = this.isClipsNotificationsIgnored;
        int hashCode137 = (hashCode136 + (bool30 == null ? 0 : bool30.hashCode())) * 31;
        YoulaPostingMethodDto youlaPostingMethodDto = this.youlaPostingMethod;
        int hashCode138 = (hashCode137 + (youlaPostingMethodDto == null ? 0 : youlaPostingMethodDto.hashCode())) * 31;
        String str16 = this.targArtistId;
        int hashCode139 = (hashCode138 + (str16 == null ? 0 : str16.hashCode())) * 31;
        Boolean bool31 = this.isGovernmentOrganization;
        int hashCode140 = (hashCode139 + (bool31 == null ? 0 : bool31.hashCode())) * 31;
        GroupsWorkiClassifiedsVacancyPriceDto groupsWorkiClassifiedsVacancyPriceDto = this.workiClassifiedsVacancyPrice;
        int hashCode141 = (hashCode140 + (groupsWorkiClassifiedsVacancyPriceDto == null ? 0 : groupsWorkiClassifiedsVacancyPriceDto.hashCode())) * 31;
        Boolean bool32 = this.settingsTooltipsActive;
        int hashCode142 = (hashCode141 + (bool32 == null ? 0 : bool32.hashCode())) * 31;
        MarketCommunityRatingDto marketCommunityRatingDto = this.rating;
        int hashCode143 = (hashCode142 + (marketCommunityRatingDto == null ? 0 : marketCommunityRatingDto.hashCode())) * 31;
        GroupsGroupNameHistoryDto groupsGroupNameHistoryDto = this.nameHistory;
        int hashCode144 = (hashCode143 + (groupsGroupNameHistoryDto == null ? 0 : groupsGroupNameHistoryDto.hashCode())) * 31;
        MarketCommunityServiceRatingDto marketCommunityServiceRatingDto = this.serviceRating;
        int hashCode145 = (hashCode144 + (marketCommunityServiceRatingDto == null ? 0 : marketCommunityServiceRatingDto.hashCode())) * 31;
        GroupsRecommendedTipsWidgetDto groupsRecommendedTipsWidgetDto = this.recommendedTipsWidget;
        int hashCode146 = (hashCode145 + (groupsRecommendedTipsWidgetDto == null ? 0 : groupsRecommendedTipsWidgetDto.hashCode())) * 31;
        String str17 = this.region;
        int hashCode147 = (hashCode146 + (str17 == null ? 0 : str17.hashCode())) * 31;
        String str18 = this.subject;
        int hashCode148 = (hashCode147 + (str18 == null ? 0 : str18.hashCode())) * 31;
        Boolean bool33 = this.isSetTabOrder;
        int hashCode149 = (hashCode148 + (bool33 == null ? 0 : bool33.hashCode())) * 31;
        Boolean bool34 = this.isShowBusinessOnboarding;
        int hashCode150 = (hashCode149 + (bool34 == null ? 0 : bool34.hashCode())) * 31;
        Boolean bool35 = this.businessCommunityTooltips;
        int hashCode151 = (hashCode150 + (bool35 == null ? 0 : bool35.hashCode())) * 31;
        Boolean bool36 = this.repostsDisabled;
        int hashCode152 = (hashCode151 + (bool36 == null ? 0 : bool36.hashCode())) * 31;
        Boolean bool37 = this.videoLivesStreamingBanned;
        int hashCode153 = (hashCode152 + (bool37 == null ? 0 : bool37.hashCode())) * 31;
        String str19 = this.category1Name;
        int hashCode154 = (hashCode153 + (str19 == null ? 0 : str19.hashCode())) * 31;
        GroupsAuthorsMarketplaceDto groupsAuthorsMarketplaceDto = this.authorsMarketplace;
        int hashCode155 = (hashCode154 + (groupsAuthorsMarketplaceDto == null ? 0 : groupsAuthorsMarketplaceDto.hashCode())) * 31;
        GroupsAdsPostsInfoDto groupsAdsPostsInfoDto = this.adsPostsInfo;
        int hashCode156 = (hashCode155 + (groupsAdsPostsInfoDto == null ? 0 : groupsAdsPostsInfoDto.hashCode())) * 31;
        String str20 = this.thematic;
        int hashCode157 = (hashCode156 + (str20 == null ? 0 : str20.hashCode())) * 31;
        String str21 = this.name;
        int hashCode158 = (hashCode157 + (str21 == null ? 0 : str21.hashCode())) * 31;
        String str22 = this.screenName;
        int hashCode159 = (hashCode158 + (str22 == null ? 0 : str22.hashCode())) * 31;
        GroupsGroupIsClosedDto groupsGroupIsClosedDto = this.isClosed;
        int hashCode160 = (hashCode159 + (groupsGroupIsClosedDto == null ? 0 : groupsGroupIsClosedDto.hashCode())) * 31;
        GroupsGroupTypeDto groupsGroupTypeDto = this.type;
        int hashCode161 = (hashCode160 + (groupsGroupTypeDto == null ? 0 : groupsGroupTypeDto.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto21 = this.isAdmin;
        int hashCode162 = (hashCode161 + (baseBoolIntDto21 == null ? 0 : baseBoolIntDto21.hashCode())) * 31;
        GroupsGroupAdminLevelDto groupsGroupAdminLevelDto = this.adminLevel;
        int hashCode163 = (hashCode162 + (groupsGroupAdminLevelDto == null ? 0 : groupsGroupAdminLevelDto.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto22 = this.isMember;
        int hashCode164 = (hashCode163 + (baseBoolIntDto22 == null ? 0 : baseBoolIntDto22.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto23 = this.isAdvertiser;
        int hashCode165 = (hashCode164 + (baseBoolIntDto23 == null ? 0 : baseBoolIntDto23.hashCode())) * 31;
        Integer num25 = this.startDate;
        int hashCode166 = (hashCode165 + (num25 == null ? 0 : num25.hashCode())) * 31;
        Integer num26 = this.finishDate;
        int hashCode167 = (hashCode166 + (num26 == null ? 0 : num26.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto24 = this.verified;
        int hashCode168 = (hashCode167 + (baseBoolIntDto24 == null ? 0 : baseBoolIntDto24.hashCode())) * 31;
        String str23 = this.deactivated;
        int hashCode169 = (hashCode168 + (str23 == null ? 0 : str23.hashCode())) * 31;
        String str24 = this.photo50;
        int hashCode170 = (hashCode169 + (str24 == null ? 0 : str24.hashCode())) * 31;
        String str25 = this.photo100;
        int hashCode171 = (hashCode170 + (str25 == null ? 0 : str25.hashCode())) * 31;
        String str26 = this.photo200;
        int hashCode172 = (hashCode171 + (str26 == null ? 0 : str26.hashCode())) * 31;
        String str27 = this.photo200Orig;
        int hashCode173 = (hashCode172 + (str27 == null ? 0 : str27.hashCode())) * 31;
        String str28 = this.photo400;
        int hashCode174 = (hashCode173 + (str28 == null ? 0 : str28.hashCode())) * 31;
        String str29 = this.photo400Orig;
        int hashCode175 = (hashCode174 + (str29 == null ? 0 : str29.hashCode())) * 31;
        String str30 = this.photoMax;
        int hashCode176 = (hashCode175 + (str30 == null ? 0 : str30.hashCode())) * 31;
        String str31 = this.photoMaxOrig;
        int hashCode177 = (hashCode176 + (str31 == null ? 0 : str31.hashCode())) * 31;
        String str32 = this.photoBase;
        int hashCode178 = (hashCode177 + (str32 == null ? 0 : str32.hashCode())) * 31;
        String str33 = this.estDate;
        int hashCode179 = (hashCode178 + (str33 == null ? 0 : str33.hashCode())) * 31;
        String str34 = this.publicDateLabel;
        int hashCode180 = (hashCode179 + (str34 == null ? 0 : str34.hashCode())) * 31;
        GroupsPhotoSizeDto groupsPhotoSizeDto = this.photoMaxSize;
        int hashCode181 = (hashCode180 + (groupsPhotoSizeDto == null ? 0 : groupsPhotoSizeDto.hashCode())) * 31;
        GroupsAppButtonDto groupsAppButtonDto = this.appButton;
        int hashCode182 = (hashCode181 + (groupsAppButtonDto == null ? 0 : groupsAppButtonDto.hashCode())) * 31;
        List<GroupsAppButtonDto> list3 = this.appButtons;
        int hashCode183 = (hashCode182 + (list3 == null ? 0 : list3.hashCode())) * 31;
        BaseBoolIntDto baseBoolIntDto25 = this.isVideoLiveNotificationsBlocked;
        int hashCode184 = (hashCode183 + (baseBoolIntDto25 == null ? 0 : baseBoolIntDto25.hashCode())) * 31;
        VideoLiveInfoDto videoLiveInfoDto = this.videoLive;
        int hashCode185 = (hashCode184 + (videoLiveInfoDto == null ? 0 : videoLiveInfoDto.hashCode())) * 31;
        Boolean bool38 = this.hadTorch;
        int hashCode186 = (hashCode185 + (bool38 == null ? 0 : bool38.hashCode())) * 31;
        String str35 = this.audioArtistId;
        int hashCode187 = (hashCode186 + (str35 == null ? 0 : str35.hashCode())) * 31;
        Integer num27 = this.audioCuratorId;
        int hashCode188 = (hashCode187 + (num27 == null ? 0 : num27.hashCode())) * 31;
        List<BaseOwnerButtonDto> list4 = this.buttons;
        int hashCode189 = (hashCode188 + (list4 == null ? 0 : list4.hashCode())) * 31;
        Boolean bool39 = this.isNftPhoto;
        int hashCode190 = (hashCode189 + (bool39 == null ? 0 : bool39.hashCode())) * 31;
        Boolean bool40 = this.isCached;
        // The last step adds isCached with no further multiply, so this field carries weight 1.
        // Changing isCached from null to true raises the result by exactly 1231, and from null to
        // false by 1237.
        return hashCode190 + (bool40 != null ? bool40.hashCode() : 0);
    }

    /**
     * Builds one string that names every field in declaration order as key=value. Null prints as
     * "null", lists print through their own toString, and nested enums print their constant name.
     * The first entry is labelled id=. Because all 191 fields are included, the result is long and
     * contains every string the record holds.
     */
    @Override
    public String toString() {
        return "MessagesMessageAttachmentWallpostOwnerDto(id=" + this.userId + ", market=" + this.market + ", marketServices=" + this.marketServices + ", memberStatus=" + this.memberStatus + ", isAdult=" + this.isAdult + ", isHiddenFromFeed=" + this.isHiddenFromFeed + ", isFavorite=" + this.isFavorite + ", isSubscribed=" + this.isSubscribed + ", city=" + this.city + ", country=" + this.country + ", description=" + this.description + ", wikiPage=" + this.wikiPage + ", membersCount=" + this.membersCount + ", membersCountText=" + this.membersCountText + ", requestsCount=" + this.requestsCount + ", musicAwards=" + this.musicAwards + ", videoLiveLevel=" + this.videoLiveLevel + ", videoLiveCount=" + this.videoLiveCount + ", clipsCount=" + this.clipsCount + ", counters=" + this.counters + ", textlive=" + this.textlive + ", textlivesCount=" + this.textlivesCount + ", cover=" + this.cover + ", photoAvgColor=" + this.photoAvgColor + ", inn=" + this.inn + ", ogrn=" + this.ogrn + ", kpp=" + this.kpp + ", hasLiveCover=" + this.hasLiveCover + ", hasStories=" + this.hasStories + ", canPost=" + this.canPost + ", canSuggest=" + this.canSuggest + ", canUploadStory=" + this.canUploadStory + ", canCallToCommunity=" + this.canCallToCommunity + ", canUploadDoc=" + this.canUploadDoc + ", canUploadVideo=" + this.canUploadVideo + ", canUploadClip=" + this.canUploadClip + ", canSeeAllPosts=" + this.canSeeAllPosts + ", canCreateTopic=" + this.canCreateTopic + ", activity=" + this.activity + ", fixedPost=" + this.fixedPost + ", hasPhoto=" + this.hasPhoto + ", cropPhoto=" + this.cropPhoto + ", status=" + this.status + ", statusAudio=" + this.statusAudio + ", mainAlbumId=" + this.mainAlbumId + ", links=" + this.links + ", contacts=" + this.contacts + ", wall=" + this.wall + ", site=" + this.site + ", mainSection=" + this.mainSection + ", secondarySection=" + this.secondarySection + ", trending=" + this.trending + ", canMessage=" + this.canMessage + ", isMessagesBlocked=" + this.isMessagesBlocked + ", canSendNotify=" + this.canSendNotify + ", onlineStatus=" + this.onlineStatus + ", invitedBy=" + this.invitedBy + ", ageLimits=" + this.ageLimits + ", banInfo=" + this.banInfo + ", actionButton=" + this.actionButton + ", authorId=" + this.authorId + ", postReachAvgCurrentMonth=" + this.postReachAvgCurrentMonth + ", phone=" + this.phone + ", hasMarketApp=" + this.hasMarketApp + ", usingVkpayMarketApp=" + this.usingVkpayMarketApp + ", isMarketCartEnabled=" + this.isMarketCartEnabled + ", isWidgetMessagesEnabled=" + this.isWidgetMessagesEnabled + ", vkpayCanTransfer=" + this.vkpayCanTransfer + ", vkpayReceiverId=" + this.vkpayReceiverId + ", hasGroupChannel=" + this.hasGroupChannel + ", groupChannel=" + this.groupChannel + ", addresses=" + this.addresses + ", isSubscribedPodcasts=" + this.isSubscribedPodcasts + ", canSubscribePodcasts=" + this.canSubscribePodcasts + ", isSubscribedStories=" + this.isSubscribedStories + ", canSubscribeStories=" + this.canSubscribeStories + ", isSubscribedTextlives=" + this.isSubscribedTextlives + ", canSubscribePosts=" + this.canSubscribePosts + ", liveCovers=" + this.liveCovers + ", vkAdminStatus=" + this.vkAdminStatus + ", menu=" + this.menu + ", warningNotification=" + this.warningNotification + ", createDate=" + this.createDate + ", donut=" + this.donut + ", donutCommunityManagement=" + this.donutCommunityManagement + ", donutPaymentInfo=" + this.donutPaymentInfo + ", canPostDonut=" + this.canPostDonut + ", canSeeMembers=" + this.canSeeMembers + ", msgPushAllowed=" + this.msgPushAllowed + ", chatsStatus=" + this.chatsStatus + ", canReport=" + this.canReport + ", isBusiness=" + this.isBusiness + ", isBusinessCategory=" + this.isBusinessCategory + ", microlanding=" + this.microlanding + ", tariffs=" + this.tariffs + ", verificationEndTime=" + this.verificationEndTime + ", canManage=" + this.canManage + ", disallowManageReason=" + this.disallowManageReason + ", disallowManageReasonMessage=" + this.disallowManageReasonMessage + ", hasSuggestions=" + this.hasSuggestions + ", showSuggestions=" + this.showSuggestions + ", canViewStats=" + this.canViewStats + ", canViewPostReachStats=" + this.canViewPostReachStats + ", storiesArchiveCount=" + this.storiesArchiveCount + ", adsEasyPromote=" + this.adsEasyPromote + ", adsEasyPromoteAllowed=" + this.adsEasyPromoteAllowed + ", adsPostingRestrictedToday=" + this.adsPostingRestrictedToday + ", adsMarketAutopromoteAllowed=" + this.adsMarketAutopromoteAllowed + ", adsMarketEasyPromote=" + this.adsMarketEasyPromote + ", adsMarketAutopromoteReasonsNotAllowed=" + this.adsMarketAutopromoteReasonsNotAllowed + ", adsMarketServicesAutopromoteReasonsNotAllowed=" + this.adsMarketServicesAutopromoteReasonsNotAllowed + ", adsMarketServicesAutopromoteAllowed=" + this.adsMarketServicesAutopromoteAllowed + ", adsMarketServicesEasyPromote=" + this.adsMarketServicesEasyPromote + ", adsEasyPromoteReasonsNotAllowed=" + this.adsEasyPromoteReasonsNotAllowed + ", canSeeInviteLinks=" + this.canSeeInviteLinks + ", categoryV2=" + this.categoryV2 + ", subjectId=" + this.subjectId + ", publicCategory=" + this.publicCategory + ", publicSubcategory=" + this.publicSubcategory + ", installedAppsCount=" + this.installedAppsCount + ", like=" + this.like + ", loginConfirmationStatus=" + this.loginConfirmationStatus + ", youlaStatus=" + this.youlaStatus + ", extendedMarket=" + this.extendedMarket + ", marketShopConditionsState=" + this.marketShopConditionsState + ", youlaUseWallpostRedirect=" + this.youlaUseWallpostRedirect + ", youlaUseWallpostRedirectOnboarding=" + this.youlaUseWallpostRedirectOnboarding + ", youlaWallpostRedirectMiniappUrl=" + this.youlaWallpostRedirectMiniappUrl + ", classifiedsAntibaraholkaDesignVersion=" + this.classifiedsAntibaraholkaDesignVersion + ", isYoulaPostingToWallAllowed=" + this.isYoulaPostingToWallAllowed + ", hasUnseenStories=" + this.hasUnseenStories + ", workiUseWallpostRedirect=" + this.workiUseWallpostRedirect + ", category2=" + this.category2 + ", friends=" + this.friends + ", deactivatedMessage=" + this.deactivatedMessage + ", deactivatedType=" + this.deactivatedType + ", isClipsNotificationsIgnored=" + this.isClipsNotificationsIgnored + ", youlaPostingMethod=" + this.youlaPostingMethod + ", targArtistId=" + this.targArtistId + ", isGovernmentOrganization=" + this.isGovernmentOrganization + ", workiClassifiedsVacancyPrice=" + this.workiClassifiedsVacancyPrice + ", settingsTooltipsActive=" + this.settingsTooltipsActive + ", rating=" + this.rating + ", nameHistory=" + this.nameHistory + ", serviceRating=" + this.serviceRating + ", recommendedTipsWidget=" + this.recommendedTipsWidget + ", region=" + this.region + ", subject=" + this.subject + ", isSetTabOrder=" + this.isSetTabOrder + ", isShowBusinessOnboarding=" + this.isShowBusinessOnboarding + ", businessCommunityTooltips=" + this.businessCommunityTooltips + ", repostsDisabled=" + this.repostsDisabled + ", videoLivesStreamingBanned=" + this.videoLivesStreamingBanned + ", category1Name=" + this.category1Name + ", authorsMarketplace=" + this.authorsMarketplace + ", adsPostsInfo=" + this.adsPostsInfo + ", thematic=" + this.thematic + ", name=" + this.name + ", screenName=" + this.screenName + ", isClosed=" + this.isClosed + ", type=" + this.type + ", isAdmin=" + this.isAdmin + ", adminLevel=" + this.adminLevel + ", isMember=" + this.isMember + ", isAdvertiser=" + this.isAdvertiser + ", startDate=" + this.startDate + ", finishDate=" + this.finishDate + ", verified=" + this.verified + ", deactivated=" + this.deactivated + ", photo50=" + this.photo50 + ", photo100=" + this.photo100 + ", photo200=" + this.photo200 + ", photo200Orig=" + this.photo200Orig + ", photo400=" + this.photo400 + ", photo400Orig=" + this.photo400Orig + ", photoMax=" + this.photoMax + ", photoMaxOrig=" + this.photoMaxOrig + ", photoBase=" + this.photoBase + ", estDate=" + this.estDate + ", publicDateLabel=" + this.publicDateLabel + ", photoMaxSize=" + this.photoMaxSize + ", appButton=" + this.appButton + ", appButtons=" + this.appButtons + ", isVideoLiveNotificationsBlocked=" + this.isVideoLiveNotificationsBlocked + ", videoLive=" + this.videoLive + ", hadTorch=" + this.hadTorch + ", audioArtistId=" + this.audioArtistId + ", audioCuratorId=" + this.audioCuratorId + ", buttons=" + this.buttons + ", isNftPhoto=" + this.isNftPhoto + ", isCached=" + this.isCached + ")";
    }

    /**
     * Flattens all 191 fields in one fixed sequence, and createFromParcel mirrors it read for
     * read. Four encodings appear. Parcelable objects and list elements go through
     * writeParcelable. Strings go through writeString. Object fields go through writeValue.
     * Nullable Integer, Boolean, nested-enum and list fields get an explicit presence int before
     * their payload. flags is passed unchanged to every nested write.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeParcelable writes the value's class name and then the value's own writeToParcel
        // output, or a null marker for null. readParcelable on the other side needs a class loader
        // that can resolve that name.
        out.writeParcelable(this.userId, flags);
        out.writeParcelable(this.market, flags);
        out.writeParcelable(this.marketServices, flags);
        out.writeParcelable(this.memberStatus, flags);
        out.writeParcelable(this.isAdult, flags);
        out.writeParcelable(this.isHiddenFromFeed, flags);
        out.writeParcelable(this.isFavorite, flags);
        out.writeParcelable(this.isSubscribed, flags);
        out.writeParcelable(this.city, flags);
        out.writeParcelable(this.country, flags);
        out.writeString(this.description);
        out.writeString(this.wikiPage);
        // Integer layout: flag, then value. membersCount = 42 writes 1, 42; membersCount = null
        // writes only 0. The reader must consume the flag first to know whether a second int
        // follows.
        Integer num = this.membersCount;
        if (num == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num.intValue());
        }
        out.writeString(this.membersCountText);
        Integer num2 = this.requestsCount;
        if (num2 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num2.intValue());
        }
        out.writeParcelable(this.musicAwards, flags);
        Integer num3 = this.videoLiveLevel;
        if (num3 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num3.intValue());
        }
        Integer num4 = this.videoLiveCount;
        if (num4 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num4.intValue());
        }
        Integer num5 = this.clipsCount;
        if (num5 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num5.intValue());
        }
        out.writeParcelable(this.counters, flags);
        out.writeParcelable(this.textlive, flags);
        Integer num6 = this.textlivesCount;
        if (num6 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num6.intValue());
        }
        out.writeParcelable(this.cover, flags);
        out.writeString(this.photoAvgColor);
        out.writeString(this.inn);
        out.writeString(this.ogrn);
        out.writeString(this.kpp);
        Boolean bool = this.hasLiveCover;
        // i is set to 1 here but read only in the isCached block at the end of this method, where
        // it is cleared to 0 when isCached is false. None of the writes in between use it.
        int i = 1;
        if (bool == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            // Writes 1 for true and 0 for false, so hasLiveCover = false appears as the ints 1, 0
            // and true as 1, 1.
            out.writeInt((bool != null ? bool.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool2 = this.hasStories;
        if (bool2 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool2 != null ? bool2.booleanValue() : false) ? 1 : 0);
        }
        out.writeParcelable(this.canPost, flags);
        out.writeParcelable(this.canSuggest, flags);
        out.writeParcelable(this.canUploadStory, flags);
        Boolean bool3 = this.canCallToCommunity;
        if (bool3 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool3 != null ? bool3.booleanValue() : false) ? 1 : 0);
        }
        out.writeParcelable(this.canUploadDoc, flags);
        out.writeParcelable(this.canUploadVideo, flags);
        out.writeParcelable(this.canUploadClip, flags);
        out.writeParcelable(this.canSeeAllPosts, flags);
        out.writeParcelable(this.canCreateTopic, flags);
        out.writeString(this.activity);
        Integer num7 = this.fixedPost;
        if (num7 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num7.intValue());
        }
        out.writeParcelable(this.hasPhoto, flags);
        out.writeParcelable(this.cropPhoto, flags);
        out.writeString(this.status);
        out.writeParcelable(this.statusAudio, flags);
        Integer num8 = this.mainAlbumId;
        if (num8 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num8.intValue());
        }
        List<GroupsLinksItemDto> list = this.links;
        if (list == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            // The size written here is what the reader uses to presize its ArrayList and bound its
            // loop. It must equal the number of elements written next.
            out.writeInt(list.size());
            // Each element goes through writeParcelable, so every item carries its own class name.
            // A null element is written as a null marker and read back as null.
            for (GroupsLinksItemDto item : list) {
                out.writeParcelable(item, flags);
            }
        }
        List<GroupsContactsItemDto> list2 = this.contacts;
        if (list2 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(list2.size());
            for (GroupsContactsItemDto item : list2) {
                out.writeParcelable(item, flags);
            }
        }
        // Nested enums get an explicit presence flag because their own writeToParcel writes just
        // the constant name and has no null form. wall = LIMITED becomes the int 1 followed by the
        // string "LIMITED".
        WallDto wallDto = this.wall;
        if (wallDto == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            wallDto.writeToParcel(out, flags);
        }
        out.writeString(this.site);
        out.writeParcelable(this.mainSection, flags);
        out.writeParcelable(this.secondarySection, flags);
        out.writeParcelable(this.trending, flags);
        out.writeParcelable(this.canMessage, flags);
        out.writeParcelable(this.isMessagesBlocked, flags);
        out.writeParcelable(this.canSendNotify, flags);
        out.writeParcelable(this.onlineStatus, flags);
        Integer num9 = this.invitedBy;
        if (num9 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num9.intValue());
        }
        out.writeParcelable(this.ageLimits, flags);
        out.writeParcelable(this.banInfo, flags);
        out.writeParcelable(this.actionButton, flags);
        Integer num10 = this.authorId;
        if (num10 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num10.intValue());
        }
        Integer num11 = this.postReachAvgCurrentMonth;
        if (num11 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num11.intValue());
        }
        out.writeString(this.phone);
        Boolean bool4 = this.hasMarketApp;
        if (bool4 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool4 != null ? bool4.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool5 = this.usingVkpayMarketApp;
        if (bool5 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool5 != null ? bool5.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool6 = this.isMarketCartEnabled;
        if (bool6 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool6 != null ? bool6.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool7 = this.isWidgetMessagesEnabled;
        if (bool7 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool7 != null ? bool7.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool8 = this.vkpayCanTransfer;
        if (bool8 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool8 != null ? bool8.booleanValue() : false) ? 1 : 0);
        }
        Integer num12 = this.vkpayReceiverId;
        if (num12 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num12.intValue());
        }
        Boolean bool9 = this.hasGroupChannel;
        if (bool9 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool9 != null ? bool9.booleanValue() : false) ? 1 : 0);
        }
        // writeValue prefixes a type tag so that readValue can rebuild the value without knowing
        // its declared type. Null is written as its own tag, so no separate presence flag is
        // needed.
        out.writeValue(this.groupChannel);
        out.writeParcelable(this.addresses, flags);
        Boolean bool10 = this.isSubscribedPodcasts;
        if (bool10 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool10 != null ? bool10.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool11 = this.canSubscribePodcasts;
        if (bool11 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool11 != null ? bool11.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool12 = this.isSubscribedStories;
        if (bool12 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool12 != null ? bool12.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool13 = this.canSubscribeStories;
        if (bool13 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool13 != null ? bool13.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool14 = this.isSubscribedTextlives;
        if (bool14 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool14 != null ? bool14.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool15 = this.canSubscribePosts;
        if (bool15 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool15 != null ? bool15.booleanValue() : false) ? 1 : 0);
        }
        out.writeParcelable(this.liveCovers, flags);
        out.writeParcelable(this.vkAdminStatus, flags);
        out.writeParcelable(this.menu, flags);
        out.writeParcelable(this.warningNotification, flags);
        Integer num13 = this.createDate;
        if (num13 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num13.intValue());
        }
        out.writeParcelable(this.donut, flags);
        out.writeParcelable(this.donutCommunityManagement, flags);
        out.writeParcelable(this.donutPaymentInfo, flags);
        Integer num14 = this.canPostDonut;
        if (num14 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num14.intValue());
        }
        Boolean bool16 = this.canSeeMembers;
        if (bool16 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool16 != null ? bool16.booleanValue() : false) ? 1 : 0);
        }
        out.writeParcelable(this.msgPushAllowed, flags);
        out.writeParcelable(this.chatsStatus, flags);
        out.writeParcelable(this.canReport, flags);
        out.writeString(this.isBusiness);
        Boolean bool17 = this.isBusinessCategory;
        if (bool17 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool17 != null ? bool17.booleanValue() : false) ? 1 : 0);
        }
        out.writeParcelable(this.microlanding, flags);
        out.writeParcelable(this.tariffs, flags);
        Integer num15 = this.verificationEndTime;
        if (num15 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num15.intValue());
        }
        Boolean bool18 = this.canManage;
        if (bool18 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool18 != null ? bool18.booleanValue() : false) ? 1 : 0);
        }
        DisallowManageReasonDto disallowManageReasonDto = this.disallowManageReason;
        if (disallowManageReasonDto == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            // DisallowManageReasonDto writes its constant name. NO_2FA is parcelled as the text
            // "NO_2FA", not as the JSON text "1" or the int 1 stored in the constant.
            disallowManageReasonDto.writeToParcel(out, flags);
        }
        out.writeString(this.disallowManageReasonMessage);
        out.writeParcelable(this.hasSuggestions, flags);
        out.writeParcelable(this.showSuggestions, flags);
        Boolean bool19 = this.canViewStats;
        if (bool19 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool19 != null ? bool19.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool20 = this.canViewPostReachStats;
        if (bool20 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool20 != null ? bool20.booleanValue() : false) ? 1 : 0);
        }
        Integer num16 = this.storiesArchiveCount;
        if (num16 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num16.intValue());
        }
        out.writeParcelable(this.adsEasyPromote, flags);
        Boolean bool21 = this.adsEasyPromoteAllowed;
        if (bool21 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool21 != null ? bool21.booleanValue() : false) ? 1 : 0);
        }
        Integer num17 = this.adsPostingRestrictedToday;
        if (num17 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num17.intValue());
        }
        Boolean bool22 = this.adsMarketAutopromoteAllowed;
        if (bool22 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool22 != null ? bool22.booleanValue() : false) ? 1 : 0);
        }
        // Three of the five ads Object fields are written back to back. Then comes the Boolean
        // adsMarketServicesAutopromoteAllowed, then the last two Object fields. createFromParcel
        // keeps exactly this interleaving.
        out.writeValue(this.adsMarketEasyPromote);
        out.writeValue(this.adsMarketAutopromoteReasonsNotAllowed);
        out.writeValue(this.adsMarketServicesAutopromoteReasonsNotAllowed);
        Boolean bool23 = this.adsMarketServicesAutopromoteAllowed;
        if (bool23 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool23 != null ? bool23.booleanValue() : false) ? 1 : 0);
        }
        out.writeValue(this.adsMarketServicesEasyPromote);
        out.writeValue(this.adsEasyPromoteReasonsNotAllowed);
        Boolean bool24 = this.canSeeInviteLinks;
        if (bool24 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool24 != null ? bool24.booleanValue() : false) ? 1 : 0);
        }
        Integer num18 = this.categoryV2;
        if (num18 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num18.intValue());
        }
        Integer num19 = this.subjectId;
        if (num19 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num19.intValue());
        }
        Integer num20 = this.publicCategory;
        if (num20 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num20.intValue());
        }
        Integer num21 = this.publicSubcategory;
        if (num21 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num21.intValue());
        }
        Integer num22 = this.installedAppsCount;
        if (num22 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num22.intValue());
        }
        out.writeParcelable(this.like, flags);
        out.writeParcelable(this.loginConfirmationStatus, flags);
        // Same flag-then-name layout. youlaStatus = BASIC writes 1 and then "BASIC"; null writes
        // only 0.
        YoulaStatusDto youlaStatusDto = this.youlaStatus;
        if (youlaStatusDto == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            youlaStatusDto.writeToParcel(out, flags);
        }
        out.writeParcelable(this.extendedMarket, flags);
        out.writeParcelable(this.marketShopConditionsState, flags);
        Boolean bool25 = this.youlaUseWallpostRedirect;
        if (bool25 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool25 != null ? bool25.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool26 = this.youlaUseWallpostRedirectOnboarding;
        if (bool26 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool26 != null ? bool26.booleanValue() : false) ? 1 : 0);
        }
        out.writeString(this.youlaWallpostRedirectMiniappUrl);
        Integer num23 = this.classifiedsAntibaraholkaDesignVersion;
        if (num23 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num23.intValue());
        }
        Boolean bool27 = this.isYoulaPostingToWallAllowed;
        if (bool27 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool27 != null ? bool27.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool28 = this.hasUnseenStories;
        if (bool28 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool28 != null ? bool28.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool29 = this.workiUseWallpostRedirect;
        if (bool29 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool29 != null ? bool29.booleanValue() : false) ? 1 : 0);
        }
        Integer num24 = this.category2;
        if (num24 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num24.intValue());
        }
        out.writeParcelable(this.friends, flags);
        out.writeString(this.deactivatedMessage);
        DeactivatedTypeDto deactivatedTypeDto = this.deactivatedType;
        // deactivatedType = GEO_BLOCKED writes 1 and then "GEO_BLOCKED", not the JSON spelling
        // "geo_blocked", because the enum writes name().
        if (deactivatedTypeDto == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            deactivatedTypeDto.writeToParcel(out, flags);
        }
        Boolean bool30 = this.isClipsNotificationsIgnored;
        if (bool30 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool30 != null ? bool30.booleanValue() : false) ? 1 : 0);
        }
        YoulaPostingMethodDto youlaPostingMethodDto = this.youlaPostingMethod;
        if (youlaPostingMethodDto == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            // REDIRECT_TO_MINIAPP travels as that exact constant name. Renaming a constant changes
            // its parcel text, so writer and reader must use the same enum definition.
            youlaPostingMethodDto.writeToParcel(out, flags);
        }
        out.writeString(this.targArtistId);
        Boolean bool31 = this.isGovernmentOrganization;
        if (bool31 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool31 != null ? bool31.booleanValue() : false) ? 1 : 0);
        }
        out.writeParcelable(this.workiClassifiedsVacancyPrice, flags);
        Boolean bool32 = this.settingsTooltipsActive;
        if (bool32 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool32 != null ? bool32.booleanValue() : false) ? 1 : 0);
        }
        out.writeParcelable(this.rating, flags);
        out.writeParcelable(this.nameHistory, flags);
        out.writeParcelable(this.serviceRating, flags);
        out.writeParcelable(this.recommendedTipsWidget, flags);
        out.writeString(this.region);
        out.writeString(this.subject);
        Boolean bool33 = this.isSetTabOrder;
        if (bool33 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool33 != null ? bool33.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool34 = this.isShowBusinessOnboarding;
        if (bool34 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool34 != null ? bool34.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool35 = this.businessCommunityTooltips;
        if (bool35 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool35 != null ? bool35.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool36 = this.repostsDisabled;
        if (bool36 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool36 != null ? bool36.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool37 = this.videoLivesStreamingBanned;
        if (bool37 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool37 != null ? bool37.booleanValue() : false) ? 1 : 0);
        }
        out.writeString(this.category1Name);
        out.writeParcelable(this.authorsMarketplace, flags);
        out.writeParcelable(this.adsPostsInfo, flags);
        out.writeString(this.thematic);
        out.writeString(this.name);
        out.writeString(this.screenName);
        // isClosed and type go through writeParcelable, even though equals compares them by
        // reference. The rebuilt value comes from whatever their own Creator returns.
        out.writeParcelable(this.isClosed, flags);
        out.writeParcelable(this.type, flags);
        out.writeParcelable(this.isAdmin, flags);
        out.writeParcelable(this.adminLevel, flags);
        out.writeParcelable(this.isMember, flags);
        out.writeParcelable(this.isAdvertiser, flags);
        Integer num25 = this.startDate;
        if (num25 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num25.intValue());
        }
        Integer num26 = this.finishDate;
        if (num26 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num26.intValue());
        }
        out.writeParcelable(this.verified, flags);
        out.writeString(this.deactivated);
        out.writeString(this.photo50);
        out.writeString(this.photo100);
        out.writeString(this.photo200);
        out.writeString(this.photo200Orig);
        out.writeString(this.photo400);
        out.writeString(this.photo400Orig);
        out.writeString(this.photoMax);
        out.writeString(this.photoMaxOrig);
        out.writeString(this.photoBase);
        out.writeString(this.estDate);
        out.writeString(this.publicDateLabel);
        out.writeParcelable(this.photoMaxSize, flags);
        out.writeParcelable(this.appButton, flags);
        List<GroupsAppButtonDto> list3 = this.appButtons;
        if (list3 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(list3.size());
            for (GroupsAppButtonDto item : list3) {
                out.writeParcelable(item, flags);
            }
        }
        out.writeParcelable(this.isVideoLiveNotificationsBlocked, flags);
        out.writeParcelable(this.videoLive, flags);
        Boolean bool38 = this.hadTorch;
        if (bool38 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool38 != null ? bool38.booleanValue() : false) ? 1 : 0);
        }
        out.writeString(this.audioArtistId);
        Integer num27 = this.audioCuratorId;
        if (num27 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(num27.intValue());
        }
        List<BaseOwnerButtonDto> list4 = this.buttons;
        if (list4 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(list4.size());
            for (BaseOwnerButtonDto item : list4) {
                out.writeParcelable(item, flags);
            }
        }
        Boolean bool39 = this.isNftPhoto;
        if (bool39 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt((bool39 != null ? bool39.booleanValue() : false) ? 1 : 0);
        }
        Boolean bool40 = this.isCached;
        if (bool40 == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            // This branch runs only when isCached is non-null, so i ends as 1 for true and 0 for
            // false. isCached = false therefore writes 1, then 0, the same layout as every other
            // Boolean.
            if (!(bool40 != null ? bool40.booleanValue() : false)) {
                i = 0;
            }
            out.writeInt(i);
        }
    }

    /**
     * Rebuilds an instance by reading the parcel, in the writer's exact order, into local
     * variables, then calling the constructor once at the end. Nothing is checked beyond what
     * Parcel, the casts and valueOf enforce. A parcel laid out differently either misreads
     * silently or throws, depending on where the mismatch lands.
     */
    public static final class Creator implements Parcelable.Creator<MessagesMessageAttachmentWallpostOwnerDto> {
        @Override
        public final MessagesMessageAttachmentWallpostOwnerDto createFromParcel(Parcel parcel) {
            // This class's own class loader is passed to every readParcelable and readValue call,
            // so the class names stored by writeParcelable and writeValue can be resolved to app
            // classes.
            UserId userId = (UserId) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsMarketInfoDto market = (GroupsMarketInfoDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsMarketServicesInfoDto marketServices = (GroupsMarketServicesInfoDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsGroupFullMemberStatusDto memberStatus = (GroupsGroupFullMemberStatusDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto isAdult = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto isHiddenFromFeed = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto isFavorite = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto isSubscribed = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseObjectDto city = (BaseObjectDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseCountryDto country = (BaseCountryDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            String description = parcel.readString();
            String wikiPage = parcel.readString();
            // Java evaluates the condition before the branch. The first readInt consumes the
            // presence flag, and only if that is nonzero does the second consume the value. The
            // ints 1, 42 yield 42; a lone 0 yields null and leaves the next position for
            // membersCountText.
            Integer membersCount = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            String membersCountText = parcel.readString();
            Integer requestsCount = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            AudioMusicAwardsDto musicAwards = (AudioMusicAwardsDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Integer videoLiveLevel = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Integer videoLiveCount = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Integer clipsCount = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            GroupsCountersGroupDto counters = (GroupsCountersGroupDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            TextlivesTextliveTextpostBlockDto textlive = (TextlivesTextliveTextpostBlockDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Integer textlivesCount = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            BaseOwnerCoverDto cover = (BaseOwnerCoverDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            String photoAvgColor = parcel.readString();
            String inn = parcel.readString();
            String ogrn = parcel.readString();
            String kpp = parcel.readString();
            // Any nonzero payload reads as true, so 1, 5 would also give true; writeToParcel only
            // ever produces 1 or 0.
            Boolean hasLiveCover = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean hasStories = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            BaseBoolIntDto canPost = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto canSuggest = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto canUploadStory = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Boolean canCallToCommunity = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            BaseBoolIntDto canUploadDoc = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto canUploadVideo = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto canUploadClip = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto canSeeAllPosts = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto canCreateTopic = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            String activity = parcel.readString();
            Integer fixedPost = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            BaseBoolIntDto hasPhoto = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseCropPhotoDto cropPhoto = (BaseCropPhotoDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            String status = parcel.readString();
            AudioAudioDto statusAudio = (AudioAudioDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Integer mainAlbumId = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            ArrayList<GroupsLinksItemDto> links;
            // A 0 flag means the list itself was null. A 1 flag is followed by the size, and size
            // 0 gives an empty ArrayList rather than null, which keeps the writer's distinction.
            if (parcel.readInt() == 0) {
                links = null;
            } else {
                int size = parcel.readInt();
                // A negative size makes the ArrayList constructor throw IllegalArgumentException,
                // which is how a corrupted size fails here. A valid size presizes the backing
                // array.
                links = new ArrayList<>(size);
                // Elements are read in parcel order with the same class loader, so the rebuilt
                // list keeps the writer's order. With a non-negative size, the i != size test
                // stops after exactly size reads.
                for (int i = 0; i != size; i++) {
                    links.add(parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader()));
                }
            }
            ArrayList<GroupsContactsItemDto> contacts;
            if (parcel.readInt() == 0) {
                contacts = null;
            } else {
                int size = parcel.readInt();
                contacts = new ArrayList<>(size);
                for (int i = 0; i != size; i++) {
                    contacts.add(parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader()));
                }
            }
            // Reads the flag, then lets WallDto.CREATOR read the name and map it back with
            // valueOf. No class name is stored for enums, so no class loader is needed here.
            WallDto wall = parcel.readInt() == 0 ? null : WallDto.CREATOR.createFromParcel(parcel);
            String site = parcel.readString();
            GroupsGroupFullSectionDto mainSection = (GroupsGroupFullSectionDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsGroupFullSectionDto secondarySection = (GroupsGroupFullSectionDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto trending = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto canMessage = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto isMessagesBlocked = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto canSendNotify = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsOnlineStatusDto onlineStatus = (GroupsOnlineStatusDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Integer invitedBy = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            GroupsGroupFullAgeLimitsDto ageLimits = (GroupsGroupFullAgeLimitsDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsGroupBanInfoDto banInfo = (GroupsGroupBanInfoDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsActionButtonDto actionButton = (GroupsActionButtonDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Integer authorId = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Integer postReachAvgCurrentMonth = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            String phone = parcel.readString();
            Boolean hasMarketApp = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean usingVkpayMarketApp = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean isMarketCartEnabled = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean isWidgetMessagesEnabled = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean vkpayCanTransfer = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Integer vkpayReceiverId = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Boolean hasGroupChannel = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            // readValue reads the type tag that writeValue wrote and rebuilds the value from it. A
            // null written by writeValue comes back as null.
            Object groupChannel = parcel.readValue(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsAddressesInfoDto addresses = (GroupsAddressesInfoDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Boolean isSubscribedPodcasts = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean canSubscribePodcasts = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean isSubscribedStories = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean canSubscribeStories = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean isSubscribedTextlives = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean canSubscribePosts = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            GroupsLiveCoversDto liveCovers = (GroupsLiveCoversDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsVkAdminStatusDto vkAdminStatus = (GroupsVkAdminStatusDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsMenuDto menu = (GroupsMenuDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsWarningNotificationDto warningNotification = (GroupsWarningNotificationDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Integer createDate = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            GroupsGroupDonutDto donut = (GroupsGroupDonutDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsDonutCommunityManagementDto donutCommunityManagement = (GroupsDonutCommunityManagementDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsGroupDonutPaymentInfoDto donutPaymentInfo = (GroupsGroupDonutPaymentInfoDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Integer canPostDonut = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Boolean canSeeMembers = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            BaseBoolIntDto msgPushAllowed = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsChatsStatusDto chatsStatus = (GroupsChatsStatusDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto canReport = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            String isBusiness = parcel.readString();
            Boolean isBusinessCategory = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            GroupsMicrolandingDto microlanding = (GroupsMicrolandingDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsTariffsDto tariffs = (GroupsTariffsDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Integer verificationEndTime = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Boolean canManage = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            // DisallowManageReasonDto.CREATOR turns the stored name, for example
            // "AWAITING_PERIOD", back into the constant. A name this enum does not define makes
            // valueOf throw IllegalArgumentException.
            DisallowManageReasonDto disallowManageReason = parcel.readInt() == 0 ? null : DisallowManageReasonDto.CREATOR.createFromParcel(parcel);
            String disallowManageReasonMessage = parcel.readString();
            BaseBoolIntDto hasSuggestions = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsGroupFullShowSuggestionsDto showSuggestions = (GroupsGroupFullShowSuggestionsDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Boolean canViewStats = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean canViewPostReachStats = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Integer storiesArchiveCount = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            GroupsAdsEasyPromoteDto adsEasyPromote = (GroupsAdsEasyPromoteDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Boolean adsEasyPromoteAllowed = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Integer adsPostingRestrictedToday = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Boolean adsMarketAutopromoteAllowed = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            // Read order mirrors the writer: three Object values, then the Boolean, then two more
            // Object values.
            Object adsMarketEasyPromote = parcel.readValue(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Object adsMarketAutopromoteReasonsNotAllowed = parcel.readValue(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Object adsMarketServicesAutopromoteReasonsNotAllowed = parcel.readValue(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Boolean adsMarketServicesAutopromoteAllowed = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Object adsMarketServicesEasyPromote = parcel.readValue(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Object adsEasyPromoteReasonsNotAllowed = parcel.readValue(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Boolean canSeeInviteLinks = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Integer categoryV2 = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Integer subjectId = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Integer publicCategory = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Integer publicSubcategory = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Integer installedAppsCount = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            GroupsGroupLikeItemDto like = (GroupsGroupLikeItemDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsLoginConfirmationStatusDto loginConfirmationStatus = (GroupsLoginConfirmationStatusDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            // Reads youlaStatus with the flag-then-name layout. For example, 1 followed by "OFF"
            // gives OFF, and a lone 0 gives null.
            YoulaStatusDto youlaStatus = parcel.readInt() == 0 ? null : YoulaStatusDto.CREATOR.createFromParcel(parcel);
            GroupsGroupExtendedMarketSectionsDto extendedMarket = (GroupsGroupExtendedMarketSectionsDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsMarketShopConditionsStateDto marketShopConditionsState = (GroupsMarketShopConditionsStateDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Boolean youlaUseWallpostRedirect = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean youlaUseWallpostRedirectOnboarding = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            String youlaWallpostRedirectMiniappUrl = parcel.readString();
            Integer classifiedsAntibaraholkaDesignVersion = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Boolean isYoulaPostingToWallAllowed = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean hasUnseenStories = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean workiUseWallpostRedirect = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Integer category2 = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            GroupsGroupFriendsDto friends = (GroupsGroupFriendsDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            String deactivatedMessage = parcel.readString();
            // Rebuilt from names such as "BANNED". The JSON spelling "banned" would not be
            // accepted here, because valueOf matches constant names only and is case-sensitive.
            DeactivatedTypeDto deactivatedType = parcel.readInt() == 0 ? null : DeactivatedTypeDto.CREATOR.createFromParcel(parcel);
            Boolean isClipsNotificationsIgnored = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            YoulaPostingMethodDto youlaPostingMethod = parcel.readInt() == 0 ? null : YoulaPostingMethodDto.CREATOR.createFromParcel(parcel);
            String targArtistId = parcel.readString();
            Boolean isGovernmentOrganization = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            GroupsWorkiClassifiedsVacancyPriceDto workiClassifiedsVacancyPrice = (GroupsWorkiClassifiedsVacancyPriceDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Boolean settingsTooltipsActive = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            MarketCommunityRatingDto rating = (MarketCommunityRatingDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsGroupNameHistoryDto nameHistory = (GroupsGroupNameHistoryDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            MarketCommunityServiceRatingDto serviceRating = (MarketCommunityServiceRatingDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsRecommendedTipsWidgetDto recommendedTipsWidget = (GroupsRecommendedTipsWidgetDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            String region = parcel.readString();
            String subject = parcel.readString();
            Boolean isSetTabOrder = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean isShowBusinessOnboarding = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean businessCommunityTooltips = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean repostsDisabled = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            Boolean videoLivesStreamingBanned = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            String category1Name = parcel.readString();
            GroupsAuthorsMarketplaceDto authorsMarketplace = (GroupsAuthorsMarketplaceDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsAdsPostsInfoDto adsPostsInfo = (GroupsAdsPostsInfoDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            String thematic = parcel.readString();
            String name = parcel.readString();
            String screenName = parcel.readString();
            GroupsGroupIsClosedDto isClosed = (GroupsGroupIsClosedDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsGroupTypeDto type = (GroupsGroupTypeDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto isAdmin = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsGroupAdminLevelDto adminLevel = (GroupsGroupAdminLevelDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto isMember = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            BaseBoolIntDto isAdvertiser = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Integer startDate = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            Integer finishDate = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            BaseBoolIntDto verified = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            String deactivated = parcel.readString();
            String photo50 = parcel.readString();
            String photo100 = parcel.readString();
            String photo200 = parcel.readString();
            String photo200Orig = parcel.readString();
            String photo400 = parcel.readString();
            String photo400Orig = parcel.readString();
            String photoMax = parcel.readString();
            String photoMaxOrig = parcel.readString();
            String photoBase = parcel.readString();
            String estDate = parcel.readString();
            String publicDateLabel = parcel.readString();
            GroupsPhotoSizeDto photoMaxSize = (GroupsPhotoSizeDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            GroupsAppButtonDto appButton = (GroupsAppButtonDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            // Same list layout as links and contacts. appButtons may be null while appButton above
            // is set, or the reverse, because the two are parcelled independently.
            ArrayList<GroupsAppButtonDto> appButtons;
            if (parcel.readInt() == 0) {
                appButtons = null;
            } else {
                int size = parcel.readInt();
                appButtons = new ArrayList<>(size);
                for (int i = 0; i != size; i++) {
                    appButtons.add(parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader()));
                }
            }
            BaseBoolIntDto isVideoLiveNotificationsBlocked = (BaseBoolIntDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            VideoLiveInfoDto videoLive = (VideoLiveInfoDto) parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader());
            Boolean hadTorch = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            String audioArtistId = parcel.readString();
            Integer audioCuratorId = parcel.readInt() == 0 ? null : Integer.valueOf(parcel.readInt());
            ArrayList<BaseOwnerButtonDto> buttons;
            if (parcel.readInt() == 0) {
                buttons = null;
            } else {
                int size = parcel.readInt();
                buttons = new ArrayList<>(size);
                for (int i = 0; i != size; i++) {
                    buttons.add(parcel.readParcelable(MessagesMessageAttachmentWallpostOwnerDto.class.getClassLoader()));
                }
            }
            Boolean isNftPhoto = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            // isCached is the last value consumed. If writer and reader disagree at any earlier
            // step, this read and many before it take values meant for other fields or run past
            // the end of the data.
            Boolean isCached = parcel.readInt() == 0 ? null : Boolean.valueOf(parcel.readInt() != 0);
            // All 191 locals are passed positionally. Adding a field means adding it at matching
            // positions in the constructor, this call, writeToParcel, the reads above, equals,
            // hashCode and toString.
            return new MessagesMessageAttachmentWallpostOwnerDto(userId, market, marketServices, memberStatus, isAdult, isHiddenFromFeed, isFavorite, isSubscribed, city, country, description, wikiPage, membersCount, membersCountText, requestsCount, musicAwards, videoLiveLevel, videoLiveCount, clipsCount, counters, textlive, textlivesCount, cover, photoAvgColor, inn, ogrn, kpp, hasLiveCover, hasStories, canPost, canSuggest, canUploadStory, canCallToCommunity, canUploadDoc, canUploadVideo, canUploadClip, canSeeAllPosts, canCreateTopic, activity, fixedPost, hasPhoto, cropPhoto, status, statusAudio, mainAlbumId, links, contacts, wall, site, mainSection, secondarySection, trending, canMessage, isMessagesBlocked, canSendNotify, onlineStatus, invitedBy, ageLimits, banInfo, actionButton, authorId, postReachAvgCurrentMonth, phone, hasMarketApp, usingVkpayMarketApp, isMarketCartEnabled, isWidgetMessagesEnabled, vkpayCanTransfer, vkpayReceiverId, hasGroupChannel, groupChannel, addresses, isSubscribedPodcasts, canSubscribePodcasts, isSubscribedStories, canSubscribeStories, isSubscribedTextlives, canSubscribePosts, liveCovers, vkAdminStatus, menu, warningNotification, createDate, donut, donutCommunityManagement, donutPaymentInfo, canPostDonut, canSeeMembers, msgPushAllowed, chatsStatus, canReport, isBusiness, isBusinessCategory, microlanding, tariffs, verificationEndTime, canManage, disallowManageReason, disallowManageReasonMessage, hasSuggestions, showSuggestions, canViewStats, canViewPostReachStats, storiesArchiveCount, adsEasyPromote, adsEasyPromoteAllowed, adsPostingRestrictedToday, adsMarketAutopromoteAllowed, adsMarketEasyPromote, adsMarketAutopromoteReasonsNotAllowed, adsMarketServicesAutopromoteReasonsNotAllowed, adsMarketServicesAutopromoteAllowed, adsMarketServicesEasyPromote, adsEasyPromoteReasonsNotAllowed, canSeeInviteLinks, categoryV2, subjectId, publicCategory, publicSubcategory, installedAppsCount, like, loginConfirmationStatus, youlaStatus, extendedMarket, marketShopConditionsState, youlaUseWallpostRedirect, youlaUseWallpostRedirectOnboarding, youlaWallpostRedirectMiniappUrl, classifiedsAntibaraholkaDesignVersion, isYoulaPostingToWallAllowed, hasUnseenStories, workiUseWallpostRedirect, category2, friends, deactivatedMessage, deactivatedType, isClipsNotificationsIgnored, youlaPostingMethod, targArtistId, isGovernmentOrganization, workiClassifiedsVacancyPrice, settingsTooltipsActive, rating, nameHistory, serviceRating, recommendedTipsWidget, region, subject, isSetTabOrder, isShowBusinessOnboarding, businessCommunityTooltips, repostsDisabled, videoLivesStreamingBanned, category1Name, authorsMarketplace, adsPostsInfo, thematic, name, screenName, isClosed, type, isAdmin, adminLevel, isMember, isAdvertiser, startDate, finishDate, verified, deactivated, photo50, photo100, photo200, photo200Orig, photo400, photo400Orig, photoMax, photoMaxOrig, photoBase, estDate, publicDateLabel, photoMaxSize, appButton, appButtons, isVideoLiveNotificationsBlocked, videoLive, hadTorch, audioArtistId, audioCuratorId, buttons, isNftPhoto, isCached);
        }

        @Override
        public final MessagesMessageAttachmentWallpostOwnerDto[] newArray(int i) {
            // Returns an array of the requested length with every slot null, which Parcel's array
            // helpers then fill.
            return new MessagesMessageAttachmentWallpostOwnerDto[i];
        }
    }

    public enum DeactivatedTypeDto implements Parcelable {
        @SerializedName("banned") BANNED("banned"),
        @SerializedName("geo_blocked") GEO_BLOCKED("geo_blocked");
        public static final Parcelable.Creator<DeactivatedTypeDto> CREATOR = new Creator();
        /**
         * value repeats the JSON text of each constant. writeToParcel and createFromParcel below
         * use name() and valueOf instead, and Gson uses the annotation.
         */
        private final String value;

        private DeactivatedTypeDto(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Writes only name() and has no null form of its own, which is why the outer
            // writeToParcel guards each enum field with a presence flag.
            dest.writeString(name());
        }

        public static final class Creator implements Parcelable.Creator<DeactivatedTypeDto> {
            @Override
            public final DeactivatedTypeDto createFromParcel(Parcel parcel) {
                // valueOf throws IllegalArgumentException for a name this enum does not define,
                // and NullPointerException if readString returned null.
                return DeactivatedTypeDto.valueOf(parcel.readString());
            }

            @Override
            public final DeactivatedTypeDto[] newArray(int i) {
                return new DeactivatedTypeDto[i];
            }
        }
    }

    public enum DisallowManageReasonDto implements Parcelable {
        @SerializedName("1") NO_2FA(1),
        @SerializedName("2") AWAITING_PERIOD(2);
        public static final Parcelable.Creator<DisallowManageReasonDto> CREATOR = new Creator();
        /**
         * The int value mirrors the JSON digit of each constant: 1 for NO_2FA and 2 for
         * AWAITING_PERIOD. The parcel code in this enum uses name() instead.
         */
        private final int value;

        private DisallowManageReasonDto(int value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Parcels the constant name, so AWAITING_PERIOD is stored as the text
            // "AWAITING_PERIOD" rather than as 2.
            dest.writeString(name());
        }

        public static final class Creator implements Parcelable.Creator<DisallowManageReasonDto> {
            @Override
            public final DisallowManageReasonDto createFromParcel(Parcel parcel) {
                // Maps the stored name back to a constant. The digits "1" and "2" are not constant
                // names, so a parcel holding the JSON spellings would make valueOf throw
                // IllegalArgumentException here.
                return DisallowManageReasonDto.valueOf(parcel.readString());
            }

            @Override
            public final DisallowManageReasonDto[] newArray(int i) {
                return new DisallowManageReasonDto[i];
            }
        }
    }

    /**
     * Closed set for youlaStatus, with JSON spellings "0", "1" and "2" mapped to OFF, EXTENDED and
     * BASIC. "0" is a real value (OFF), distinct from the field being null when the key is absent
     * or unrecognised.
     */
    public enum YoulaStatusDto implements Parcelable {
        @SerializedName("0") OFF(0),
        @SerializedName("1") EXTENDED(1),
        @SerializedName("2") BASIC(2);
        public static final Parcelable.Creator<YoulaStatusDto> CREATOR = new Creator();
        private final int value;

        private YoulaStatusDto(int value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Writes a name such as "EXTENDED". Neither the ordinal nor the int value plays any
            // part in the parcel, so reordering constants leaves parcels readable, while renaming
            // one does not.
            dest.writeString(name());
        }

        public static final class Creator implements Parcelable.Creator<YoulaStatusDto> {
            @Override
            public final YoulaStatusDto createFromParcel(Parcel parcel) {
                // Reverses name() with valueOf. Matching is case-sensitive, so "basic" would throw
                // IllegalArgumentException.
                return YoulaStatusDto.valueOf(parcel.readString());
            }

            @Override
            public final YoulaStatusDto[] newArray(int i) {
                return new YoulaStatusDto[i];
            }
        }
    }

    /**
     * Closed set for youlaPostingMethod, with four JSON spellings. REDIRECT_TO_MINIAPP shows the
     * pattern shared by all five enums: lower-case JSON text ("redirect_to_miniapp") against an
     * upper-case constant name used in parcels.
     */
    public enum YoulaPostingMethodDto implements Parcelable {
        @SerializedName("post") POST("post"),
        @SerializedName("form") FORM("form"),
        @SerializedName("redirect_to_miniapp") REDIRECT_TO_MINIAPP("redirect_to_miniapp"),
        @SerializedName("default") DEFAULT("default");
        public static final Parcelable.Creator<YoulaPostingMethodDto> CREATOR = new Creator();
        private final String value;

        private YoulaPostingMethodDto(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }

        public static final class Creator implements Parcelable.Creator<YoulaPostingMethodDto> {
            @Override
            public final YoulaPostingMethodDto createFromParcel(Parcel parcel) {
                // valueOf("DEFAULT") resolves like any other name. DEFAULT is an ordinary constant
                // here, not a fallback for unknown text, so an unknown name still throws.
                return YoulaPostingMethodDto.valueOf(parcel.readString());
            }

            @Override
            public final YoulaPostingMethodDto[] newArray(int i) {
                return new YoulaPostingMethodDto[i];
            }
        }
    }

    /**
     * Closed set for the wall field, with JSON spellings "0" to "3". Each constant's int value
     * matches its JSON digit, from DISABLED at 0 to RESTRICTED at 3. In the outer parcel sequence
     * it is the first nested enum, written right after contacts.
     */
    public enum WallDto implements Parcelable {
        @SerializedName("0") DISABLED(0),
        @SerializedName("1") OPEN(1),
        @SerializedName("2") LIMITED(2),
        @SerializedName("3") RESTRICTED(3);
        public static final Parcelable.Creator<WallDto> CREATOR = new Creator();
        private final int value;

        private WallDto(int value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Writes the constant name, so RESTRICTED travels as "RESTRICTED", not as 3.
            dest.writeString(name());
        }

        public static final class Creator implements Parcelable.Creator<WallDto> {
            @Override
            public final WallDto createFromParcel(Parcel parcel) {
                // Final step of reading wall. Once the outer flag has said the value is present,
                // this reads the name and returns the constant, so "OPEN" gives OPEN.
                return WallDto.valueOf(parcel.readString());
            }

            @Override
            public final WallDto[] newArray(int i) {
                // Returns an array of the requested length filled with nulls, as Parcel's
                // typed-array helpers expect before filling it.
                return new WallDto[i];
            }
        }
    }
}
