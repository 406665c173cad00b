/*
 * The methods of the stand-in for the social network's HTTP API (see ApiServer): each answers from
 * the ApiStore by its parameters. get-style methods read the store, send/add/edit/delete ones
 * change it. Unknown methods and missing or bad parameters get the API's error form.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ApiMethods {

    static final int ERROR_UNKNOWN_METHOD = 3;
    static final int ERROR_AUTH = 5;
    static final int ERROR_PARAM = 100;
    static final int ERROR_ACCESS = 15;
    static final int ERROR_NOT_FOUND = 104;
    static final long CHAT_PEER_BASE = 2000000000L;

    private final ApiStore store;

    ApiMethods(ApiStore store) {
        this.store = store;
    }

    static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("error_code", code).put("error_msg", message));
    }

    private static JSONObject response(Object value) throws JSONException {
        return new JSONObject().put("response", value);
    }

    /** The plain sign-in: grant_type=password, username, password. */
    JSONObject token(Map<String, String> params) throws JSONException {
        String token = store.signIn(params.get("username"), params.get("password"));
        if (token == null) {
            return new JSONObject().put("error", "invalid_client").put("error_description", "Username or password is incorrect");
        }
        return new JSONObject().put("access_token", token).put("user_id", store.userOf(token)).put("expires_in", 0);
    }

    JSONObject call(String method, Map<String, String> params) throws JSONException {
        Long me = store.userOf(params.get("access_token"));
        switch (method) {
            case "auth.signIn": {
                String token = store.signIn(params.get("username"), params.get("password"));
                if (token == null) {
                    return error(ERROR_AUTH, "User authorization failed: invalid login or password");
                }
                return response(new JSONObject().put("access_token", token).put("user_id", store.userOf(token)));
            }
            case "auth.validatePhone":
                return validatePhone(params);
            case "auth.validatePhoneConfirm":
                return validatePhoneConfirm(params);
            case "auth.validatePhoneCancel": {
                // The phone check with this sid was cancelled; the store keeps it with the reason.
                String sid = params.get("sid");
                if (sid == null || sid.isEmpty()) {
                    return missing("sid");
                }
                store.add("phone_validation_cancels", new JSONObject().put("sid", sid).put("reason", params.get("reason")));
                return response(1);
            }
            case "users.get":
                return usersGet(params, me);
            case "users.search":
                return me == null ? noAuth() : usersSearch(params);
            case "shortVideo.getSavedInterests":
                return savedInterests(me);
            case "shortVideo.getInterests":
                return interestsCatalog(me);
            case "shortVideo.saveInterests":
                return me == null ? noAuth() : saveInterests(params, me);
            case "messages.getConversations":
                return me == null ? noAuth() : getConversations(params, me);
            case "messages.getHistory":
                return me == null ? noAuth() : getHistory(params, me);
            case "messages.getLongPollHistory":
                return me == null ? noAuth() : getLongPollHistory(params, me);
            case "messages.getLongPollServer":
                return me == null ? noAuth() : response(longPollCredentials(me, lastMessageId(me)).put("pts", lastMessageId(me)));
            case "messages.getById":
                return me == null ? noAuth() : getById(params, me);
            case "messages.getByConversationMessageId":
                return me == null ? noAuth() : getByConversationMessageId(params, me);
            case "messages.send":
                return me == null ? noAuth() : send(params, me);
            case "messages.edit":
                return me == null ? noAuth() : edit(params, me);
            case "messages.delete":
                return me == null ? noAuth() : delete(params, me);
            case "messages.getInviteLink":
                return me == null ? noAuth() : getInviteLink(params, me);
            case "messages.markAsRead":
            case "messages.markAsUnreadConversation":
                return me == null ? noAuth() : markConversation(params, me, method.equals("messages.markAsRead"));
            case "messages.getConversationsById":
                return me == null ? noAuth() : getConversationsById(params, me);
            case "messages.addChatUser":
                return me == null ? noAuth() : addChatUser(params, me);
            case "messages.getConversationMembers":
                return me == null ? noAuth() : getConversationMembers(params, me);
            case "messages.setActivity":
                return me == null ? noAuth() : setActivity(params, me);
            case "account.registerDevice":
                return me == null ? noAuth() : registerDevice(params, me);
            case "account.setSilenceMode":
                return me == null ? noAuth() : setSilenceMode(params, me);
            case "account.setInfo":
                return me == null ? noAuth() : accountSetInfo(params, me);
            case "account.saveProfileInfo":
                return me == null ? noAuth() : accountSaveProfileInfo(params, me);
            case "marusia.getSettings": {
                if (me == null) return noAuth();
                // one row of the assistant's settings a user, under the user's id; none: all off
                JSONObject settings = store.byId("marusia_settings", me);
                return response(new JSONObject().put("policies_enabled", settings == null ? 0 : settings.optInt("policies_enabled")));
            }
            case "marusia.setSettings": {
                if (me == null) return noAuth();
                String enabled = params.get("policies_enabled");
                if (!"0".equals(enabled) && !"1".equals(enabled)) return error(100, "One of the parameters specified was missing or invalid: policies_enabled");
                store.remove("marusia_settings", me);
                store.add("marusia_settings", new JSONObject().put("id", me).put("policies_enabled", Integer.parseInt(enabled)));
                return response(1);
            }
            case "badges.get":
                return me == null ? noAuth() : badgesGet(params);
            case "badges.getSenders":
                return me == null ? noAuth() : badgesGetSenders(params);
            case "messages.pinConversation":
            case "messages.unpinConversation":
                return me == null ? noAuth() : pinConversation(params, me, method.equals("messages.pinConversation"));
            case "messages.archiveConversation":
            case "messages.unarchiveConversation":
                return me == null ? noAuth() : archiveConversation(params, me, method.equals("messages.archiveConversation"));
            case "friends.getByPhones":
                return me == null ? noAuth() : friendsByPhones(params);
            case "friends.add":
                return me == null ? noAuth() : friendsAdd(params, me);
            case "friends.delete":
                return me == null ? noAuth() : friendsDelete(params, me);
            case "friends.getRequests":
                return me == null ? noAuth() : friendsGetRequests(params, me);
            case "friends.deleteAllRequests":
                return me == null ? noAuth() : friendsMarkRequestsViewed(me);
            case "friends.moveRequestsToFollowers":
                return me == null ? noAuth() : friendsMoveRequestsToFollowers(me);
            case "account.getCounters":
                return me == null ? noAuth() : accountGetCounters(me);
            case "friends.get":
                return me == null ? noAuth() : friendsGet(params, me);
            case "friends.getMutual":
                return me == null ? noAuth() : friendsGetMutual(params, me);
            case "apps.getFriendsList":
                return me == null ? noAuth() : appsFriendsList(params, me);
            case "account.getMenu":
                return me == null ? noAuth() : accountGetMenu();
            case "account.getHints":
                return me == null ? noAuth() : accountGetHints(me);
            case "apps.getMenu":
                return me == null ? noAuth() : appsGetMenu(params);
            case "stats.trackMenuItem":
                return me == null ? noAuth() : statsTrackMenuItem(params, me);
            case "account.getBanned":
                return me == null ? noAuth() : accountGetBanned(params, me);
            case "account.unban":
                return me == null ? noAuth() : accountUnban(params, me);
            case "execute.getBirthdaysInfo":
                return me == null ? noAuth() : birthdaysInfo(params);
            case "execute.getDocTypes":
                return me == null ? noAuth() : docTypes(params, me);
            case "catalog.getSearchAll":
                return catalogSearch(params);
            case "catalog.getSection":
                return catalogSection(params);
            case "video.save":
                return me == null ? noAuth() : videoSave(params, me);
            case "search.removeVideoSearchRecentQuery":
                return removeRecentQuery("video_search_recents", params);
            case "wall.getById":
                return wallGetById(params);
            case "newsfeed.get":
                return me == null ? noAuth() : newsfeedGet(params);
            case "newsfeed.getPostRecommendations":
                return me == null ? noAuth() : newsfeedPostRecommendations(params);
            case "newsfeed.getDiscover":
                return me == null ? noAuth() : newsfeedDiscover(params);
            case "discover.getCategories":
                return me == null ? noAuth() : discoverCategories();
            case "discover.get":
            case "discover.getCustom":
                return me == null ? noAuth() : discoverItems(params);
            case "shoppingCenter.getCategories":
                return me == null ? noAuth() : shoppingCenterGetCategories();
            case "shoppingCenter.getFeed":
                return me == null ? noAuth() : shoppingCenterGetFeed(params);
            case "shoppingCenter.getBadgeCounter":
                return me == null ? noAuth() : response(new JSONObject().put("count", store.value("shopping_badge") instanceof Number ? ((Number) store.value("shopping_badge")).intValue() : 0));
            case "newsfeed.getRecommendedLiveVideos":
                return me == null ? noAuth() : newsfeedRecommendedLive(params);
            case "gifts.getCatalog":
                return me == null ? noAuth() : giftsGetCatalog(params);
            case "gifts.send":
                return me == null ? noAuth() : giftsSend(params, me);
            case "gifts.get":
                return me == null ? noAuth() : giftsGet(params, me);
            case "gifts.delete":
                return me == null ? noAuth() : giftsDelete(params, me);
            case "newsfeed.getComments":
                return me == null ? noAuth() : newsfeedGetComments(params, me);
            case "newsfeed.getBanned":
                return me == null ? noAuth() : newsfeedGetBanned(params, me);
            case "newsfeed.deleteBan":
                return me == null ? noAuth() : newsfeedDeleteBan(params, me);
            case "likes.add":
                return me == null ? noAuth() : likesChange(params, true);
            case "likes.delete":
                return me == null ? noAuth() : likesChange(params, false);
            case "polls.getById":
                return me == null ? noAuth() : pollsGetById(params, me);
            case "polls.addVote":
                return me == null ? noAuth() : pollsAddVote(params, me);
            case "audio.get":
                return me == null ? noAuth() : audioGet(params, me);
            case "audio.getOnboardingOffer":
                return me == null ? noAuth() : audioGetOnboardingOffer(me);
            case "podcasts.getEpisodes":
                return podcastsGetEpisodes(params);
            case "groups.getInviteLink":
                return me == null ? noAuth() : groupsGetInviteLink(params);
            case "donut.getFriends":
                return me == null ? noAuth() : donutGetFriends(params, me);
            case "textlives.getList":
                return textlivesGetList(params);
            case "groups.getEvents":
                return groupsPage(params, "events");
            case "groups.getAddresses":
                return groupsGetAddresses(params);
            case "groups.getChats":
                return groupsPage(params, "chats");
            case "superApp.get":
                return me == null ? noAuth() : response(new JSONObject().put("items", new JSONArray(store.all("widgets"))));
            case "superApp.updateWidgetSettings":
                return me == null ? noAuth() : superAppUpdateWidgetSettings(params);
            case "apps.get":
                return me == null ? noAuth() : appsGet(params);
            case "apps.hideUserNotification":
                return me == null ? noAuth() : appsHideUserNotification(params, me);
            case "orders.cancelUserSubscription":
                return me == null ? noAuth() : ordersCancelUserSubscription(params, me);
            case "market.get":
                return me == null ? noAuth() : marketGet(params, me);
            case "market.getCart":
                return me == null ? noAuth() : marketGetCart(params, me);
            case "market.search":
                return me == null ? noAuth() : marketSearch(params);
            case "fave.getProducts":
                return me == null ? noAuth() : faveGetProducts(params, me);
            case "market.getReviews":
                return me == null ? noAuth() : marketGetReviews(params);
            case "market.delete":
                return me == null ? noAuth() : marketDelete(params, me);
            case "market.getAlbums":
                return me == null ? noAuth() : marketGetAlbums(params);
            case "market.getById":
                return me == null ? noAuth() : marketGetById(params);
            case "market.getCommunityReviews":
                return me == null ? noAuth() : marketGetCommunityReviews(params);
            case "groups.getCheckList":
                return me == null ? noAuth() : groupsGetCheckList(params);
            case "market.getCommunityServiceRating":
                return me == null ? noAuth() : marketGetCommunityServiceRating(params);
            case "market.getSettings":
                return me == null ? noAuth() : marketGetSettings(params);
            case "market.addAlbum":
                return me == null ? noAuth() : marketAddAlbum(params, me);
            case "market.addToAlbum":
            case "market.removeFromAlbum":
                return me == null ? noAuth() : marketAddToAlbum(params, me, method.equals("market.removeFromAlbum"));
            case "photos.getMarketAlbumUploadServer":
                return me == null ? noAuth() : photosGetMarketAlbumUploadServer(params);
            case "photos.saveMarketAlbumPhoto":
            case "photos.saveMarketPhoto":
                return me == null ? noAuth() : photosSaveMarketAlbumPhoto(params);
            case "photos.getMarketUploadServer":
                return me == null ? noAuth() : photosGetMarketUploadServer(params, me);
            case "photos.getOwnerPhotoUploadServer":
                return me == null ? noAuth() : photosGetOwnerPhotoUploadServer(me);
            case "photos.saveOwnerPhoto":
                return me == null ? noAuth() : photosSaveOwnerPhoto(params);
            case "photos.getOwnerCoverPhotoUploadServer":
                return me == null ? noAuth() : photosGetOwnerCoverPhotoUploadServer(params);
            case "photos.saveOwnerCoverPhoto":
                return me == null ? noAuth() : photosSaveOwnerCoverPhoto(params);
            case "market.getOrders":
                return me == null ? noAuth() : marketGetOrders(params, me);
            case "market.getOrderById":
                return me == null ? noAuth() : marketGetOrderById(params, me);
            case "market.getOrderItems":
                return me == null ? noAuth() : marketGetOrderItems(params, me);
            case "stories.get":
                return me == null ? noAuth() : storiesGet(params, me);
            case "stories.markSeen":
                return me == null ? noAuth() : storiesMarkSeen(params, me);
            case "stories.hideStory":
                return me == null ? noAuth() : storiesHide(params, me);
            case "stories.getPhotoUploadServer":
            case "stories.getVideoUploadServer":
                return me == null ? noAuth() : storiesGetUploadServer(params, me, method.equals("stories.getVideoUploadServer"));
            case "docs.getUploadServer":
            case "docs.getWallUploadServer":
                return me == null ? noAuth() : docsGetUploadServer(params, me);
            case "docs.save":
                return me == null ? noAuth() : docsSave(params, me);
            case "docs.get":
                return me == null ? noAuth() : docsGet(params, me);
            case "docs.delete":
                return me == null ? noAuth() : docsDelete(params, me);
            case "callerId.getStatus":
                return me == null ? noAuth() : callerIdGetStatus();
            case "docs.search":
                return me == null ? noAuth() : docsSearch(params, me);
            case "stories.save":
                return me == null ? noAuth() : storiesSave(params, me);
            case "stats.trackEvents":
                return statsTrackEvents(params, me);
            case "groups.getSuggestions":
                return me == null ? noAuth() : groupsGetSuggestions(params);
            case "groups.join":
                return me == null ? noAuth() : groupsJoin(params);
            case "groups.search":
                return me == null ? noAuth() : groupsSearch(params);
            case "groups.get":
                return "admin".equals(params.get("filter")) ? (me == null ? noAuth() : groupsGetAdmin(me)) : generic(method, params);
            case "photos.getUserPhotos":
                return me == null ? noAuth() : photosGetUserPhotos(params, me);
            case "photos.getNewTags":
                return me == null ? noAuth() : photosGetNewTags(params, me);
            case "photos.confirmTag":
            case "photos.removeTag":
                return me == null ? noAuth() : photosTag(params, method.equals("photos.confirmTag"));
            case "photos.getAlbums":
                return me == null ? noAuth() : photosGetAlbums(params, me);
            case "photos.get":
                return me == null ? noAuth() : photosGet(params, me);
            case "photos.getAll":
                return me == null ? noAuth() : photosGetAll(params, me);
            case "fave.getPhotos":
                return me == null ? noAuth() : faveGetPhotos(params);
            case "shortVideo.getTopVideos":
                return shortVideoTopVideos(params);
            case "shortVideo.getOwnerVideos":
                return shortVideoTopVideos(params);
            case "shortVideo.getLikedClips":
                return me == null ? noAuth() : shortVideoTopVideos(params, true);
            case "video.add":
                return me == null ? noAuth() : videoAdd(params, me);
            case "video.delete":
                return me == null ? noAuth() : videoDelete(params, me);
            case "video.getAlbumsByVideo":
                return me == null ? noAuth() : videoAlbumsByVideo(params, me);
            case "video.get":
                return me == null ? noAuth() : videoGet(params, me);
            case "video.getLiveVideos":
                return videoLiveVideos(params);
            case "video.getActionLinks":
                return me == null ? noAuth() : videoGetActionLinks(params);
            case "video.setActionLink":
            case "video.deleteActionLink":
                return me == null ? noAuth() : videoSetActionLink(params, me, method.equals("video.setActionLink"));
            case "video.sendActionLinkClick":
                return me == null ? noAuth() : videoActionLinkClick(params);
            case "friends.search":
                return me == null ? noAuth() : friendsSearch(params, me);
            case "execute.addFaveLink":
                return me == null ? noAuth() : addFaveLink(params, me);
            case "stories.getBirthdayBannedFriends":
                return me == null ? noAuth() : storiesGetBirthdayBannedFriends(params, me);
            case "stories.unbanBirthdayFriend":
                return me == null ? noAuth() : storiesUnbanBirthdayFriend(params, me);
            case "stories.getBirthdayWishes":
                return me == null ? noAuth() : storiesGetBirthdayWishes(params, me);
            case "voip.sendMessage":
                return me == null ? noAuth() : voipSendMessage(params, me);
            case "narratives.getFromOwner":
                return me == null ? noAuth() : narrativesGetFromOwner(params);
            case "narratives.reorder":
                return me == null ? noAuth() : narrativesReorder(params, me);
            case "narratives.create":
            case "narratives.edit":
                return me == null ? noAuth() : narrativesSave(params, me, method.equals("narratives.create"));
            case "search.getAll":
                return me == null ? noAuth() : searchGetAll(params, me);
            case "search.clearRecents":
                return me == null ? noAuth() : clearRecents("search_recent", null, me);
            case "apps.getRecents":
                return me == null ? noAuth() : appsGetRecents(me);
            case "apps.clearRecents":
                return me == null ? noAuth() : clearRecents("apps_recent", params.get("platform"), me);
            case "stories.getGeo":
                return me == null ? noAuth() : storiesGetGeo(params, me);
            case "newsfeed.search":
                return me == null ? noAuth() : params.containsKey("place_id") ? newsfeedSearchPlace(params) : newsfeedSearch(params);
            case "market.addReview":
                return me == null ? noAuth() : marketAddReview(params, me);
            case "fave.get":
                return me == null ? noAuth() : faveGet(params, me);
            case "fave.getPages":
                return me == null ? noAuth() : faveGetPages(params, me);
            case "fave.removePost":
            case "fave.removeVideo":
            case "fave.removeArticle":
            case "fave.removeProduct":
            case "fave.removeLink":
                return me == null ? noAuth() : faveRemove(method, params, me);
            case "fave.addLink":
                return me == null ? noAuth() : faveAddLink(params, me);
            case "classifieds.getGroupLink":
                return me == null ? noAuth() : classifiedsGroupLink(params);
            case "fave.addPage":
            case "fave.removePage":
                return me == null ? noAuth() : faveTogglePage(params, me, method.equals("fave.addPage"));
            case "wall.post":
                return me == null ? noAuth() : wallPost(params, me);
            case "wall.get":
                return me == null ? noAuth() : wallGet(params);
            case "wall.search":
                return me == null ? noAuth() : wallGet(params);
            case "board.getTopics":
                return me == null ? noAuth() : boardGetTopics(params);
            case "groups.getMembers":
                return me == null ? noAuth() : groupsGetMembers(params);
            case "users.getSubscriptions":
                return me == null ? noAuth() : usersGetSubscriptions(params, me);
            case "account.getPrivacy":
                return me == null ? noAuth() : accountGetPrivacy(params, me);
            case "account.setPrivacy":
                return me == null ? noAuth() : accountSetPrivacy(params, me);
            case "catalog.getBlockItems":
                return catalogGetBlockItems(params);
            case "catalog.getGroups":
                return me == null ? noAuth() : catalogGetGroups(params);
            case "video.addAlbum":
                return me == null ? noAuth() : videoAddAlbum(params, me);
            case "groups.leave":
                return me == null ? noAuth() : groupsLeave(params);
            case "apps.getPermissions":
                return me == null ? noAuth() : appsGetPermissions(params, me);
            case "apps.setPermission":
                return me == null ? noAuth() : appsSetPermission(params, me);
            case "account.getProfileInfo":
                return me == null ? noAuth() : accountGetProfileInfo(me);
            case "messages.allowMessagesFromGroup":
                return me == null ? noAuth() : messagesAllowMessagesFromGroup(params, me);
            case "market.getDeliveryPoints":
                return me == null ? noAuth() : marketGetDeliveryPoints(params);
            case "market.editCart":
                return me == null ? noAuth() : marketEditCart(params, me);
            case "market.getCheckout":
                return me == null ? noAuth() : marketGetCheckout(params, me);
            case "market.createOrder":
                return me == null ? noAuth() : marketCreateOrder(params, me);
            case "market.getOrderPaymentParameters":
                return me == null ? noAuth() : marketGetOrderPaymentParameters(params, me);
            case "database.getCities":
                return databaseGetCities(params, "cities");
            case "database.getCountries":
                return databaseGetCities(params, "countries");
            case "fave.addVideo":
                return me == null ? noAuth() : faveAddVideo(params, me);
            case "video.report":
                return me == null ? noAuth() : videoReport(params, me);
            case "account.importContacts":
                return me == null ? noAuth() : accountImportContacts(params, me);
            case "places.search":
                return me == null ? noAuth() : placesSearch(params);
            case "catalog.getClipsOriginals":
                return catalogGetClipsOriginals();
            case "catalog.getMarket":
                return me == null ? noAuth() : catalogGetMarket(params);
            case "market.getUserProducts":
                return me == null ? noAuth() : marketGetUserProducts(params);
            case "apps.search":
                return me == null ? noAuth() : appsSearch(params, me);
            case "classifieds.search":
                return me == null ? noAuth() : classifiedsSearch(params);
            case "video.editAlbum":
            case "video.deleteAlbum":
                return me == null ? noAuth() : videoChangeAlbum(params, me, method.equals("video.deleteAlbum"));
            case "video.removeFromAlbum":
                return me == null ? noAuth() : videoRemoveFromAlbum(params, me);
            case "video.getAlbums":
                return me == null ? noAuth() : videoGetAlbums(params, me);
            case "classifieds.simpleCreateProduct":
                return me == null ? noAuth() : classifiedsSimpleCreateProduct(params, me);
            case "photos.deleteAlbum":
                return me == null ? noAuth() : photosDeleteAlbum(params, me);
            case "photos.createAlbum":
            case "photos.editAlbum":
                return me == null ? noAuth() : photosSaveAlbum(params, me, method.equals("photos.createAlbum"));
            case "photos.getUploadServer":
                return me == null ? noAuth() : photosGetUploadServer(params, me);
            case "photos.save":
                return me == null ? noAuth() : photosSave(params);
            case "photos.deleteProfilePhoto":
                return me == null ? noAuth() : photosDeleteProfilePhoto(me);
            case "calls.get":
                return me == null ? noAuth() : callsGet(params, me);
            case "friends.getSuggestions":
                return me == null ? noAuth() : friendsGetSuggestions(params, me);
            case "messages.getRecentStickers":
                return me == null ? noAuth() : messagesGetRecentStickers();
            case "stickers.addUsage":
                return me == null ? noAuth() : stickersAddUsage(params);
            case "store.getProducts": // the viewer's seeded "sticker_packs" {id, user_id, title, stickers: [{sticker_id, images}]}
                return me == null ? noAuth() : page(where("sticker_packs", "user_id", me), params);
            case "vmoji.getAvatars": // the viewer's seeded "vmoji_avatars" {id, user_id, name}
                return me == null ? noAuth() : page(where("vmoji_avatars", "user_id", me), params);
            case "vmoji.getCharacter":
                return me == null ? noAuth() : vmojiGetCharacter(params, me);
            case "apps.sendRequest":
                return me == null ? noAuth() : appsSendRequest(params, me);
            case "apps.addToFavorites":
            case "apps.allowNotifications":
            case "apps.denyNotifications":
                return me == null ? noAuth() : appsSetFlag(method, params);
            case "apps.setScore":
                return me == null ? noAuth() : appsSetScore(params, me);
            case "audio.getOnboardingArtists":
            case "audio.searchArtists":
            case "audio.getSimilarArtists":
            case "audio.saveOnboardingArtists":
                return me == null ? noAuth() : audioOnboarding(method, params, me);
            case "photos.setAlbumHidden":
                return me == null ? noAuth() : photosSetAlbumHidden(params, me);
            case "photos.getArchived":
                return me == null ? noAuth() : photosGetArchived(params, me);
            case "photos.unarchive":
                return me == null ? noAuth() : photosUnarchive(params, me);
            case "photos.delete":
                return me == null ? noAuth() : photosDelete(params, me);
            case "money.getTransferInfo":
                return me == null ? noAuth() : moneyGetTransferInfo(params, me);
            case "money.sendTransfer":
                return me == null ? noAuth() : moneySendTransfer(params, me);
            case "classifieds.getById":
                return me == null ? noAuth() : classifiedsGetById(params);
            case "classifieds.delete":
                return me == null ? noAuth() : classifiedsDelete(params, me);
            case "friends.hideSuggestion":
                return me == null ? noAuth() : friendsHideSuggestion(params, me);
            case "reports.add":
                return me == null ? noAuth() : reportsAdd(params, me);
            case "catalog.getAudio":
                return me == null ? noAuth() : catalogGetAudio(params);
            case "masks.get":
                return me == null ? noAuth() : masksGet(params);
            case "masks.getById":
                return me == null ? noAuth() : masksGetById(params);
            case "masks.getNewCount":
                return me == null ? noAuth() : masksGetNewCount();
            case "market.deleteAlbum":
                return me == null ? noAuth() : marketDeleteAlbum(params);
            case "market.getAlbumById":
                return me == null ? noAuth() : marketGetAlbumById(params);
            case "apps.getAddToProfileModalCard":
                return me == null ? noAuth() : appsGetAddToProfileModalCard(params);
            case "apps.addToProfile":
                return me == null ? noAuth() : appsAddToProfile(params, me);
            case "video.getComments":
                return me == null ? noAuth() : videoGetComments(params);
            case "video.createComment":
                return me == null ? noAuth() : videoCreateComment(params, me);
            case "video.stopSpectating":
                return me == null ? noAuth() : videoStopSpectating(params);
            case "audio.getLyrics":
                return me == null ? noAuth() : audioGetLyrics(params);
            case "serverEffects.getUploadUrl":
                return me == null ? noAuth() : serverEffectsGetUploadUrl(params, me);
            case "serverEffects.renderVideoPreview":
                return me == null ? noAuth() : serverEffectsRenderVideoPreview(params, me);
            case "serverEffects.getVideoGenerationStatuses":
                return me == null ? noAuth() : serverEffectsGetVideoGenerationStatuses(params, me);
            case "serverEffects.getGeneratedVideoInfo":
                return me == null ? noAuth() : serverEffectsGetGeneratedVideoInfo(params, me);
            case "messages.getReactedPeers":
                return me == null ? noAuth() : messagesGetReactedPeers(params, me);
            case "stories.getById":
                return me == null ? noAuth() : storiesGetById(params);
            case "audio.getCatalogBlock":
            case "audio.getCatalogBlockItems":
                return me == null ? noAuth() : catalogBlock("audio_catalog_blocks", "music_audios", params);
            case "video.getCatalogBlock":
            case "video.getCatalogBlockItems":
                return me == null ? noAuth() : catalogBlock("video_catalog_blocks", "videos", params);
            case "wall.getSubscriptions":
                return me == null ? noAuth() : wallGetSubscriptions(params, me);
            case "wall.subscribe":
            case "wall.unsubscribe":
                return me == null ? noAuth() : wallSubscribe(params, me, method.equals("wall.subscribe"));
            case "newsfeed.addPriority":
            case "newsfeed.removePriority":
                return me == null ? noAuth() : newsfeedPriority(params, me, method.equals("newsfeed.addPriority"));
            case "groups.invite":
                return me == null ? noAuth() : groupsInvite(params, me);
            default:
                return generic(method, params);
        }
    }

    /**
     * Cancels the viewer's subscription (subscription_id) to a mini app (app_id): the seeded
     * "subscriptions" entry {id, app_id, user_id, status} gets status "cancelled", or
     * "pending_cancel" when pending_cancel=1 (it runs to the end of the paid period). Answers 1.
     */
    private JSONObject ordersCancelUserSubscription(Map<String, String> params, long me) throws JSONException {
        JSONObject subscription;
        try {
            subscription = store.has("subscriptions") ? store.byId("subscriptions", Long.parseLong(String.valueOf(params.get("subscription_id")))) : null;
        } catch (NumberFormatException e) {
            return missing("subscription_id");
        }
        if (subscription == null || subscription.optLong("user_id") != me
                || !String.valueOf(subscription.opt("app_id")).equals(params.get("app_id"))) {
            return error(ERROR_NOT_FOUND, "Not found: no such subscription");
        }
        synchronized (store) {
            subscription.put("status", "1".equals(params.get("pending_cancel")) ? "pending_cancel" : "cancelled");
        }
        return response(1);
    }

    /**
     * Sends a code to the phone: the check (sid, phone, code) is kept in "phone_validations", where
     * a run reads the code the user would get by SMS. The seed's "sms_code" fixes the code; its
     * "auth_validate_phone_error" makes every request fail with that error code.
     */
    private JSONObject validatePhone(Map<String, String> params) throws JSONException {
        Object failWith = store.value("auth_validate_phone_error");
        if (failWith instanceof Number) {
            return error(((Number) failWith).intValue(), "Flood control: too many requests");
        }
        String sid = params.get("sid");
        JSONObject check = sid == null ? null : findValidation(sid);
        if (check == null) {
            String phone = params.get("phone");
            if (phone == null || phone.isEmpty()) {
                return missing("phone");
            }
            Object fixed = store.value("sms_code");
            String code = fixed != null ? String.valueOf(fixed) : String.valueOf(100000 + new java.util.Random().nextInt(900000));
            check = new JSONObject().put("phone", phone).put("code", code);
            long id = store.add("phone_validations", check);
            check.put("sid", "sid" + id);
        }
        String phone = check.getString("phone");
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < phone.length(); i++) {
            char c = phone.charAt(i);
            mask.append(Character.isDigit(c) && i > 1 && i < phone.length() - 2 ? '*' : c);
        }
        boolean voice = "1".equals(params.get("voice"));
        return response(new JSONObject().put("sid", check.getString("sid")).put("phone_mask", mask.toString())
                .put("validation_type", voice ? "voice" : "sms").put("code_length", check.getString("code").length()));
    }

    private JSONObject validatePhoneConfirm(Map<String, String> params) throws JSONException {
        String sid = params.get("sid");
        JSONObject check = sid == null ? null : findValidation(sid);
        if (check == null) {
            return missing("sid");
        }
        if (!check.getString("code").equals(params.get("code"))) {
            return error(1110, "Incorrect code");
        }
        check.put("confirmed", true);
        return response(new JSONObject().put("sid", sid).put("success", 1));
    }

    private JSONObject findValidation(String sid) throws JSONException {
        for (JSONObject check : store.all("phone_validations")) {
            if (sid.equals(check.optString("sid"))) {
                return check;
            }
        }
        return null;
    }

    /**
     * The seeded "posts" named by posts ("ownerId_postId,..."), in that order; with extended=1 the
     * answer also holds the authors ("profiles" from "users", "groups" from "groups").
     */
    private JSONObject wallGetById(Map<String, String> params) throws JSONException {
        String posts = params.get("posts");
        if (posts == null || posts.trim().isEmpty()) {
            return missing("posts");
        }
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        List<Long> authors = new ArrayList<>();
        for (String key : posts.split(",")) {
            String[] parts = key.trim().split("_");
            long owner;
            long id;
            try {
                owner = Long.parseLong(parts[0]);
                id = Long.parseLong(parts[1]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                return missing("posts");
            }
            for (JSONObject post : store.all("posts")) {
                if (post.optLong("owner_id") == owner && post.optLong("id") == id) {
                    items.put(post);
                    for (long author : new long[]{owner, post.optLong("from_id", owner)}) {
                        if (authors.contains(author)) {
                            continue;
                        }
                        authors.add(author);
                        putAuthor(author, profiles, groups);
                    }
                }
            }
        }
        if (!"1".equals(params.get("extended"))) {
            return response(items);
        }
        return response(new JSONObject().put("items", items).put("profiles", profiles).put("groups", groups));
    }

    /** How many suggested communities the feed's strip starts with. */
    private static final int GROUP_SUGGESTIONS_IN_FEED = 2;

    /**
     * groups.getSuggestions: the seeded "group_suggestions" ({"id": group id, "description"}) in
     * their order, count from the offset that start_from (a previous next_from) gives, less the
     * communities of exclude_ids; each item is {"group", "description"}.
     */
    private JSONObject groupsGetSuggestions(Map<String, String> params) throws JSONException {
        int count;
        int offset;
        List<Long> excluded = new ArrayList<>();
        try {
            count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 20;
            offset = params.containsKey("start_from") ? Integer.parseInt(params.get("start_from")) : 0;
            String ids = params.get("exclude_ids");
            if (ids != null && !ids.isEmpty()) {
                for (String id : ids.split(",")) {
                    excluded.add(Math.abs(Long.parseLong(id.trim())));
                }
            }
        } catch (NumberFormatException e) {
            return missing("start_from");
        }
        if (count <= 0 || offset < 0) {
            return missing("count");
        }
        return response(suggestionsPage(offset, count, excluded));
    }

    /**
     * groups.search: the seeded communities whose name holds q, of the given type (group, page,
     * event), sorted by members with sort=members; is_member tells the viewer's membership.
     */
    private JSONObject groupsSearch(Map<String, String> params) throws JSONException {
        String q = params.getOrDefault("q", "").trim().toLowerCase();
        String type = params.getOrDefault("type", "");
        int offset;
        int count;
        try {
            offset = Integer.parseInt(params.getOrDefault("offset", "0"));
            count = Integer.parseInt(params.getOrDefault("count", "20"));
        } catch (NumberFormatException e) {
            return missing("offset");
        }
        if (offset < 0 || count < 0) {
            return error(100, "One of the parameters specified was missing or invalid: offset, count");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject group : store.all("groups")) {
            if (group.optString("name").toLowerCase().contains(q) && (type.isEmpty() || type.equals(group.optString("type", "group")))) {
                found.add(group);
            }
        }
        if ("members".equals(params.get("sort"))) {
            found.sort((a, b) -> Integer.compare(b.optInt("members_count"), a.optInt("members_count")));
        }
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) {
            JSONObject group = found.get(i);
            items.put(new JSONObject().put("id", group.optLong("id")).put("name", group.optString("name"))
                    .put("screen_name", group.optString("screen_name", "club" + group.optLong("id")))
                    .put("type", group.optString("type", "group")).put("photo_100", group.optString("photo_100", ""))
                    .put("members_count", group.optInt("members_count"))
                    .put("is_member", group.optInt("member_status") == 1 ? 1 : 0));
        }
        return response(new JSONObject().put("count", found.size()).put("items", items));
    }

    /**
     * groups.join: the seeded group group_id becomes the viewer's (member_status 1), or gets the
     * viewer's request (4) when it is closed; a private or unknown group is refused. Answers 1.
     */
    private JSONObject groupsJoin(Map<String, String> params) throws JSONException {
        JSONObject group;
        try {
            group = store.byId("groups", Math.abs(Long.parseLong(params.getOrDefault("group_id", ""))));
        } catch (NumberFormatException e) {
            return missing("group_id");
        }
        if (group == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        int closed = group.optInt("is_closed");
        if (closed == 2) {
            return error(15, "Access denied: the community is private");
        }
        synchronized (store) {
            group.put("member_status", closed == 1 ? 4 : 1);
        }
        return response(1);
    }

    private JSONObject suggestionsPage(int offset, int count, List<Long> excluded) throws JSONException {
        List<JSONObject> all = store.all("group_suggestions");
        JSONArray items = new JSONArray();
        int end = Math.min(all.size(), offset + count);
        for (int i = offset; i < end; i++) {
            JSONObject suggestion = all.get(i);
            long id = suggestion.optLong("id");
            JSONObject group = store.byId("groups", id);
            if (group == null || excluded.contains(id)) {
                continue;
            }
            items.put(new JSONObject().put("group", group).put("description", suggestion.optString("description")));
        }
        JSONObject page = new JSONObject().put("items", items);
        if (end < all.size()) {
            page.put("next_from", String.valueOf(end));
        }
        return page;
    }

    private static void insertAt(JSONArray array, int index, Object value) throws JSONException {
        for (int i = array.length(); i > index; i--) {
            array.put(i, array.get(i - 1));
        }
        array.put(index, value);
    }

    /**
     * newsfeed.get: the feed is every post of the store, newest first, as feed items (type "post",
     * source_id, post_id). start_from is the offset the previous page's next_from gave; next_from
     * is left out on the last page. extended=1 adds the authors' profiles and groups. The first
     * page holds, after its first post, a strip of the seeded suggested communities, if any. The
     * posts of the owners the viewer hid ("newsfeed_bans") are left out, and so is a post seeded
     * with a "feed_type" or "promo_type" unless the request names that section's feed.
     */
    private JSONObject newsfeedGet(Map<String, String> params) throws JSONException {
        int count;
        int offset;
        try {
            count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 50;
            offset = params.containsKey("start_from") ? Integer.parseInt(params.get("start_from")) : 0;
        } catch (NumberFormatException e) {
            return missing("count");
        }
        Long me = store.userOf(params.get("access_token"));
        List<Long> hidden = new ArrayList<>();
        for (JSONObject ban : store.all("newsfeed_bans")) {
            if (me != null && ban.optLong("user_id") == me) {
                hidden.add(ban.optLong("owner_id"));
            }
        }
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : store.all("posts")) {
            if (!hidden.contains(post.optLong("owner_id")) && (!post.has("feed_type") || post.optString("feed_type").equals(params.get("feed_type")))
                    && (!post.has("promo_type") || post.optString("promo_type").equals(params.get("promo_type")))) {
                posts.add(post);
            }
        }
        JSONObject answer = postsPage(posts, offset, count);
        JSONArray items = answer.getJSONArray("items");
        if (offset <= 0 && store.has("group_suggestions")) {
            JSONObject strip = suggestionsPage(0, GROUP_SUGGESTIONS_IN_FEED, new ArrayList<>())
                    .put("type", "recommended_groups")
                    .put("title", store.value("group_suggestions_title") == null ? "" : store.value("group_suggestions_title").toString());
            if (strip.getJSONArray("items").length() > 0) {
                insertAt(items, Math.min(1, items.length()), strip);
            }
        }
        return response(extendedOnly(answer, params));
    }

    /**
     * newsfeed.getDiscover: a discover feed's pages, the posts of newsfeed.get's pages (count,
     * start_from) that are seeded with that feed's id ("discover_feed"), or all of them for the
     * general feed (no feed_id).
     */
    private JSONObject newsfeedDiscover(Map<String, String> params) throws JSONException {
        JSONObject answer = newsfeedGet(params);
        JSONObject page = answer.optJSONObject("response");
        if (page == null) {
            return answer;
        }
        String feed = params.get("feed_id");
        JSONArray items = page.getJSONArray("items");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if ("post".equals(item.optString("type")) && (feed == null || feed.equals(item.optString("discover_feed")))) {
                kept.put(item);
            }
        }
        page.put("items", kept);
        return answer;
    }

    /**
     * newsfeed.getPostRecommendations: the posts of newsfeed.get's pages (count, start_from) less
     * the post they are recommended after (owner_id, post_id, when given) and less anything that
     * is not a post; feed_id names the feed and picks nothing else here.
     */
    private JSONObject newsfeedPostRecommendations(Map<String, String> params) throws JSONException {
        JSONObject answer = newsfeedGet(params);
        JSONObject page = answer.optJSONObject("response");
        if (page == null) {
            return answer;
        }
        String owner = params.get("owner_id");
        String post = params.get("post_id");
        JSONArray items = page.getJSONArray("items");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            boolean source = owner != null && post != null
                    && owner.equals(String.valueOf(item.optLong("source_id")))
                    && post.equals(String.valueOf(item.optLong("post_id")));
            if ("post".equals(item.optString("type")) && !source) {
                kept.put(item);
            }
        }
        page.put("items", kept);
        return answer;
    }

    /**
     * likes.add / likes.delete of a post (type=post, owner_id, item_id): sets the viewer's like
     * (likes.user_likes) and changes likes.count when it was not already so; answers the count.
     */
    private JSONObject likesChange(Map<String, String> params, boolean like) throws JSONException {
        if ("video".equals(params.get("type"))) {
            return videoLikesChange(params, like);
        }
        if ("story".equals(params.get("type"))) {
            return storyLikesChange(params, like);
        }
        if ("audio".equals(params.get("type"))) {
            return audioLikesChange(params, like);
        }
        if (!"post".equals(params.get("type"))) {
            return missing("type");
        }
        long owner;
        long id;
        try {
            owner = Long.parseLong(params.get("owner_id"));
            id = Long.parseLong(params.get("item_id"));
        } catch (NumberFormatException e) {
            return missing("item_id");
        }
        for (JSONObject post : store.all("posts")) {
            if (post.optLong("owner_id") == owner && post.optLong("id") == id) {
                return liked(post, like);
            }
        }
        return error(ERROR_NOT_FOUND, "Post not found");
    }

    private static JSONObject noAuth() throws JSONException {
        return error(ERROR_AUTH, "User authorization failed: no access_token passed.");
    }

    private static JSONObject missing(String name) throws JSONException {
        return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: " + name + " is undefined");
    }

    /** The owner_id given, else me; null when it is not a number. */
    private static Long ownerOrMe(Map<String, String> params, long me) {
        String ownerId = params.get("owner_id");
        try {
            return ownerId == null || ownerId.isEmpty() ? me : Long.parseLong(ownerId);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The offset that start_from gives, 0 when none; null when it is not a number. */
    private static Integer startFrom(Map<String, String> params) {
        String from = params.get("start_from");
        try {
            return from == null || from.isEmpty() ? 0 : Integer.parseInt(from.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The answer out (a page of count from offset of total), with the next page's cursor next_from while more follow. */
    private static JSONObject withNextFrom(JSONObject out, int offset, int count, int total) throws JSONException {
        if (offset + count < total) {
            out.put("next_from", String.valueOf(offset + count));
        }
        return response(out);
    }

    private static JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        copy.remove("login");
        return copy;
    }

    /** The user (public fields) or group (negative id) author, when seeded, put to profiles or groups. */
    private void putAuthor(long author, JSONArray profiles, JSONArray groups) throws JSONException {
        JSONObject found = author < 0 ? store.byId("groups", -author) : store.byId("users", author);
        if (found != null) {
            (author < 0 ? groups : profiles).put(author < 0 ? found : publicUser(found));
        }
    }

    /** People whose name holds q (any case), filtered by sex and city when given; count and offset page them. */
    private JSONObject usersSearch(Map<String, String> params) throws JSONException {
        String q = params.getOrDefault("q", "").trim().toLowerCase();
        int sex = Integer.parseInt(params.getOrDefault("sex", "0"));
        int city = Integer.parseInt(params.getOrDefault("city", "0"));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
        int count = Integer.parseInt(params.getOrDefault("count", "20"));
        if (offset < 0 || count < 0) {
            return error(100, "One of the parameters specified was missing or invalid: offset, count");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject user : store.all("users")) {
            String name = (user.optString("first_name") + " " + user.optString("last_name")).toLowerCase();
            if (name.contains(q) && (sex == 0 || user.optInt("sex") == sex) && (city == 0 || user.optInt("city_id") == city)) {
                found.add(user);
            }
        }
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) {
            items.put(publicUser(found.get(i)));
        }
        return response(new JSONObject().put("count", found.size()).put("items", items));
    }

    private JSONObject usersGet(Map<String, String> params, Long me) throws JSONException {
        List<Long> ids = new ArrayList<>();
        String given = params.get("user_ids");
        if (given == null || given.isEmpty()) {
            if (me == null) {
                return missing("user_ids");
            }
            ids.add(me);
        } else {
            for (String id : given.split(",")) {
                try {
                    ids.add(Long.parseLong(id.trim()));
                } catch (NumberFormatException e) {
                    return error(113, "Invalid user id");
                }
            }
        }
        JSONArray out = new JSONArray();
        for (long id : ids) {
            JSONObject user = store.byId("users", id);
            if (user != null) {
                out.put(withCounters(withSubscriptions(withFriendsBlock(withProfileButtons(withFriendship(publicUser(user), params, me), params), params), me), params));
            }
        }
        return response(out);
    }

    /**
     * A profile's badges (owner_id): the badges it got ("badge_senders": owner_id, badge_id,
     * sender_id, donut_sum), each with its count, senders and latest senders, a "total" counter,
     * and the badges ("badges") and senders ("users") named.
     */
    private JSONObject badgesGet(Map<String, String> params) throws JSONException {
        String owner = params.get("owner_id");
        if (owner == null || owner.isEmpty()) return missing("owner_id");
        java.util.LinkedHashMap<Integer, List<JSONObject>> byBadge = new java.util.LinkedHashMap<>();
        for (JSONObject sent : store.all("badge_senders")) {
            if (sent.optLong("owner_id") == Long.parseLong(owner)) {
                byBadge.computeIfAbsent(sent.optInt("badge_id"), k -> new ArrayList<>()).add(sent);
            }
        }
        JSONArray counters = new JSONArray(), badges = new JSONArray(), users = new JSONArray();
        java.util.Set<Long> named = new java.util.HashSet<>();
        int total = 0;
        for (Map.Entry<Integer, List<JSONObject>> entry : byBadge.entrySet()) {
            JSONObject badge = store.byId("badges", entry.getKey());
            if (badge != null) badges.put(badge);
            JSONArray recent = new JSONArray();
            String donutSum = null;
            for (JSONObject sent : entry.getValue()) {
                long sender = sent.optLong("sender_id");
                recent.put(sender);
                if (sent.has("donut_sum")) donutSum = sent.optString("donut_sum");
                JSONObject user = store.byId("users", sender);
                if (user != null && named.add(sender)) users.put(user);
            }
            JSONObject counter = new JSONObject().put("type", "badge").put("badge_id", entry.getKey())
                    .put("value", entry.getValue().size()).put("senders_count", entry.getValue().size()).put("recent_sender_ids", recent);
            if (donutSum != null) counter.put("donut_sum", donutSum);
            counters.put(counter);
            total += entry.getValue().size();
        }
        counters.put(new JSONObject().put("type", "total").put("value", total));
        return response(new JSONObject().put("badges", badges).put("users", users)
                .put("owner_info", new JSONObject().put("counters", counters)));
    }

    /** Who sent the profile (owner_id) one badge (badge_id), a page (offset, count) at a time. */
    private JSONObject badgesGetSenders(Map<String, String> params) throws JSONException {
        String owner = params.get("owner_id"), badge = params.get("badge_id");
        if (owner == null || owner.isEmpty()) return missing("owner_id");
        if (badge == null || badge.isEmpty()) return missing("badge_id");
        List<JSONObject> sent = new ArrayList<>();
        for (JSONObject item : store.all("badge_senders")) {
            if (item.optLong("owner_id") == Long.parseLong(owner) && item.optInt("badge_id") == Integer.parseInt(badge)) sent.add(item);
        }
        int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0;
        int count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 20;
        JSONArray items = new JSONArray(), users = new JSONArray();
        for (JSONObject item : sent.subList(Math.min(offset, sent.size()), Math.min(offset + count, sent.size()))) {
            long sender = item.optLong("sender_id");
            items.put(new JSONObject().put("sender_id", sender).put("subtitle", item.optString("subtitle")));
            JSONObject user = store.byId("users", sender);
            if (user != null) users.put(user);
        }
        return response(new JSONObject().put("count", sent.size()).put("items", items).put("users", users));
    }

    private JSONObject savedInterests(Long me) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject interest : store.all("saved_interests")) {
            // Interests without an owner are everyone's; anonymous callers see only those.
            long owner = interest.optLong("user_id", 0);
            if (owner == 0 || (me != null && owner == me)) {
                items.put(new JSONObject().put("id", interest.optString("id")).put("title", interest.optString("title")));
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /**
     * The catalog of clip interests ("interests": id, label, emoji, parent_id for a nested one),
     * each marked is_selected when the caller saved it (saved_interests).
     */
    private JSONObject interestsCatalog(Long me) throws JSONException {
        java.util.Set<String> saved = new java.util.HashSet<>();
        for (JSONObject interest : store.all("saved_interests")) {
            long owner = interest.optLong("user_id", 0);
            if (me != null && owner == me) {
                saved.add(interest.optString("id"));
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject interest : store.all("interests")) {
            JSONObject item = new JSONObject(interest.toString());
            item.put("is_selected", saved.contains(interest.optString("id")) ? 1 : 0);
            items.put(item);
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /** The caller's saved interests become interest_ids (ids of the catalog), in place of the old ones. */
    private JSONObject saveInterests(Map<String, String> params, long me) throws JSONException {
        String given = params.get("interest_ids");
        if (given == null || given.isEmpty()) {
            return missing("interest_ids");
        }
        Map<String, JSONObject> catalog = new LinkedHashMap<>();
        for (JSONObject interest : store.all("interests")) {
            catalog.put(interest.optString("id"), interest);
        }
        List<JSONObject> picked = new ArrayList<>();
        for (String id : given.split(",")) {
            JSONObject interest = catalog.get(id.trim());
            if (interest == null) {
                return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: interest_ids");
            }
            picked.add(new JSONObject().put("id", interest.optString("id")).put("title", interest.optString("label")).put("user_id", me));
        }
        store.replaceIf("saved_interests", interest -> interest.optLong("user_id", 0) == me, picked);
        return response(1);
    }

    /** The peer of a stored message as seen by the user, or 0 when the user is not in it. */
    private static long peerFor(JSONObject message, long me) throws JSONException {
        long peer = message.optLong("peer_id");
        long from = message.optLong("from_id");
        if (peer >= CHAT_PEER_BASE || peer < 0) {
            return peer;
        }
        if (from == me) {
            return peer;
        }
        if (peer == me) {
            return from;
        }
        return 0;
    }

    private static JSONObject asSeenBy(JSONObject message, long me) throws JSONException {
        JSONObject copy = new JSONObject(message.toString());
        copy.put("peer_id", peerFor(message, me));
        copy.put("out", message.optLong("from_id") == me ? 1 : 0);
        return copy;
    }

    private List<JSONObject> messagesOf(long me) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        // the messages the user deleted for themselves ("hidden_messages": user_id, message_id)
        java.util.Set<Long> hidden = new java.util.HashSet<>();
        for (JSONObject entry : store.all("hidden_messages")) {
            if (entry.optLong("user_id") == me) {
                hidden.add(entry.optLong("message_id"));
            }
        }
        for (JSONObject message : store.all("messages")) {
            long peer = peerFor(message, me);
            if (peer == 0 || hidden.contains(message.optLong("id"))) {
                continue;
            }
            if (peer >= CHAT_PEER_BASE && !isChatMember(peer, me)) {
                continue;
            }
            out.add(message);
        }
        out.sort(Comparator.comparingLong((JSONObject m) -> m.optLong("id")).reversed());
        return out;
    }

    private boolean isChatMember(long peer, long me) throws JSONException {
        JSONObject chat = store.byId("chats", peer - CHAT_PEER_BASE);
        if (chat == null) {
            return false;
        }
        JSONArray members = chat.optJSONArray("members");
        if (members == null) {
            return false;
        }
        for (int i = 0; i < members.length(); i++) {
            if (members.optLong(i) == me) {
                return true;
            }
        }
        return false;
    }

    private static String peerType(long peer) throws JSONException {
        if (peer >= CHAT_PEER_BASE) {
            return "chat";
        }
        return peer < 0 ? "group" : "user";
    }

    private JSONObject getConversations(Map<String, String> params, long me) throws JSONException {
        // filter=archive: only the conversations the user archived ("archived_conversations":
        // user_id, peer_id); other filters list them all.
        boolean archiveOnly = "archive".equals(params.get("filter"));
        Map<Long, JSONObject> lastByPeer = new LinkedHashMap<>();
        for (JSONObject message : messagesOf(me)) {
            long peer = peerFor(message, me);
            if (!archiveOnly || archivedEntry(me, peer) != null) {
                lastByPeer.putIfAbsent(peer, message);
            }
        }
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 20);
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        int index = 0;
        for (Map.Entry<Long, JSONObject> entry : lastByPeer.entrySet()) {
            if (index++ < offset || items.length() >= count) {
                continue;
            }
            long peer = entry.getKey();
            JSONObject last = asSeenBy(entry.getValue(), me);
            JSONObject conversation = new JSONObject()
                    .put("peer", new JSONObject().put("id", peer).put("type", peerType(peer))
                            .put("local_id", peer >= CHAT_PEER_BASE ? peer - CHAT_PEER_BASE : Math.abs(peer)))
                    .put("last_message_id", last.optLong("id"))
                    .put("unread_count", unreadCount(me, peer));
            if (peer >= CHAT_PEER_BASE) {
                JSONObject chat = store.byId("chats", peer - CHAT_PEER_BASE);
                if (chat != null) {
                    conversation.put("chat_settings", new JSONObject().put("title", chat.optString("title"))
                            .put("members_count", chat.optJSONArray("members") == null ? 0 : chat.optJSONArray("members").length()));
                }
            } else if (peer > 0) {
                JSONObject user = store.byId("users", peer);
                if (user != null) {
                    profiles.put(publicUser(user));
                }
            } else {
                JSONObject group = store.byId("groups", -peer);
                if (group != null) {
                    groups.put(group);
                }
            }
            items.put(new JSONObject().put("conversation", conversation).put("last_message", last));
        }
        JSONObject out = new JSONObject().put("count", lastByPeer.size()).put("items", items);
        if ("1".equals(params.get("extended"))) {
            out.put("profiles", profiles).put("groups", groups);
        }
        return response(out);
    }

    private JSONObject getHistory(Map<String, String> params, long me) throws JSONException {
        String peerParam = params.containsKey("peer_id") ? params.get("peer_id") : params.get("user_id");
        if (peerParam == null) {
            return missing("peer_id");
        }
        long peer;
        try {
            peer = Long.parseLong(peerParam);
        } catch (NumberFormatException e) {
            return missing("peer_id");
        }
        List<JSONObject> history = new ArrayList<>();
        for (JSONObject message : messagesOf(me)) {
            if (peerFor(message, me) == peer) {
                history.add(message);
            }
        }
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 20);
        int start = 0;
        String startId = params.get("start_message_id");
        if (startId != null && !startId.isEmpty()) {
            // Newest first: the start message's index, moved by the offset (negative offsets reach
            // the newer messages, as "after" and "around" do).
            long id = Long.parseLong(startId);
            start = 0;
            while (start < history.size() && history.get(start).optLong("id") > id) {
                start++;
            }
        }
        int from = Math.max(0, start + offset);
        JSONArray items = new JSONArray();
        for (int i = from; i < history.size() && items.length() < count; i++) {
            items.put(asSeenBy(history.get(i), me));
        }
        JSONObject out = new JSONObject().put("count", history.size()).put("items", items);
        if ("1".equals(params.get("extended"))) {
            historyExtended(out, peer, items);
        }
        return response(out);
    }

    /**
     * extended=1 of messages.getHistory: the conversation of the peer and the users and groups
     * that wrote the returned messages (and the peer itself), as getConversations gives them.
     */
    private void historyExtended(JSONObject out, long peer, JSONArray items) throws JSONException {
        JSONObject conversation = new JSONObject()
                .put("peer", new JSONObject().put("id", peer).put("type", peerType(peer))
                        .put("local_id", peer >= CHAT_PEER_BASE ? peer - CHAT_PEER_BASE : Math.abs(peer)))
                .put("can_write", new JSONObject().put("allowed", true));
        if (peer >= CHAT_PEER_BASE) {
            JSONObject chat = store.byId("chats", peer - CHAT_PEER_BASE);
            if (chat != null) {
                conversation.put("chat_settings", new JSONObject().put("title", chat.optString("title")));
            }
        }
        out.put("conversations", new JSONArray().put(conversation));
        java.util.Set<Long> owners = new java.util.LinkedHashSet<>();
        if (peer < CHAT_PEER_BASE) {
            owners.add(peer);
        }
        for (int i = 0; i < items.length(); i++) {
            owners.add(items.getJSONObject(i).optLong("from_id"));
        }
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        for (long owner : owners) {
            JSONObject user = owner > 0 ? store.byId("users", owner) : null;
            JSONObject group = owner < 0 ? store.byId("groups", -owner) : null;
            if (user != null) {
                profiles.put(publicUser(user));
            } else if (group != null) {
                groups.put(group);
            }
        }
        out.put("profiles", profiles).put("groups", groups);
    }

    /**
     * messages.getLongPollHistory: the caller's events since pts, where a message's id is its
     * event number. Each new message is an event [4, id, flags, peer]; "messages" holds at most
     * msgs_limit of them (the oldest first), with the authors in "profiles"; "more" is 1 when
     * more than events_limit events wait.
     */
    private JSONObject getLongPollHistory(Map<String, String> params, long me) throws JSONException {
        String ptsParam = params.get("pts");
        if (ptsParam == null) {
            return missing("pts");
        }
        long pts;
        try {
            pts = Long.parseLong(ptsParam);
        } catch (NumberFormatException e) {
            return missing("pts");
        }
        int eventsLimit = intParam(params, "events_limit", 1000);
        int msgsLimit = intParam(params, "msgs_limit", 200);
        List<JSONObject> newer = new ArrayList<>();
        for (JSONObject message : messagesOf(me)) {
            if (message.optLong("id") > pts) {
                newer.add(message);
            }
        }
        newer.sort(Comparator.comparingLong(m -> m.optLong("id")));
        boolean more = newer.size() > eventsLimit;
        if (more) {
            newer = newer.subList(0, eventsLimit);
        }
        JSONArray history = new JSONArray();
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        java.util.Set<Long> authors = new java.util.LinkedHashSet<>();
        long newPts = pts;
        for (JSONObject message : newer) {
            JSONObject seen = asSeenBy(message, me);
            history.put(newMessageEvent(seen));
            if (items.length() < msgsLimit) {
                items.put(seen);
                authors.add(seen.optLong("from_id"));
            }
            newPts = Math.max(newPts, seen.optLong("id"));
        }
        for (long author : authors) {
            JSONObject user = author > 0 ? store.byId("users", author) : null;
            if (user != null) {
                profiles.put(publicUser(user));
            }
        }
        return response(new JSONObject().put("history", history)
                .put("messages", new JSONObject().put("count", items.length()).put("items", items))
                .put("profiles", profiles).put("from_pts", pts).put("new_pts", newPts)
                .put("more", more ? 1 : 0).put("credentials", longPollCredentials(me, newPts)));
    }

    /** The long poll event of a new message as the user sees it: [4, id, flags (2: outgoing), peer]. */
    private static JSONArray newMessageEvent(JSONObject seen) throws JSONException {
        return new JSONArray().put(4).put(seen.optLong("id")).put(seen.optInt("out") == 1 ? 2 : 0).put(seen.optLong("peer_id"));
    }

    /** The id of the user's newest message (the last event number), 0 without messages. */
    private long lastMessageId(long me) throws JSONException {
        List<JSONObject> mine = messagesOf(me);
        return mine.isEmpty() ? 0 : mine.get(0).optLong("id");
    }

    /** Where the user's long poll waits (longPollCheck's address, without the scheme), its key and ts. */
    private JSONObject longPollCredentials(long me, long ts) throws JSONException {
        return new JSONObject().put("key", "lp-key-" + me).put("server", baseUrl.replace("http://", "") + "/im" + me).put("ts", ts);
    }

    /**
     * The long poll's a_check address (/im<user>?act=a_check&key=&ts=&wait=): the user's new
     * messages after ts as events, answered at once or as soon as one comes, else after wait
     * seconds with none; a key of another user fails.
     */
    JSONObject longPollCheck(String path, Map<String, String> params) throws JSONException {
        long me = Long.parseLong(path.substring("/im".length()));
        if (!("lp-key-" + me).equals(params.get("key"))) {
            return new JSONObject().put("failed", 2);
        }
        long ts = Long.parseLong(params.get("ts"));
        long deadline = System.currentTimeMillis() + 1000L * intParam(params, "wait", 25);
        List<JSONObject> newer = new ArrayList<>();
        synchronized (store) {
            while (true) {
                for (JSONObject message : messagesOf(me)) {
                    if (message.optLong("id") > ts) {
                        newer.add(0, asSeenBy(message, me));
                    }
                }
                long left = deadline - System.currentTimeMillis();
                if (!newer.isEmpty() || left <= 0) {
                    break;
                }
                try {
                    // ApiStore.add wakes the wait when an item (such as a message) comes.
                    store.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        JSONArray updates = new JSONArray();
        for (JSONObject seen : newer) {
            updates.put(newMessageEvent(seen));
            ts = Math.max(ts, seen.optLong("id"));
        }
        return new JSONObject().put("ts", ts).put("updates", updates);
    }

    /** The peer's messages from others after the user's last read mark of it ("up_to": the last message it read). */
    private int unreadCount(long me, long peer) throws JSONException {
        long readUpTo = 0;
        for (JSONObject mark : store.all("read_marks")) {
            if (mark.optLong("user_id") == me && mark.optLong("peer_id") == peer) {
                readUpTo = mark.optBoolean("read") ? mark.optLong("up_to") : 0;
            }
        }
        int unread = 0;
        for (JSONObject message : messagesOf(me)) {
            if (peerFor(message, me) == peer && message.optLong("from_id") != me && message.optLong("id") > readUpTo) {
                unread++;
            }
        }
        return unread;
    }

    /** messages.getById: the caller's messages with the given message_ids, as the caller sees them. */
    private JSONObject getById(Map<String, String> params, long me) throws JSONException {
        String given = params.get("message_ids");
        if (given == null || given.isEmpty()) {
            return missing("message_ids");
        }
        java.util.Set<Long> ids = new java.util.HashSet<>();
        for (String id : given.split(",")) {
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                return missing("message_ids");
            }
        }
        JSONArray items = new JSONArray();
        for (JSONObject message : messagesOf(me)) {
            if (ids.contains(message.optLong("id"))) {
                items.put(asSeenBy(message, me));
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /**
     * messages.getByConversationMessageId: the messages of the dialog peer_id with the given
     * conversation_message_ids.
     */
    private JSONObject getByConversationMessageId(Map<String, String> params, long me) throws JSONException {
        String peerParam = params.get("peer_id");
        String given = params.get("conversation_message_ids");
        if (peerParam == null || given == null || given.isEmpty()) {
            return missing(peerParam == null ? "peer_id" : "conversation_message_ids");
        }
        long peer;
        java.util.Set<Long> ids = new java.util.HashSet<>();
        try {
            peer = Long.parseLong(peerParam);
            for (String id : given.split(",")) {
                ids.add(Long.parseLong(id.trim()));
            }
        } catch (NumberFormatException e) {
            return missing("conversation_message_ids");
        }
        JSONArray items = new JSONArray();
        for (JSONObject message : messagesOf(me)) {
            if (peerFor(message, me) == peer && ids.contains(message.optLong("conversation_message_id", -1))) {
                items.put(asSeenBy(message, me));
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    private JSONObject send(Map<String, String> params, long me) throws JSONException {
        String peerParam = params.containsKey("peer_id") ? params.get("peer_id") : params.get("user_id");
        String text = params.containsKey("message") ? params.get("message") : params.get("text");
        if (peerParam == null) {
            return missing("peer_id");
        }
        if ((text == null || text.isEmpty()) && params.get("attachment") == null && params.get("sticker_id") == null) {
            return missing("message");
        }
        long peer;
        try {
            peer = Long.parseLong(peerParam);
        } catch (NumberFormatException e) {
            return missing("peer_id");
        }
        if (peer >= CHAT_PEER_BASE ? !isChatMember(peer, me) : (peer > 0 ? store.byId("users", peer) == null : store.byId("groups", -peer) == null)) {
            return error(ERROR_NOT_FOUND, "Not found: peer " + peer);
        }
        String randomId = params.get("random_id");
        if (randomId != null && !randomId.equals("0")) {
            for (JSONObject message : store.all("messages")) {
                if (message.optLong("from_id") == me && randomId.equals(message.optString("random_id", null))) {
                    return response(message.optLong("id"));
                }
            }
        }
        JSONObject message = new JSONObject()
                .put("from_id", me)
                .put("peer_id", peer)
                .put("text", text == null ? "" : text)
                .put("date", System.currentTimeMillis() / 1000);
        if (randomId != null) {
            message.put("random_id", randomId);
        }
        // The attachments are kept as the API returns them: each stored document or photo ("doc1_7"), a sticker with its pack's images.
        JSONArray attachments = new JSONArray();
        if (params.get("attachment") != null) {
            message.put("attachment", params.get("attachment"));
            for (String item : params.get("attachment").split(",")) {
                java.util.regex.Matcher href = java.util.regex.Pattern.compile("(doc|photo)(-?\\d+)_(\\d+).*").matcher(item.trim());
                JSONObject stored = href.matches() ? store.byId(href.group(1) + "s", Long.parseLong(href.group(3))) : null;
                if (stored != null && stored.optLong("owner_id") == Long.parseLong(href.group(2))) {
                    attachments.put(new JSONObject().put("type", href.group(1)).put(href.group(1), new JSONObject(stored.toString())));
                }
            }
        }
        if (params.get("sticker_id") != null) {
            JSONObject sticker = new JSONObject().put("sticker_id", Long.parseLong(params.get("sticker_id")));
            for (JSONObject pack : store.all("sticker_packs")) {
                JSONArray stickers = pack.optJSONArray("stickers");
                for (int i = 0; stickers != null && i < stickers.length(); i++) {
                    if (stickers.getJSONObject(i).optLong("sticker_id") == sticker.getLong("sticker_id")) {
                        sticker = new JSONObject(stickers.getJSONObject(i).toString()).put("product_id", pack.optLong("id"));
                    }
                }
            }
            attachments.put(new JSONObject().put("type", "sticker").put("sticker", sticker));
        }
        if (attachments.length() > 0) {
            message.put("attachments", attachments);
        }
        String replyTo = params.get("reply_to");
        if (replyTo != null) {
            // The answered message is kept with the answer, as the API returns it (reply_message).
            JSONObject answered;
            try {
                answered = store.byId("messages", Long.parseLong(replyTo));
            } catch (NumberFormatException e) {
                answered = null;
            }
            if (answered == null) {
                return error(ERROR_NOT_FOUND, "Not found: message " + replyTo);
            }
            message.put("reply_message", new JSONObject().put("id", answered.optLong("id"))
                    .put("from_id", answered.optLong("from_id")).put("date", answered.optLong("date"))
                    .put("text", answered.optString("text")));
        }
        return response(store.add("messages", message));
    }

    /**
     * messages.markAsRead / markAsUnreadConversation: the user's read mark of the conversation
     * ("read_marks": user_id, peer_id, read, up_to: the newest message then) is set; the last one for a peer counts.
     */
    private JSONObject markConversation(Map<String, String> params, long me, boolean read) throws JSONException {
        Long peer = knownPeer(params, me);
        if (peer == null) {
            return params.get("peer_id") == null ? missing("peer_id") : error(ERROR_NOT_FOUND, "Not found: peer " + params.get("peer_id"));
        }
        store.add("read_marks", new JSONObject().put("user_id", me).put("peer_id", peer).put("read", read).put("up_to", lastMessageId(me)));
        return response(1);
    }

    /** The user's entry of "archived_conversations" for the peer, or null. */
    private JSONObject archivedEntry(long me, long peer) throws JSONException {
        for (JSONObject item : store.all("archived_conversations")) {
            if (item.optLong("user_id") == me && item.optLong("peer_id") == peer) {
                return item;
            }
        }
        return null;
    }

    /**
     * messages.archiveConversation / unarchiveConversation: the user's archived conversations
     * ("archived_conversations": user_id, peer_id) gain or lose the peer.
     */
    private JSONObject archiveConversation(Map<String, String> params, long me, boolean archive) throws JSONException {
        Long peer = knownPeer(params, me);
        if (peer == null) {
            return params.get("peer_id") == null ? missing("peer_id") : error(ERROR_NOT_FOUND, "Not found: peer " + params.get("peer_id"));
        }
        JSONObject archived = archivedEntry(me, peer);
        if (archive && archived == null) {
            store.add("archived_conversations", new JSONObject().put("user_id", me).put("peer_id", peer));
        } else if (!archive && archived != null) {
            store.remove("archived_conversations", archived.optLong("id"));
        }
        return response(1);
    }

    /**
     * messages.pinConversation / unpinConversation: the user's pinned conversations
     * ("pinned_conversations": user_id, peer_id) gain or lose the peer.
     */
    private JSONObject pinConversation(Map<String, String> params, long me, boolean pin) throws JSONException {
        Long peer = knownPeer(params, me);
        if (peer == null) {
            return params.get("peer_id") == null ? missing("peer_id") : error(ERROR_NOT_FOUND, "Not found: peer " + params.get("peer_id"));
        }
        JSONObject pinned = null;
        for (JSONObject item : store.all("pinned_conversations")) {
            if (item.optLong("user_id") == me && item.optLong("peer_id") == peer) {
                pinned = item;
            }
        }
        if (pin && pinned == null) {
            store.add("pinned_conversations", new JSONObject().put("user_id", me).put("peer_id", peer));
        } else if (!pin && pinned != null) {
            store.remove("pinned_conversations", pinned.optLong("id"));
        }
        return response(1);
    }

    /** Push subscription: one device entry per device_id, its token replaced on a new registration. */
    private JSONObject registerDevice(Map<String, String> params, long me) throws JSONException {
        String token = params.get("token");
        if (token == null || token.isEmpty()) {
            return missing("token");
        }
        for (JSONObject item : store.all("push_devices")) {
            if (item.optString("device_id").equals(String.valueOf(params.get("device_id")))) {
                store.remove("push_devices", item.optLong("id"));
            }
        }
        store.add("push_devices", new JSONObject().put("user_id", me).put("token", token)
                .put("device_id", String.valueOf(params.get("device_id"))));
        return response(1);
    }

    /**
     * account.setSilenceMode: the user's notification mode of the conversation ("silence_modes":
     * user_id, peer_id, time (seconds muted, -1 for ever, 0 not muted), sound) is set.
     */
    private JSONObject setSilenceMode(Map<String, String> params, long me) throws JSONException {
        Long peer = knownPeer(params, me);
        if (peer == null) {
            return params.get("peer_id") == null ? missing("peer_id") : error(ERROR_NOT_FOUND, "Not found: peer " + params.get("peer_id"));
        }
        for (JSONObject item : store.all("silence_modes")) {
            if (item.optLong("user_id") == me && item.optLong("peer_id") == peer) {
                store.remove("silence_modes", item.optLong("id"));
            }
        }
        store.add("silence_modes", new JSONObject().put("user_id", me).put("peer_id", peer)
                .put("time", intParam(params, "time", 0)).put("sound", intParam(params, "sound", 1)));
        return response(1);
    }

    /**
     * messages.getConversationsById: the conversations of the peers peer_ids that the user can
     * see, with the user's notification mode of each (push_settings) and its message marked
     * "pinned" (pinned_message).
     */
    private JSONObject getConversationsById(Map<String, String> params, long me) throws JSONException {
        String given = params.get("peer_ids");
        if (given == null || given.isEmpty()) {
            return missing("peer_ids");
        }
        JSONArray items = new JSONArray();
        for (String id : given.split(",")) {
            Long peer = knownPeer(java.util.Collections.singletonMap("peer_id", id.trim()), me);
            if (peer == null) {
                continue;
            }
            JSONObject conversation = new JSONObject()
                    .put("peer", new JSONObject().put("id", peer).put("type", peerType(peer))
                            .put("local_id", peer >= CHAT_PEER_BASE ? peer - CHAT_PEER_BASE : Math.abs(peer)))
                    .put("can_write", new JSONObject().put("allowed", true));
            if (peer >= CHAT_PEER_BASE) {
                JSONObject chat = store.byId("chats", peer - CHAT_PEER_BASE);
                conversation.put("chat_settings", new JSONObject().put("title", chat.optString("title"))
                        .put("is_group_channel", chat.optBoolean("is_channel")));
            }
            for (JSONObject mode : store.all("silence_modes")) {
                if (mode.optLong("user_id") == me && mode.optLong("peer_id") == peer && mode.optLong("time") != 0) {
                    long time = mode.optLong("time");
                    conversation.put("push_settings", new JSONObject()
                            .put("disabled_forever", time == -1)
                            .put("disabled_until", time == -1 ? 0 : System.currentTimeMillis() / 1000 + time)
                            .put("no_sound", mode.optInt("sound", 1) == 0));
                }
            }
            for (JSONObject message : messagesOf(me)) {
                if (message.optBoolean("pinned") && peerFor(message, me) == peer) {
                    conversation.put("pinned_message", asSeenBy(message, me));
                }
            }
            items.put(conversation);
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /**
     * messages.addChatUser: user_id joins the chat chat_id; a user may add only themselves back to
     * a chat they have been in ("left_members" of the chat), or anyone while being a member.
     */
    private JSONObject addChatUser(Map<String, String> params, long me) throws JSONException {
        String chatParam = params.get("chat_id");
        String userParam = params.get("user_id");
        if (chatParam == null || userParam == null) {
            return missing(chatParam == null ? "chat_id" : "user_id");
        }
        long userId;
        JSONObject chat;
        try {
            userId = Long.parseLong(userParam);
            chat = store.byId("chats", Long.parseLong(chatParam));
        } catch (NumberFormatException e) {
            return missing(chatParam + "/" + userParam);
        }
        if (chat == null || store.byId("users", userId) == null) {
            return error(ERROR_NOT_FOUND, "Not found: chat " + chatParam + " or user " + userParam);
        }
        long peer = CHAT_PEER_BASE + chat.optLong("id");
        boolean returning = userId == me && contains(chat.optJSONArray("left_members"), me);
        if (!returning && !isChatMember(peer, me)) {
            return error(ERROR_ACCESS, "Access denied: not a member of the chat");
        }
        if (!isChatMember(peer, userId)) {
            if (chat.optJSONArray("members") == null) {
                chat.put("members", new JSONArray());
            }
            chat.getJSONArray("members").put(userId);
        }
        return response(1);
    }

    private static boolean contains(JSONArray ids, long id) {
        for (int i = 0; ids != null && i < ids.length(); i++) {
            if (ids.optLong(i) == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * messages.setActivity: the user is composing (type "typing" or "audiomessage") in peer_id;
     * kept as the user's latest activity there ("activities": user_id, peer_id, type).
     */
    private JSONObject setActivity(Map<String, String> params, long me) throws JSONException {
        Long peer = knownPeer(params, me);
        if (peer == null) {
            return params.get("peer_id") == null ? missing("peer_id") : error(ERROR_NOT_FOUND, "Not found: peer " + params.get("peer_id"));
        }
        String type = params.get("type");
        if (!"typing".equals(type) && !"audiomessage".equals(type)) {
            return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: type");
        }
        for (JSONObject item : store.all("activities")) {
            if (item.optLong("user_id") == me && item.optLong("peer_id") == peer) {
                store.remove("activities", item.optLong("id"));
            }
        }
        store.add("activities", new JSONObject().put("user_id", me).put("peer_id", peer).put("type", type));
        return response(1);
    }

    /** The peer_id param when it names a user, group or chat the user can write to, else null. */
    private Long knownPeer(Map<String, String> params, long me) throws JSONException {
        String peerParam = params.get("peer_id");
        if (peerParam == null) {
            return null;
        }
        long peer;
        try {
            peer = Long.parseLong(peerParam);
        } catch (NumberFormatException e) {
            return null;
        }
        boolean known = peer >= CHAT_PEER_BASE ? isChatMember(peer, me) : (peer > 0 ? store.byId("users", peer) != null : store.byId("groups", -peer) != null);
        return known ? peer : null;
    }

    private JSONObject edit(Map<String, String> params, long me) throws JSONException {
        JSONObject message = ownMessage(params.get("message_id"), me);
        if (message == null) {
            return error(ERROR_NOT_FOUND, "Not found: message");
        }
        String text = params.get("message");
        if (text == null) {
            return missing("message");
        }
        synchronized (store) {
            message.put("text", text).put("update_time", System.currentTimeMillis() / 1000);
        }
        return response(1);
    }

    private JSONObject delete(Map<String, String> params, long me) throws JSONException {
        String ids = params.get("message_ids");
        if (ids == null || ids.isEmpty()) {
            return missing("message_ids");
        }
        // delete_for_all=1 deletes the user's own message for everyone; else any message the user sees is hidden from them alone
        boolean forAll = "1".equals(params.get("delete_for_all"));
        JSONObject out = new JSONObject();
        for (String id : ids.split(",")) {
            JSONObject message = forAll ? ownMessage(id.trim(), me) : seenMessage(id.trim(), me);
            boolean deleted = message != null && (forAll ? store.remove("messages", message.optLong("id"))
                    : store.add("hidden_messages", new JSONObject().put("user_id", me).put("message_id", message.optLong("id"))) > 0);
            out.put(id.trim(), deleted ? 1 : 0);
        }
        return response(out);
    }

    /** messages.getInviteLink: the link that joins the chat peer_id, made once a chat on this server. */
    private JSONObject getInviteLink(Map<String, String> params, long me) throws JSONException {
        Long peer = knownPeer(params, me);
        if (peer == null || peer < CHAT_PEER_BASE) {
            return error(ERROR_NOT_FOUND, "Not found: chat");
        }
        JSONObject chat = store.byId("chats", peer - CHAT_PEER_BASE);
        synchronized (store) {
            if (!chat.has("invite_link")) {
                chat.put("invite_link", baseUrl + "/join/" + java.util.UUID.randomUUID().toString().replace("-", ""));
            }
        }
        return response(new JSONObject().put("link", chat.getString("invite_link")));
    }

    private JSONObject seenMessage(String id, long me) throws JSONException {
        for (JSONObject message : messagesOf(me)) {
            if (String.valueOf(message.optLong("id")).equals(id)) {
                return message;
            }
        }
        return null;
    }

    private JSONObject ownMessage(String id, long me) throws JSONException {
        if (id == null) {
            return null;
        }
        try {
            JSONObject message = store.byId("messages", Long.parseLong(id));
            return message != null && message.optLong("from_id") == me ? message : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The goods of owner_id (the viewer's own without it), from the seeded "market" entries
     * {id, owner_id, title, price: {amount, text}, ...}, paged by offset and count, with the
     * community's seeded is_market_cart_enabled and the cart_quantity of its goods in the viewer's cart;
     * edit_url, where its goods are edited, when the viewer manages the market.
     */
    private JSONObject marketGet(Map<String, String> params, long me) throws JSONException {
        Long owner = ownerOrMe(params, me);
        if (owner == null) {
            return missing("owner_id");
        }
        List<JSONObject> own = where("market", "owner_id", owner);
        own = marketFilterGoods(own, params);
        if (own == null) {
            return missing("album_id");
        }
        JSONObject answer = page(own, params, 100);
        JSONObject group = owner < 0 ? store.byId("groups", -owner) : null;
        int quantity = 0;
        for (JSONObject item : cartOf(owner, me)) {
            quantity += item.optInt("quantity", 1);
        }
        answer.getJSONObject("response").put("cart_quantity", quantity)
                .put("is_market_cart_enabled", group != null && group.optBoolean("is_market_cart_enabled"));
        if (manages(owner, me)) {
            answer.getJSONObject("response").put("edit_url", baseUrl + "/market/edit/" + owner);
        }
        return answer;
    }

    /**
     * market.get's filters over a market's goods, each when given: the goods of the album album_id
     * (whose album_ids hold it), with a price.amount from price_from to price_to, whose title holds
     * q; then in the order sort (1: by date, 2: by price.amount), reversed when rev is 1. Null when album_id is not a number.
     */
    private List<JSONObject> marketFilterGoods(List<JSONObject> goods, Map<String, String> params) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        long album;
        try {
            album = params.containsKey("album_id") ? Long.parseLong(params.get("album_id")) : 0;
        } catch (NumberFormatException e) {
            return null;
        }
        long from = params.containsKey("price_from") ? Long.parseLong(params.get("price_from")) : Long.MIN_VALUE;
        long to = params.containsKey("price_to") ? Long.parseLong(params.get("price_to")) : Long.MAX_VALUE;
        String q = params.containsKey("q") ? params.get("q").toLowerCase(Locale.ROOT) : "";
        for (JSONObject good : goods) {
            boolean inAlbum = !params.containsKey("album_id");
            JSONArray albums = good.optJSONArray("album_ids");
            for (int i = 0; albums != null && i < albums.length(); i++) {
                inAlbum |= albums.optLong(i) == album;
            }
            JSONObject price = good.optJSONObject("price");
            long amount = price == null ? 0 : price.optLong("amount");
            if (inAlbum && amount >= from && amount <= to
                    && good.optString("title").toLowerCase(Locale.ROOT).contains(q)) {
                found.add(good);
            }
        }
        int sort = intParam(params, "sort", 0);
        if (sort == 1) {
            found.sort((a, b) -> Long.compare(a.optLong("date"), b.optLong("date")));
        } else if (sort == 2) {
            found.sort((a, b) -> Long.compare(a.optJSONObject("price") == null ? 0 : a.optJSONObject("price").optLong("amount"),
                    b.optJSONObject("price") == null ? 0 : b.optJSONObject("price").optLong("amount")));
        }
        if (sort != 0 && intParam(params, "rev", 0) == 1) {
            java.util.Collections.reverse(found);
        }
        return found;
    }

    /**
     * The viewer's cart in the shop owner_id (in every shop without owner_id): the seeded
     * "market_cart" entries {id, owner_id, user_id, title, price: {amount, text}, quantity} of
     * that shop and user, as {count, items}.
     */
    private JSONObject marketGetCart(Map<String, String> params, long me) throws JSONException {
        Long owner = null;
        if (params.containsKey("owner_id")) {
            try {
                owner = Long.parseLong(String.valueOf(params.get("owner_id")));
            } catch (NumberFormatException e) {
                return missing("owner_id");
            }
        }
        List<JSONObject> items = new ArrayList<>();
        if (store.has("market_cart")) {
            for (JSONObject item : store.all("market_cart")) {
                if ((owner == null || item.optLong("owner_id") == owner) && item.optLong("user_id") == me) {
                    items.add(item);
                }
            }
        }
        return page(items, params);
    }

    /**
     * The seeded "market" goods whose title holds q (any case; all for an empty q), paged by
     * offset and count.
     */
    private JSONObject marketSearch(Map<String, String> params) throws JSONException {
        String q = params.get("q") == null ? "" : params.get("q").toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        if (store.has("market")) {
            for (JSONObject good : store.all("market")) {
                if (good.optString("title").toLowerCase(Locale.ROOT).contains(q)) {
                    found.add(good);
                }
            }
        }
        return page(found, params);
    }

    /**
     * The goods the viewer saved: the seeded "fave_products" entries {user_id, item: {good}},
     * paged by offset and count.
     */
    private JSONObject faveGetProducts(Map<String, String> params, long me) throws JSONException {
        List<JSONObject> saved = new ArrayList<>();
        if (store.has("fave_products")) {
            for (JSONObject fave : store.all("fave_products")) {
                if (fave.optLong("user_id") == me && fave.has("item")) {
                    saved.add(fave.getJSONObject("item"));
                }
            }
        }
        return page(saved, params);
    }

    private JSONObject page(List<JSONObject> all, Map<String, String> params) throws JSONException {
        return page(all, params, 50);
    }

    /** A page of all from the offset parameter (0 by default), count of them (fallback by default): {count, items}. */
    private JSONObject page(List<?> all, Map<String, String> params, int fallback) throws JSONException {
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", fallback);
        JSONArray items = new JSONArray();
        for (int i = Math.max(offset, 0); i < all.size() && items.length() < count; i++) {
            items.put(all.get(i));
        }
        return response(new JSONObject().put("count", all.size()).put("items", items));
    }

    /**
     * The reviews of the good item_id of owner_id: the seeded "market_reviews" entries {owner_id,
     * item_id, author_name, delivery_service, added_time, text, rating, ...}, paged by offset and
     * count.
     * A rating given keeps those of that rating.
     */
    private JSONObject marketGetReviews(Map<String, String> params) throws JSONException {
        long owner;
        long item;
        try {
            owner = Long.parseLong(String.valueOf(params.get("owner_id")));
            item = Long.parseLong(String.valueOf(params.get("item_id")));
        } catch (NumberFormatException e) {
            return missing("item_id");
        }
        List<JSONObject> all = new ArrayList<>();
        // rating, when given, keeps the reviews of that rating only.
        String rating = params.get("rating");
        if (store.has("market_reviews")) {
            for (JSONObject review : store.all("market_reviews")) {
                if (rating != null && !rating.equals(String.valueOf(review.optInt("rating")))) {
                    continue;
                }
                if (review.optLong("owner_id") == owner && review.optLong("item_id") == item) {
                    all.add(review);
                }
            }
        }
        return page(all, params, 20);
    }

    /**
     * The viewer's orders, newest (highest id) first, from the seeded "market_orders" entries,
     * paged by offset and count; status=awaiting_payment keeps those with a payment_action.
     */
    private JSONObject marketGetOrders(Map<String, String> params, long me) throws JSONException {
        boolean awaitingPayment = "awaiting_payment".equals(params.get("status"));
        List<JSONObject> own = new ArrayList<>();
        if (store.has("market_orders")) {
            for (JSONObject order : store.all("market_orders")) {
                if (order.optLong("user_id") == me && (!awaitingPayment || order.has("payment_action"))) {
                    own.add(order);
                }
            }
        }
        own.sort((a, b) -> Long.compare(b.optLong("id"), a.optLong("id")));
        return page(own, params, 10);
    }

    /**
     * The viewer's order order_id: the seeded "market_orders" entry {id, user_id, group_id,
     * display_order_id, status, total_price, seller, ...} of that id and user, as {order}; error
     * 100 when the viewer has no such order.
     */
    private JSONObject marketGetOrderById(Map<String, String> params, long me) throws JSONException {
        long orderId;
        try {
            orderId = Long.parseLong(String.valueOf(params.get("order_id")));
        } catch (NumberFormatException e) {
            return missing("order_id");
        }
        if (store.has("market_orders")) {
            for (JSONObject order : store.all("market_orders")) {
                if (order.optLong("id") == orderId && order.optLong("user_id") == me) {
                    return response(new JSONObject().put("order", order));
                }
            }
        }
        return missing("order_id");
    }

    /**
     * The goods of the viewer's order order_id: the seeded "market_order_items" entries {order_id,
     * owner_id, item_id, price, quantity, item, title} of that order, paged by offset and count.
     */
    private JSONObject marketGetOrderItems(Map<String, String> params, long me) throws JSONException {
        JSONObject order = marketGetOrderById(params, me);
        if (order.has("error")) {
            return order;
        }
        long orderId = Long.parseLong(String.valueOf(params.get("order_id")));
        List<JSONObject> all = where("market_order_items", "order_id", orderId);
        return page(all, params, 50);
    }

    /** The caller ID's lookup status of the seeded "caller_id_status" object; allowed when none is seeded. */
    private JSONObject callerIdGetStatus() throws JSONException {
        Object seeded = store.value("caller_id_status");
        if (seeded instanceof JSONObject) {
            return response(new JSONObject(seeded.toString()));
        }
        return response(new JSONObject().put("status", "allowed"));
    }

    /**
     * Methods over a seeded collection named like the method's section (groups.getById over
     * "groups", videos.get over "videos", ...): get/getById read by ids, add/create append,
     * edit updates, delete/remove drop.
     */
    private JSONObject generic(String method, Map<String, String> params) throws JSONException {
        int dot = method.indexOf('.');
        if (dot < 0) {
            return error(ERROR_UNKNOWN_METHOD, "Unknown method passed");
        }
        String collection = method.substring(0, dot);
        String action = method.substring(dot + 1);
        if (!store.has(collection)) {
            return error(ERROR_UNKNOWN_METHOD, "Unknown method passed");
        }
        String ids = firstOf(params, "ids", collection.replaceAll("s$", "") + "_ids", "group_ids", "group_id", "id");
        switch (action) {
            case "get":
            case "getById": {
                JSONArray items = new JSONArray();
                if (ids != null) {
                    for (String id : ids.split(",")) {
                        JSONObject item;
                        try {
                            item = store.byId(collection, Long.parseLong(id.trim()));
                        } catch (NumberFormatException e) {
                            return missing("ids");
                        }
                        if (item != null) {
                            items.put(item);
                        }
                    }
                    return response(items);
                }
                List<JSONObject> all = store.all(collection);
                int offset = intParam(params, "offset", 0);
                int count = intParam(params, "count", 100);
                for (int i = offset; i < all.size() && items.length() < count; i++) {
                    items.put(all.get(i));
                }
                return response(new JSONObject().put("count", all.size()).put("items", items));
            }
            case "add":
            case "create": {
                JSONObject item = new JSONObject();
                for (Map.Entry<String, String> p : params.entrySet()) {
                    if (!p.getKey().equals("access_token") && !p.getKey().equals("v")) {
                        item.put(p.getKey(), p.getValue());
                    }
                }
                return response(store.add(collection, item));
            }
            case "edit": {
                if (ids == null) {
                    return missing("id");
                }
                JSONObject item = store.byId(collection, Long.parseLong(ids));
                if (item == null) {
                    return error(ERROR_NOT_FOUND, "Not found");
                }
                synchronized (store) {
                    for (Map.Entry<String, String> p : params.entrySet()) {
                        if (!p.getKey().equals("access_token") && !p.getKey().equals("v") && !p.getKey().equals("id")) {
                            // groups.edit takes the site as "website"; groups.getById answers it as "site"
                            item.put(collection.equals("groups") && p.getKey().equals("website") ? "site" : p.getKey(), p.getValue());
                        }
                    }
                    // A community's setup saves its steps here: the description (step 3), the site (4), then the
                    // city and country (7), the last, which finishes it (status 2); its "onboarding" reaches the next step.
                    JSONObject onboarding = collection.equals("groups") ? item.optJSONObject("onboarding") : null;
                    int reached = params.containsKey("city") || params.containsKey("country") ? 8
                            : params.containsKey("website") ? 7 : params.containsKey("description") ? 4 : 0;
                    if (onboarding != null && reached > onboarding.optInt("step")) {
                        onboarding.put("step", reached).put("status", reached == 8 ? 2 : onboarding.optInt("status"));
                    }
                }
                return response(1);
            }
            case "delete":
            case "remove": {
                if (ids == null) {
                    return missing("id");
                }
                return response(store.remove(collection, Long.parseLong(ids)) ? 1 : 0);
            }
            default:
                return error(ERROR_UNKNOWN_METHOD, "Unknown method passed");
        }
    }

    /**
     * podcasts.getEpisodes: the owner's audio that has "podcast_info", newest first ("order"
     * recent, by "date") or most played first ("popular", by podcast_info.plays), a page by
     * offset and count, with the podcast (the owner's name and photo) it belongs to.
     */
    private JSONObject podcastsGetEpisodes(Map<String, String> params) throws JSONException {
        long owner;
        try {
            owner = Long.parseLong(params.get("owner_id"));
        } catch (NumberFormatException | NullPointerException e) {
            return missing("owner_id");
        }
        List<JSONObject> episodes = new ArrayList<>();
        if (store.has("audio")) {
            for (JSONObject audio : store.all("audio")) {
                if (audio.optLong("owner_id") == owner && audio.has("podcast_info")) {
                    episodes.add(audio);
                }
            }
        }
        if ("popular".equals(params.get("order"))) {
            episodes.sort((x, y) -> Integer.compare(y.optJSONObject("podcast_info").optInt("plays"),
                    x.optJSONObject("podcast_info").optInt("plays")));
        } else {
            episodes.sort((x, y) -> Long.compare(y.optLong("date"), x.optLong("date")));
        }
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 30);
        JSONArray items = new JSONArray();
        for (int i = offset; i < episodes.size() && items.length() < count; i++) {
            items.put(episodes.get(i));
        }
        JSONObject podcast = new JSONObject();
        JSONObject found = owner < 0 ? store.byId("groups", -owner) : store.byId("users", owner);
        if (found != null) {
            String name = found.has("name") ? found.optString("name")
                    : (found.optString("first_name") + " " + found.optString("last_name")).trim();
            podcast.put("title", name).put("cover", found.optString("photo_200"));
        }
        return response(new JSONObject().put("count", episodes.size()).put("items", items).put("podcast", podcast));
    }

    /** The music onboarding's special offer: each user takes it once ("audio_onboarding_offers"). */
    private JSONObject audioGetOnboardingOffer(long me) throws JSONException {
        for (JSONObject taken : store.all("audio_onboarding_offers")) {
            if (taken.optLong("user_id") == me) {
                return error(ERROR_ACCESS, "Access denied: the offer has already been taken");
            }
        }
        store.add("audio_onboarding_offers", new JSONObject().put("user_id", me));
        return response(1);
    }

    /**
     * The audios of owner_id (the user's own without it), from "audio", paged by offset and count.
     */
    private JSONObject audioGet(Map<String, String> params, long me) throws JSONException {
        Long owner = ownerOrMe(params, me);
        if (owner == null) {
            return missing("owner_id");
        }
        List<JSONObject> own = where("audio", "owner_id", owner);
        return page(own, params, 100);
    }

    /**
     * Adds a video to the user's videos, or to the group's with group_id, from its link or file
     * name; the answer names the new video and its owner.
     */
    private JSONObject videoSave(Map<String, String> params, long me) throws JSONException {
        String group = params.get("group_id");
        long owner = group == null || group.isEmpty() ? me : -Long.parseLong(group);
        JSONObject video = new JSONObject().put("owner_id", owner);
        if (params.get("link") != null) {
            video.put("player", params.get("link"));
        }
        video.put("title", params.containsKey("name") ? params.get("name") : params.get("link"));
        if (params.get("description") != null) {
            video.put("description", params.get("description"));
        }
        long id = store.add("videos", video);
        JSONObject answer = new JSONObject().put("video_id", id).put("owner_id", owner);
        if (params.get("link") == null) {
            // A file to upload: its address on this server (path /upload/video/<id>).
            answer.put("upload_url", baseUrl + "/upload/video/" + id);
        }
        return response(answer);
    }

    /** The file of a video upload address came (path /upload/video/<id>): answers the video's size and ids. */
    private JSONObject videoUpload(String path, int size) throws JSONException {
        JSONObject video = received("videos", path, size);
        if (video == null) {
            return new JSONObject().put("error", "bad upload");
        }
        return new JSONObject().put("size", size).put("video_id", video.getLong("id")).put("owner_id", video.getLong("owner_id"));
    }

    /** Drops the seeded recent query ({id, query}) equal to the query parameter: 1 when it was there, else 0. */
    private JSONObject removeRecentQuery(String collection, Map<String, String> params) throws JSONException {
        String query = params.get("query");
        if (query == null || query.isEmpty()) {
            return missing("query");
        }
        for (JSONObject recent : store.has(collection) ? store.all(collection) : new ArrayList<JSONObject>()) {
            if (query.equals(recent.optString("query"))) {
                return response(store.remove(collection, recent.optLong("id")) ? 1 : 0);
            }
        }
        return response(0);
    }

    /**
     * One page of a catalog section: the seeded "catalog_sections" ({id, title}) entry of section_id
     * with its "catalog_blocks" (those whose section is that id), from the start_from offset;
     * next_from is empty on the last page. An unknown section is error 104 (not found). For the
     * signed-in viewer, a block of people (data_type "catalog_users") shows the friends and requests
     * as they stand (friendRows); a block of communities shows their stored follow states (groupRows).
     */
    private JSONObject catalogSection(Map<String, String> params) throws JSONException {
        String sectionId = params.get("section_id");
        if (sectionId == null) {
            return missing("section_id");
        }
        JSONObject section = null;
        for (JSONObject candidate : store.has("catalog_sections") ? store.all("catalog_sections") : new ArrayList<JSONObject>()) {
            if (sectionId.equals(candidate.optString("id"))) {
                section = candidate;
            }
        }
        if (section == null) {
            return error(104, "Not found: section " + sectionId);
        }
        Long me = store.userOf(params.get("access_token"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject block : store.has("catalog_blocks") ? store.all("catalog_blocks") : new ArrayList<JSONObject>()) {
            if (sectionId.equals(block.optString("section"))) {
                found.add(me != null && "catalog_users".equals(block.optString("data_type")) ? friendRows(block, me)
                        : "groups".equals(block.optString("data_type")) ? groupRows(block) : block);
            }
        }
        JSONObject page = blocksPage(found, params, new JSONObject().put("id", sectionId).put("title", section.optString("title")));
        return response(new JSONObject().put("section", page));
    }

    /** A block of communities as they stand: each item of a stored group gets its member_status (joined, left). */
    private JSONObject groupRows(JSONObject block) throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray seeded = block.optJSONArray("items");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject item = new JSONObject(seeded.getJSONObject(i).toString());
            JSONObject group = store.byId("groups", item.optLong("id"));
            items.put(group == null ? item : item.put("member_status", group.optInt("member_status")));
        }
        return new JSONObject(block.toString()).put("items", items);
    }

    /**
     * A block of people as the viewer's friends and requests stand: each seeded user known to the
     * store gets the viewer's friend_status; a requests block (layout "friends_request") keeps those
     * still asking (2) and adds the other unanswered requests to the viewer ("friend_requests_out").
     */
    private JSONObject friendRows(JSONObject block, long me) throws JSONException {
        JSONObject layout = block.optJSONObject("layout");
        boolean requests = layout != null && "friends_request".equals(layout.optString("name"));
        JSONArray items = new JSONArray();
        List<Long> shown = new ArrayList<>();
        JSONArray seeded = block.optJSONArray("items");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject user = new JSONObject(seeded.getJSONObject(i).toString());
            if (store.byId("users", user.optLong("id")) != null) {
                user.put("friend_status", friendStatus(me, user.optLong("id")));
            }
            if (!requests || user.optInt("friend_status") == 2) {
                items.put(user);
                shown.add(user.optLong("id"));
            }
        }
        for (JSONObject request : requests ? store.all("friend_requests_out") : new ArrayList<JSONObject>()) {
            JSONObject user = store.byId("users", request.optLong("from_id"));
            if (request.optLong("user_id") == me && user != null && !shown.contains(user.optLong("id"))) {
                items.put(publicUser(user).put("friend_status", 2));
            }
        }
        return new JSONObject(block.toString()).put("items", items);
    }

    /**
     * One page of the catalog's search over the seeded "catalog_blocks" ({id, title, data_type,
     * layout: {name}, section}): the blocks whose title holds the query (any case), of the given
     * section when one is asked for, from the start_from offset; next_from is empty on the last page.
     */
    private JSONObject catalogSearch(Map<String, String> params) throws JSONException {
        String query = params.get("query");
        if (query == null) {
            return missing("query");
        }
        String section = params.get("section");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject block : store.has("catalog_blocks") ? store.all("catalog_blocks") : new ArrayList<JSONObject>()) {
            boolean inSection = section == null || section.isEmpty() || section.equals(block.optString("section"));
            if (inSection && block.optString("title").toLowerCase().contains(query.toLowerCase())) {
                found.add(block);
            }
        }
        JSONObject sectionJson = blocksPage(found, params, new JSONObject().put("id", "search"));
        return response(new JSONObject().put("catalog", new JSONObject().put("sections", new JSONArray().put(sectionJson))));
    }

    /** section with a page of the found blocks (start_from, count) and next_from, empty on the last page. */
    private static JSONObject blocksPage(List<JSONObject> found, Map<String, String> params, JSONObject section) throws JSONException {
        int offset = intParam(params, "start_from", 0);
        int count = intParam(params, "count", 20);
        JSONArray blocks = new JSONArray();
        for (int i = offset; i < found.size() && blocks.length() < count; i++) {
            blocks.put(found.get(i));
        }
        String nextFrom = offset + blocks.length() < found.size() ? String.valueOf(offset + blocks.length()) : "";
        return section.put("blocks", blocks).put("next_from", nextFrom);
    }

    /** The users of user_ids (in that order, unknown ones left out) with their names and bdate. */
    private JSONObject birthdaysInfo(Map<String, String> params) throws JSONException {
        String given = params.get("user_ids");
        if (given == null || given.isEmpty()) {
            return missing("user_ids");
        }
        JSONArray items = new JSONArray();
        for (String id : given.split(",")) {
            JSONObject user;
            try {
                user = store.byId("users", Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                return error(100, "One of the parameters specified was missing or invalid: user_ids");
            }
            if (user != null) {
                items.put(new JSONObject().put("id", user.optLong("id")).put("first_name", user.optString("first_name"))
                        .put("last_name", user.optString("last_name")).put("bdate", user.optString("bdate", null)));
            }
        }
        return response(items);
    }

    /**
     * The owner's documents by type, for the documents screen: "items" holds {id: type, count} of
     * each type the owner has, "docs" the first page of the owner's documents (newest first),
     * "can_add" whether the user may upload there (only to their own documents).
     */
    private JSONObject docTypes(Map<String, String> params, long me) throws JSONException {
        String ownerParam = params.get("owner_id");
        long owner = ownerParam == null || ownerParam.isEmpty() ? me : Long.parseLong(ownerParam);
        List<JSONObject> owned = new java.util.ArrayList<>();
        for (JSONObject doc : store.has("docs") ? store.all("docs") : new java.util.ArrayList<JSONObject>()) {
            if (doc.optLong("owner_id") == owner) {
                owned.add(0, doc);
            }
        }
        java.util.TreeMap<Integer, Integer> counts = new java.util.TreeMap<>();
        for (JSONObject doc : owned) {
            counts.merge(doc.optInt("type", 8), 1, Integer::sum);
        }
        JSONArray types = new JSONArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            types.put(new JSONObject().put("id", e.getKey()).put("count", e.getValue()));
        }
        JSONArray page = new JSONArray();
        for (int i = 0; i < owned.size() && i < intParam(params, "count", 50); i++) {
            page.put(owned.get(i));
        }
        return response(new JSONObject()
                .put("can_add", owner == me ? 1 : 0)
                .put("items", types)
                .put("docs", new JSONObject().put("count", owned.size()).put("items", page)));
    }

    private static String firstOf(Map<String, String> params, String... names) throws JSONException {
        for (String name : names) {
            String value = params.get(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return null;
    }

    private static int intParam(Map<String, String> params, String name, int fallback) throws JSONException {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The users whose "phone" is one of the given phones (digits compared, so "+7 900 111-22-33"
     * finds 79001112233), each with the phone it was found by.
     */
    private JSONObject friendsByPhones(Map<String, String> params) throws JSONException {
        String phones = params.get("phones");
        if (phones == null || phones.isEmpty()) {
            return missing("phones");
        }
        JSONArray out = new JSONArray();
        for (String phone : phones.split(",")) {
            String digits = phone.replaceAll("[^0-9]", "");
            if (digits.isEmpty()) {
                continue;
            }
            for (JSONObject user : store.all("users")) {
                if (digits.equals(user.optString("phone").replaceAll("[^0-9]", ""))) {
                    out.put(publicUser(user).put("phone", phone));
                }
            }
        }
        return response(out);
    }

    /**
     * Sends a friend request from the caller to user_id, kept in "friend_requests_out"; 1 when sent. From one who asked
     * the caller (an open request, or a follower), it makes the two friends.
     */
    private JSONObject friendsAdd(Map<String, String> params, long me) throws JSONException {
        long userId = friendsUserId(params);
        if (userId <= 0) {
            return missing("user_id");
        }
        if (store.byId("users", userId) == null) {
            return error(177, "Cannot add user to friends as user not found");
        }
        JSONObject incoming = incomingRequest(userId, me);
        JSONObject self = store.byId("users", me);
        JSONArray followers = self != null ? self.optJSONArray("followers") : null;
        int follower = -1;
        for (int i = 0; followers != null && i < followers.length(); i++) {
            follower = followers.optLong(i) == userId ? i : follower;
        }
        if (incoming != null || follower >= 0) {
            // Accepting a request or a follower (a request moved to the followers): both users become friends and
            // the request is gone; 2 = approved.
            if (incoming != null) {
                store.remove("friend_requests_out", incoming.optLong("id"));
            } else {
                followers.remove(follower);
            }
            addFriend(me, userId);
            addFriend(userId, me);
            return response(2);
        }
        for (JSONObject request : store.all("friend_requests_out")) {
            if (request.optLong("from_id") == me && request.optLong("user_id") == userId) {
                return response(4);
            }
        }
        store.add("friend_requests_out", new JSONObject().put("from_id", me).put("user_id", userId));
        return response(1);
    }

    /**
     * The friend requests sent to the caller (kept in "friend_requests_out" with the caller as
     * user_id), newest first: {count, items: [from ids]}, or with extended=1 {count, items: [user]}.
     * A page of count from offset.
     */
    private JSONObject friendsGetRequests(Map<String, String> params, long me) throws JSONException {
        List<Long> from = new ArrayList<>();
        for (JSONObject request : store.all("friend_requests_out")) {
            if (request.optLong("user_id") == me) {
                from.add(0, request.optLong("from_id"));
            }
        }
        if ("1".equals(params.get("need_mutual")) || params.containsKey("next_from") || "1".equals(params.get("need_followers"))) {
            return requestsWithSections(from, params, me);
        }
        if ("1".equals(params.get("extended"))) {
            return usersPage(from, params);
        }
        return page(from, params, 100);
    }

    /**
     * The friend requests screen's answer: a page of the requesters (from offset, or from the
     * next_from cursor) with, on need_mutual=1, their friends in common with the caller
     * ("mutual": {count, users: [ids]}), "next_from" while more follow, and on need_followers=1
     * the caller's "followers" (the requesters moved there) as {count, items}.
     */
    private JSONObject requestsWithSections(List<Long> from, Map<String, String> params, long me) throws JSONException {
        int offset = intParam(params, "next_from", intParam(params, "offset", 0));
        int count = intParam(params, "count", 100);
        if (count < 0) {
            return error(100, "One of the parameters specified was missing or invalid: count");
        }
        List<Long> mine = friendIds(me);
        JSONArray items = new JSONArray();
        for (int i = offset; i < from.size() && items.length() < count; i++) {
            JSONObject user = store.byId("users", from.get(i));
            if (user == null) {
                continue;
            }
            JSONObject item = publicUser(user);
            if ("1".equals(params.get("need_mutual"))) {
                JSONArray common = new JSONArray();
                for (long id : friendIds(from.get(i))) {
                    if (mine.contains(id)) {
                        common.put(id);
                    }
                }
                item.put("mutual", new JSONObject().put("count", common.length()).put("users", common));
            }
            items.put(item);
        }
        JSONObject out = new JSONObject().put("count", from.size()).put("items", items);
        if (offset + items.length() < from.size()) {
            out.put("next_from", String.valueOf(offset + items.length()));
        }
        if ("1".equals(params.get("need_followers"))) {
            JSONObject user = store.byId("users", me);
            JSONArray ids = user != null ? user.optJSONArray("followers") : null;
            JSONArray followers = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject follower = store.byId("users", ids.getLong(i));
                if (follower != null) {
                    followers.put(publicUser(follower));
                }
            }
            out.put("followers", new JSONObject().put("count", followers.length()).put("items", followers));
        }
        return response(out);
    }

    /** Marks the requests sent to the caller viewed; 1. */
    private JSONObject friendsMarkRequestsViewed(long me) throws JSONException {
        for (JSONObject request : store.all("friend_requests_out")) {
            if (request.optLong("user_id") == me) {
                request.put("viewed", 1);
            }
        }
        return response(1);
    }

    /** Moves every request sent to the caller into the caller's "followers" list; 1. */
    private JSONObject friendsMoveRequestsToFollowers(long me) throws JSONException {
        JSONObject user = store.byId("users", me);
        if (user == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        JSONArray followers = user.optJSONArray("followers");
        if (followers == null) {
            followers = new JSONArray();
            user.put("followers", followers);
        }
        for (JSONObject request : store.all("friend_requests_out")) {
            if (request.optLong("user_id") == me) {
                store.remove("friend_requests_out", request.optLong("id"));
                followers.put(request.optLong("from_id"));
            }
        }
        return response(1);
    }

    /** The caller's counters: "friends" is the number of requests sent to them not yet viewed. */
    private JSONObject accountGetCounters(long me) throws JSONException {
        int unviewed = 0;
        for (JSONObject request : store.all("friend_requests_out")) {
            if (request.optLong("user_id") == me && request.optInt("viewed") != 1) {
                unviewed++;
            }
        }
        return response(new JSONObject().put("friends", unviewed));
    }

    /**
     * The one-time hints the server offers the caller (a name of the stand-in): the seeded "hints"
     * ({id, title, description}; with a "user_id", for that user alone).
     */
    private JSONObject accountGetHints(long me) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject hint : store.all("hints")) {
            if (!hint.has("user_id") || hint.optLong("user_id") == me) {
                items.put(hint);
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /** The request that from sent to to, or null. */
    private JSONObject incomingRequest(long from, long to) throws JSONException {
        for (JSONObject request : store.all("friend_requests_out")) {
            if (request.optLong("from_id") == from && request.optLong("user_id") == to) {
                return request;
            }
        }
        return null;
    }

    /** Puts friend in the "friends" list of user (once). */
    private void addFriend(long user, long friend) throws JSONException {
        JSONObject profile = store.byId("users", user);
        if (profile == null || friendIds(user).contains(friend)) {
            return;
        }
        JSONArray friends = profile.optJSONArray("friends");
        if (friends == null) {
            friends = new JSONArray();
            profile.put("friends", friends);
        }
        friends.put(friend);
    }

    /** Takes back the caller's friend request to user_id. */
    private JSONObject friendsDelete(Map<String, String> params, long me) throws JSONException {
        long userId = friendsUserId(params);
        if (userId <= 0) {
            return missing("user_id");
        }
        JSONObject incoming = incomingRequest(userId, me);
        if (incoming != null) {
            // Declining a request sent to the caller.
            store.remove("friend_requests_out", incoming.optLong("id"));
            return response(new JSONObject().put("success", 1).put("in_request_deleted", 1));
        }
        for (JSONObject request : store.all("friend_requests_out")) {
            if (request.optLong("from_id") == me && request.optLong("user_id") == userId) {
                store.remove("friend_requests_out", request.optLong("id"));
                return response(new JSONObject().put("success", 1).put("out_request_deleted", 1));
            }
        }
        return error(ERROR_NOT_FOUND, "Not found");
    }

    /** The caller's blacklist (their "banned" ids): {count, items: ids, profiles: users}. */
    private JSONObject accountGetBanned(Map<String, String> params, long me) throws JSONException {
        JSONObject user = store.byId("users", me);
        JSONArray banned = user != null ? user.optJSONArray("banned") : null;
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 20);
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        for (int i = offset; banned != null && i < banned.length() && items.length() < count; i++) {
            long id = banned.getLong(i);
            items.put(id);
            JSONObject profile = store.byId("users", id);
            if (profile != null) {
                profiles.put(publicUser(profile));
            }
        }
        return response(new JSONObject().put("count", banned != null ? banned.length() : 0).put("items", items).put("profiles", profiles));
    }

    /** Takes owner_id off the caller's blacklist: 1 when it was there, 0 when not. */
    private JSONObject accountUnban(Map<String, String> params, long me) throws JSONException {
        String owner = params.get("owner_id");
        if (owner == null || owner.isEmpty()) {
            return missing("owner_id");
        }
        return response(removeFromUserList(me, "banned", Long.parseLong(owner.trim())));
    }

    /** Takes id off the caller's list under key: 1 when it was there, 0 when not. */
    private int removeFromUserList(long me, String key, long id) throws JSONException {
        synchronized (store) {
            JSONObject user = store.byId("users", me);
            JSONArray list = user != null ? user.optJSONArray(key) : null;
            for (int i = 0; list != null && i < list.length(); i++) {
                if (list.getLong(i) == id) {
                    list.remove(i);
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * The friends the caller hid from their birthday stories (their "birthday_banned" ids), as
     * users: {count, items, next_from}; start_from is the offset of the page, next_from is empty
     * after the last page.
     */
    private JSONObject storiesGetBirthdayBannedFriends(Map<String, String> params, long me) throws JSONException {
        JSONObject user = store.byId("users", me);
        JSONArray banned = user != null ? user.optJSONArray("birthday_banned") : null;
        int total = banned != null ? banned.length() : 0;
        Integer offset = startFrom(params);
        if (offset == null) {
            return missing("start_from");
        }
        int count = intParam(params, "count", 20);
        JSONArray items = new JSONArray();
        int i = offset;
        for (; i < total && items.length() < count; i++) {
            JSONObject profile = store.byId("users", banned.getLong(i));
            if (profile != null) {
                items.put(publicUser(profile));
            }
        }
        return response(new JSONObject().put("count", total).put("items", items).put("next_from", i < total ? String.valueOf(i) : ""));
    }

    /** Takes user_id off the caller's "birthday_banned" list: 1 when it was there, 0 when not. */
    private JSONObject storiesUnbanBirthdayFriend(Map<String, String> params, long me) throws JSONException {
        String userId = params.get("user_id");
        long id;
        try {
            id = Long.parseLong(String.valueOf(userId).trim());
        } catch (NumberFormatException e) {
            return missing("user_id");
        }
        return response(removeFromUserList(me, "birthday_banned", id));
    }

    /**
     * The birthday-wish stories sent to the caller (seeded stories whose "birthday_wish_user_id"
     * is the caller), newest first: {count, items, next_from}; start_from is the offset of the
     * page, next_from is empty after the last page.
     */
    private JSONObject storiesGetBirthdayWishes(Map<String, String> params, long me) throws JSONException {
        List<JSONObject> wishes = new ArrayList<>();
        for (JSONObject story : store.all("stories")) {
            if (story.optLong("birthday_wish_user_id") == me && !story.optBoolean("is_deleted")) {
                wishes.add(story);
            }
        }
        wishes.sort(Comparator.comparingLong((JSONObject st) -> st.optLong("date")).reversed());
        Integer offset = startFrom(params);
        if (offset == null) {
            return missing("start_from");
        }
        int count = intParam(params, "count", 20);
        JSONArray items = new JSONArray();
        int i = offset;
        for (; i < wishes.size() && items.length() < count; i++) {
            items.put(wishes.get(i));
        }
        return response(new JSONObject().put("count", wishes.size()).put("items", items)
                .put("next_from", i < wishes.size() ? String.valueOf(i) : ""));
    }

    /**
     * The narratives (story highlights) of owner_id in their order: the seeded "narratives"
     * entries {id, owner_id, title, stories: [story objects]}, with the owner among profiles or
     * groups when extended=1.
     */
    private JSONObject narrativesGetFromOwner(Map<String, String> params) throws JSONException {
        long ownerId;
        try {
            ownerId = Long.parseLong(String.valueOf(params.get("owner_id")).trim());
        } catch (NumberFormatException e) {
            return missing("owner_id");
        }
        JSONArray items = new JSONArray();
        for (JSONObject narrative : store.all("narratives")) {
            if (narrative.optLong("owner_id") == ownerId) {
                items.put(narrative);
            }
        }
        JSONObject result = new JSONObject().put("count", items.length()).put("items", items);
        if ("1".equals(params.get("extended"))) {
            JSONObject owner = store.byId(ownerId < 0 ? "groups" : "users", Math.abs(ownerId));
            JSONArray owners = new JSONArray();
            if (owner != null) {
                owners.put(ownerId < 0 ? owner : publicUser(owner));
            }
            result.put(ownerId < 0 ? "groups" : "profiles", owners).put(ownerId < 0 ? "profiles" : "groups", new JSONArray());
        }
        return response(result);
    }

    /** Puts the caller's own narratives in the order of narrative_ids, which must name each of them once. */
    private JSONObject narrativesReorder(Map<String, String> params, long me) throws JSONException {
        if (!String.valueOf(me).equals(String.valueOf(params.get("owner_id")).trim())) {
            return error(ERROR_ACCESS, "Access denied: only the owner reorders the narratives");
        }
        synchronized (store) {
            List<JSONObject> own = new ArrayList<>();
            for (JSONObject narrative : store.all("narratives")) {
                if (narrative.optLong("owner_id") == me) {
                    own.add(narrative);
                }
            }
            String[] ids = String.valueOf(params.get("narrative_ids")).split(",");
            List<JSONObject> ordered = new ArrayList<>();
            for (String id : ids) {
                for (JSONObject narrative : own) {
                    if (String.valueOf(narrative.optLong("id")).equals(id.trim()) && !ordered.contains(narrative)) {
                        ordered.add(narrative);
                    }
                }
            }
            if (ordered.size() != own.size() || ids.length != own.size()) {
                return missing("narrative_ids");
            }
            store.replaceIf("narratives", narrative -> narrative.optLong("owner_id") == me, ordered);
        }
        return response(1);
    }

    /** Creates a narrative of the caller named title, or renames their narrative_id; answers the narrative. */
    private JSONObject narrativesSave(Map<String, String> params, long me, boolean create) throws JSONException {
        String title = params.get("title");
        if (title == null || title.trim().isEmpty()) {
            return missing("title");
        }
        if (!String.valueOf(me).equals(String.valueOf(params.get("owner_id")).trim())) {
            return error(ERROR_ACCESS, "Access denied: only the owner changes the narratives");
        }
        synchronized (store) {
            if (create) {
                JSONObject narrative = new JSONObject().put("owner_id", me).put("title", title.trim()).put("stories", new JSONArray());
                store.add("narratives", narrative);
                return response(narrative);
            }
            JSONObject narrative = store.byId("narratives", intParam(params, "narrative_id", 0));
            if (narrative == null || narrative.optLong("owner_id") != me) {
                return error(ERROR_NOT_FOUND, "Narrative not found");
            }
            narrative.put("title", title.trim());
            return response(narrative);
        }
    }

    /** The ids in a seeded user's "friends" list. */
    private List<Long> friendIds(long userId) throws JSONException {
        List<Long> ids = new ArrayList<>();
        JSONObject user = store.byId("users", userId);
        JSONArray friends = user != null ? user.optJSONArray("friends") : null;
        for (int i = 0; friends != null && i < friends.length(); i++) {
            ids.add(friends.getLong(i));
        }
        return ids;
    }

    /** A page (offset, count) of the given users: {count, items: [user, ...]}. */
    private JSONObject usersPage(List<Long> ids, Map<String, String> params) throws JSONException {
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 5000);
        JSONArray items = new JSONArray();
        for (int i = offset; i < ids.size() && items.length() < count; i++) {
            JSONObject user = store.byId("users", ids.get(i));
            if (user != null) {
                items.put(publicUser(user));
            }
        }
        return response(new JSONObject().put("count", ids.size()).put("items", items));
    }

    /**
     * A page of the community group_id's list key ("chats": {chat_id, title, members_count,
     * is_member} each; "events": group ids, answered as those groups): count entries from the
     * next_from cursor (the offset), with the cursor of the next page while more follow.
     */
    private JSONObject groupsPage(Map<String, String> params, String key) throws JSONException {
        String given = params.get("group_id");
        if (given == null || given.isEmpty()) {
            return missing("group_id");
        }
        JSONObject group;
        int offset;
        try {
            group = store.byId("groups", Math.abs(Long.parseLong(given.trim())));
            String next = params.get("next_from");
            offset = next == null || next.isEmpty() ? 0 : Integer.parseInt(next.trim());
        } catch (NumberFormatException e) {
            return missing("group_id");
        }
        if (group == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        int count = intParam(params, "count", 20);
        JSONArray list = group.optJSONArray(key);
        int total = list == null ? 0 : list.length();
        JSONArray items = new JSONArray();
        for (int i = offset; i < total && items.length() < count; i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry == null) {
                entry = store.byId("groups", list.getLong(i));
            }
            if (entry != null) {
                items.put(entry);
            }
        }
        JSONObject out = new JSONObject().put("count", total).put("items", items);
        return withNextFrom(out, offset, count, total);
    }

    /**
     * The seeded "textlives" of owner_id, in their order, a page of count from the offset that the
     * previous page's next_from gave (start_from); the answer holds the text posts' authors
     * ("profiles" from "users", "groups" from "groups").
     */
    private JSONObject textlivesGetList(Map<String, String> params) throws JSONException {
        String given = params.get("owner_id");
        long owner;
        int offset;
        try {
            owner = Long.parseLong(given == null ? "" : given.trim());
            String start = params.get("start_from");
            offset = start == null || start.isEmpty() ? 0 : Integer.parseInt(start.trim());
        } catch (NumberFormatException e) {
            return missing("owner_id");
        }
        int count = intParam(params, "count", 20);
        List<JSONObject> lives = where("textlives", "owner_id", owner);
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        List<Long> authors = new ArrayList<>();
        for (int i = offset; i < lives.size() && items.length() < count; i++) {
            JSONObject live = lives.get(i);
            items.put(live);
            long author = live.optLong("textpost_author_id");
            if (author != 0 && !authors.contains(author)) {
                authors.add(author);
                putAuthor(author, profiles, groups);
            }
        }
        JSONObject out = new JSONObject().put("count", lives.size()).put("items", items)
                .put("profiles", profiles).put("groups", groups);
        return withNextFrom(out, offset, count, lives.size());
    }

    /** A community's addresses (its "addresses" list in the seed), count at most (100 by default). */
    private JSONObject groupsGetAddresses(Map<String, String> params) throws JSONException {
        String given = params.get("group_id");
        if (given == null || given.isEmpty()) {
            return missing("group_id");
        }
        JSONObject group;
        try {
            group = store.byId("groups", Math.abs(Long.parseLong(given.trim())));
        } catch (NumberFormatException e) {
            return missing("group_id");
        }
        if (group == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        int count = intParam(params, "count", 100);
        JSONArray addresses = group.optJSONArray("addresses");
        int total = addresses == null ? 0 : addresses.length();
        JSONArray items = new JSONArray();
        for (int i = 0; i < total && items.length() < count; i++) {
            items.put(addresses.getJSONObject(i));
        }
        return response(new JSONObject().put("count", total).put("items", items));
    }

    /**
     * The caller's friends who are dons of the community owner_id (negative): a page of the users
     * that are both in the caller's "friends" and in the group's "donors" list.
     */
    private JSONObject donutGetFriends(Map<String, String> params, long me) throws JSONException {
        String owner = params.get("owner_id");
        if (owner == null || owner.isEmpty()) {
            return missing("owner_id");
        }
        JSONObject group;
        try {
            group = store.byId("groups", Math.abs(Long.parseLong(owner.trim())));
        } catch (NumberFormatException e) {
            return missing("owner_id");
        }
        if (group == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        List<Long> donors = new ArrayList<>();
        JSONArray list = group.optJSONArray("donors");
        for (int i = 0; list != null && i < list.length(); i++) {
            donors.add(list.getLong(i));
        }
        List<Long> friends = friendIds(me);
        friends.retainAll(donors);
        return usersPage(friends, params);
    }

    /** The friends of user_id (the caller by default), from the users' "friends" lists. */
    private JSONObject friendsGet(Map<String, String> params, long me) throws JSONException {
        String given = params.get("user_id");
        long userId = given == null || given.isEmpty() ? me : Long.parseLong(given.trim());
        if (store.byId("users", userId) == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        return usersPage(friendIds(userId), params);
    }

    /** The friends that the caller (or source_uid) and target_uid have in common. */
    private JSONObject friendsGetMutual(Map<String, String> params, long me) throws JSONException {
        String target = params.get("target_uid");
        if (target == null || target.isEmpty()) {
            return missing("target_uid");
        }
        String source = params.get("source_uid");
        List<Long> mutual = friendIds(source == null || source.isEmpty() ? me : Long.parseLong(source.trim()));
        mutual.retainAll(friendIds(Long.parseLong(target.trim())));
        return usersPage(mutual, params);
    }

    /** superApp.updateWidgetSettings: turns the home widget uid on or off (is_enabled); one that can't be removed stays on. */
    private JSONObject superAppUpdateWidgetSettings(Map<String, String> params) throws JSONException {
        String uid = params.get("uid");
        String enabled = params.get("is_enabled");
        if (uid == null || uid.isEmpty()) {
            return missing("uid");
        }
        if (enabled == null || enabled.isEmpty()) {
            return missing("is_enabled");
        }
        for (JSONObject widget : store.all("widgets")) {
            if (uid.equals(widget.optString("uid"))) {
                JSONObject settings = widget.optJSONObject("settings");
                if (settings == null) {
                    settings = new JSONObject();
                    widget.put("settings", settings);
                }
                boolean on = "1".equals(enabled);
                if (!on && settings.optBoolean("is_unremovable")) {
                    return error(ERROR_ACCESS, "Access denied: the widget can't be removed");
                }
                settings.put("is_enabled", on);
                return response(1);
            }
        }
        return error(ERROR_NOT_FOUND, "Widget not found");
    }

    /** apps.get: the seeded apps of app_id (or the comma-separated app_ids); unknown ids are skipped. */
    private JSONObject appsGet(Map<String, String> params) throws JSONException {
        String ids = params.getOrDefault("app_ids", params.get("app_id"));
        if (ids == null || ids.trim().isEmpty()) {
            return missing("app_id");
        }
        JSONArray items = new JSONArray();
        for (String id : ids.split(",")) {
            try {
                JSONObject app = store.byId("apps", Long.parseLong(id.trim()));
                if (app != null) {
                    items.put(app);
                }
            } catch (NumberFormatException e) {
                return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: app_id is not a number");
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /** The services menu's entries ("menu_items": key, optional link, "more" for those behind "more"), in order. */
    private JSONObject accountGetMenu() throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray more = new JSONArray();
        for (JSONObject entry : store.all("menu_items")) {
            JSONObject item = new JSONObject().put("key", entry.getString("key"));
            if (entry.has("link")) {
                item.put("link", entry.getString("link"));
            }
            (entry.optBoolean("more") ? more : items).put(item);
        }
        return response(new JSONObject().put("items", items).put("more_items", more));
    }

    /** The apps of the services menu: all of them ("apps"), or those marked "is_favorite" ("favorites"). */
    private JSONObject appsGetMenu(Map<String, String> params) throws JSONException {
        String filter = params.getOrDefault("filter", "apps");
        if (!filter.equals("apps") && !filter.equals("favorites")) {
            return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: filter is invalid");
        }
        JSONArray items = new JSONArray();
        for (JSONObject app : store.all("apps")) {
            if (filter.equals("apps") || app.optBoolean("is_favorite")) {
                items.put(app);
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /** A tap on a services menu entry, kept in "menu_clicks". */
    private JSONObject statsTrackMenuItem(Map<String, String> params, long me) throws JSONException {
        String item = params.get("item");
        if (item == null || item.isEmpty()) {
            return missing("item");
        }
        store.add("menu_clicks", new JSONObject().put("item", item).put("user_id", me));
        return response(1);
    }

    /**
     * The caller's friends by the app app_id: type "request" gives those who have it (a user's
     * "apps" list), "invite" those who don't.
     */
    private JSONObject appsFriendsList(Map<String, String> params, long me) throws JSONException {
        String app = params.get("app_id");
        if (app == null || app.isEmpty()) {
            return missing("app_id");
        }
        boolean request = !"invite".equals(params.get("type"));
        List<Long> out = new ArrayList<>();
        for (long id : friendIds(me)) {
            JSONObject user = store.byId("users", id);
            JSONArray apps = user != null ? user.optJSONArray("apps") : null;
            boolean has = false;
            for (int i = 0; apps != null && i < apps.length(); i++) {
                has |= app.equals(apps.get(i).toString());
            }
            if (has == request) {
                out.add(id);
            }
        }
        return usersPage(out, params);
    }

    private static long friendsUserId(Map<String, String> params) {
        try {
            return Long.parseLong(params.getOrDefault("user_id", "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The invite link of the community group_id: the "invite_link" object of its seed. */
    private JSONObject groupsGetInviteLink(Map<String, String> params) throws JSONException {
        String id = params.get("group_id");
        if (id == null || id.isEmpty()) {
            return missing("group_id");
        }
        JSONObject group;
        try {
            group = store.byId("groups", Long.parseLong(id));
        } catch (NumberFormatException e) {
            return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: group_id is not a number");
        }
        if (group == null || group.optJSONObject("invite_link") == null) {
            return error(ERROR_NOT_FOUND, "Not found: the community has no invite link");
        }
        return response(group.getJSONObject("invite_link"));
    }

    /**
     * The seeded poll (owner_id, poll_id) as the viewer sees it: each answer's votes and rate, the
     * total, and the viewer's own answer_ids. A poll's "voted" list holds {user_id, answer_ids}.
     */
    private JSONObject pollsGetById(Map<String, String> params, long me) throws JSONException {
        JSONObject poll = findPoll(params);
        if (poll == null) {
            return error(ERROR_NOT_FOUND, "Not found: no such poll");
        }
        JSONArray voted = poll.optJSONArray("voted");
        Map<Long, Integer> votes = new LinkedHashMap<>();
        JSONArray mine = new JSONArray();
        int total = 0;
        for (int i = 0; voted != null && i < voted.length(); i++) {
            JSONObject vote = voted.getJSONObject(i);
            JSONArray ids = vote.getJSONArray("answer_ids");
            total++;
            for (int j = 0; j < ids.length(); j++) {
                votes.merge(ids.getLong(j), 1, Integer::sum);
                if (vote.getLong("user_id") == me) {
                    mine.put(ids.getLong(j));
                }
            }
        }
        JSONArray answers = new JSONArray();
        JSONArray seeded = poll.optJSONArray("answers");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            JSONObject a = seeded.getJSONObject(i);
            int count = votes.getOrDefault(a.getLong("id"), 0);
            answers.put(new JSONObject().put("id", a.getLong("id")).put("text", a.optString("text"))
                    .put("votes", count).put("rate", total == 0 ? 0 : count * 100.0 / total));
        }
        return response(new JSONObject().put("id", poll.getLong("id")).put("owner_id", poll.getLong("owner_id"))
                .put("question", poll.optString("question")).put("multiple", poll.optBoolean("multiple"))
                .put("can_vote", mine.length() == 0).put("votes", total).put("answers", answers).put("answer_ids", mine));
    }

    /** Votes for answer_ids (one answer unless the poll is multiple); a second vote is refused. */
    private JSONObject pollsAddVote(Map<String, String> params, long me) throws JSONException {
        JSONObject poll = findPoll(params);
        if (poll == null) {
            return error(ERROR_NOT_FOUND, "Not found: no such poll");
        }
        String answerIds = params.get("answer_ids");
        if (answerIds == null || answerIds.isEmpty()) {
            return missing("answer_ids");
        }
        JSONArray voted = poll.optJSONArray("voted");
        for (int i = 0; voted != null && i < voted.length(); i++) {
            if (voted.getJSONObject(i).getLong("user_id") == me) {
                return error(250, "Access to poll denied: already voted");
            }
        }
        List<Long> known = new ArrayList<>();
        JSONArray seeded = poll.optJSONArray("answers");
        for (int i = 0; seeded != null && i < seeded.length(); i++) {
            known.add(seeded.getJSONObject(i).getLong("id"));
        }
        JSONArray ids = new JSONArray();
        for (String id : answerIds.split(",")) {
            long answer;
            try {
                answer = Long.parseLong(id.trim());
            } catch (NumberFormatException e) {
                return missing("answer_ids");
            }
            if (!known.contains(answer)) {
                return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: no answer " + answer);
            }
            ids.put(answer);
        }
        if (ids.length() > 1 && !poll.optBoolean("multiple")) {
            return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: the poll takes one answer");
        }
        if (voted == null) {
            voted = new JSONArray();
            poll.put("voted", voted);
        }
        voted.put(new JSONObject().put("user_id", me).put("answer_ids", ids));
        return response(1);
    }

    private JSONObject findPoll(Map<String, String> params) throws JSONException {
        String owner = params.get("owner_id");
        String id = params.get("poll_id");
        for (JSONObject poll : store.all("polls")) {
            if (String.valueOf(poll.optLong("id")).equals(id) && String.valueOf(poll.optLong("owner_id")).equals(owner)) {
                return poll;
            }
        }
        return null;
    }

    /** The address the server listens on; the upload servers it hands out point back at it. */
    String baseUrl = "";

    /**
     * The viewer's stories feed, or one owner's (owner_id): the seeded "stories" {id, owner_id,
     * type, date, ...} grouped by owner, newest owner first, without the ones the viewer hid;
     * "seen" is 1 for those the viewer has seen ("seen_by"). The owners come in profiles/groups.
     */
    private JSONObject storiesGet(Map<String, String> params, long me) throws JSONException {
        String ownerParam = params.get("owner_id");
        Long owner = null;
        if (ownerParam != null && !ownerParam.isEmpty()) {
            try {
                owner = Long.parseLong(ownerParam);
            } catch (NumberFormatException e) {
                return missing("owner_id");
            }
        }
        Map<Long, JSONArray> byOwner = new LinkedHashMap<>();
        List<JSONObject> all = store.all("stories");
        all.sort(Comparator.comparingLong((JSONObject st) -> st.optLong("date")).reversed());
        for (JSONObject story : all) {
            long ownerId = story.optLong("owner_id");
            JSONArray hidden = story.optJSONArray("hidden_by");
            if ((owner != null && ownerId != owner) || contains(hidden, me) || story.optBoolean("is_deleted")) {
                continue;
            }
            JSONObject copy = new JSONObject(story.toString());
            copy.remove("seen_by");
            copy.remove("hidden_by");
            copy.put("seen", contains(story.optJSONArray("seen_by"), me) ? 1 : 0);
            byOwner.computeIfAbsent(ownerId, k -> new JSONArray()).put(copy);
        }
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        for (Map.Entry<Long, JSONArray> e : byOwner.entrySet()) {
            JSONArray stories = e.getValue();
            JSONArray ordered = new JSONArray();
            for (int i = stories.length() - 1; i >= 0; i--) {
                ordered.put(stories.get(i));
            }
            items.put(ordered);
            putAuthor(e.getKey(), profiles, groups);
        }
        return response(new JSONObject().put("count", items.length()).put("items", items)
                .put("profiles", profiles).put("groups", groups));
    }

    private JSONObject findStory(Map<String, String> params) throws JSONException {
        try {
            long ownerId = Long.parseLong(String.valueOf(params.get("owner_id")));
            long storyId = Long.parseLong(String.valueOf(params.get("story_id")));
            for (JSONObject story : store.all("stories")) {
                if (story.optLong("owner_id") == ownerId && story.optLong("id") == storyId) {
                    return story;
                }
            }
            return null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Marks the story seen by the viewer; with all=1 also the owner's earlier stories. Answers 1. */
    private JSONObject storiesMarkSeen(Map<String, String> params, long me) throws JSONException {
        JSONObject story = findStory(params);
        if (story == null) {
            return error(ERROR_NOT_FOUND, "Not found: no such story");
        }
        synchronized (store) {
            for (JSONObject other : store.all("stories")) {
                boolean same = other == story || ("1".equals(params.get("all"))
                        && other.optLong("owner_id") == story.optLong("owner_id") && other.optLong("date") <= story.optLong("date"));
                if (same && !contains(other.optJSONArray("seen_by"), me)) {
                    other.append("seen_by", me);
                }
            }
        }
        return response(1);
    }

    /** The story leaves the viewer's feed. Answers 1. */
    private JSONObject storiesHide(Map<String, String> params, long me) throws JSONException {
        JSONObject story = findStory(params);
        if (story == null) {
            return error(ERROR_NOT_FOUND, "Not found: no such story");
        }
        synchronized (store) {
            story.append("hidden_by", me);
        }
        return response(1);
    }

    /**
     * An upload address on this server for one story file; it carries where the story goes
     * (group_id, add_to_news, reply_to_story, user_ids) to stories.save.
     */
    private JSONObject storiesGetUploadServer(Map<String, String> params, long me, boolean video) throws JSONException {
        JSONObject upload = new JSONObject().put("user_id", me).put("type", video ? "video" : "photo")
                .put("group_id", params.getOrDefault("group_id", "0"))
                .put("add_to_news", params.getOrDefault("add_to_news", "1"))
                .put("reply_to_story", params.getOrDefault("reply_to_story", ""))
                .put("user_ids", params.getOrDefault("user_ids", ""));
        long id = store.add("story_uploads", upload);
        return response(new JSONObject().put("upload_url", baseUrl + "/upload/story/" + id));
    }

    /**
     * An upload address for one document of the viewer (or of the community group_id); docs.save
     * makes the document once the file came.
     */
    private JSONObject docsGetUploadServer(Map<String, String> params, long me) throws JSONException {
        int group = intParam(params, "group_id", 0);
        long id = store.add("doc_uploads", new JSONObject().put("owner_id", group > 0 ? -group : me));
        return response(new JSONObject().put("upload_url", baseUrl + "/upload/doc/" + id));
    }

    /** The file (named name) of a document upload address came (path /upload/doc/<id>): kept, answers its "file". */
    private JSONObject docUpload(String path, int size, String name, byte[] file) throws JSONException {
        JSONObject upload = received("doc_uploads", path, size);
        if (upload == null) {
            return new JSONObject().put("error", "bad upload");
        }
        synchronized (store) {
            upload.put("name", name).put("file", java.util.Base64.getEncoder().encodeToString(file));
        }
        return new JSONObject().put("file", String.valueOf(upload.getLong("id")));
    }

    /**
     * A page of an owner's documents (owner_id, else the user's), newest first: offset, count
     * (50), type (0 or none: every type); answers {count, items} with the count of that type.
     */
    private JSONObject docsGet(Map<String, String> params, long me) throws JSONException {
        String ownerParam = params.get("owner_id");
        long owner = ownerParam == null || ownerParam.isEmpty() ? me : Long.parseLong(ownerParam);
        int type = intParam(params, "type", 0);
        List<JSONObject> owned = new java.util.ArrayList<>();
        for (JSONObject doc : store.all("docs")) {
            if (doc.optLong("owner_id") == owner && (type == 0 || doc.optInt("type", 8) == type)) {
                owned.add(0, doc);
            }
        }
        return page(owned, params, 50);
    }

    /**
     * Documents whose title holds the query (q, at most 512 letters), newest first: search_own=1
     * keeps the owner's own (owner_id, else the user's), else every owner's; offset, count (50).
     * Answers {count, items}.
     */
    private JSONObject docsSearch(Map<String, String> params, long me) throws JSONException {
        String q = params.get("q");
        if (q == null || q.trim().isEmpty()) {
            return missing("q");
        }
        if (q.length() > 512) {
            return error(100, "One of the parameters specified was missing or invalid: q should be not more 512 letters length");
        }
        String ownerParam = params.get("owner_id");
        long owner = ownerParam == null || ownerParam.isEmpty() ? me : Long.parseLong(ownerParam);
        boolean own = intParam(params, "search_own", 0) == 1;
        String needle = q.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> found = new java.util.ArrayList<>();
        for (JSONObject doc : store.all("docs")) {
            if ((!own || doc.optLong("owner_id") == owner) && doc.optString("title").toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(0, doc);
            }
        }
        return page(found, params, 50);
    }

    /** Deletes a document (owner_id, doc_id); only the owner may. Answers 1. */
    private JSONObject docsDelete(Map<String, String> params, long me) throws JSONException {
        String ownerParam = params.get("owner_id");
        long owner = ownerParam == null || ownerParam.isEmpty() ? me : Long.parseLong(ownerParam);
        long id = intParam(params, "doc_id", 0);
        JSONObject doc = store.byId("docs", id);
        if (doc == null || doc.optLong("owner_id") != owner) {
            return error(1150, "Invalid document id");
        }
        if (owner != me) {
            return error(15, "Access denied");
        }
        store.remove("docs", id);
        return response(1);
    }

    /**
     * Makes the document of a finished upload (file, optional title, else the file's name); its extension comes from
     * the file's name and its type (1 text ... 7 e-book, 8 other) from the extension; its url serves the file. Answers {type, doc}.
     */
    private JSONObject docsSave(Map<String, String> params, long me) throws JSONException {
        String file = params.get("file");
        if (file == null || file.isEmpty()) {
            return missing("file");
        }
        JSONObject upload;
        try {
            upload = store.byId("doc_uploads", Long.parseLong(file));
        } catch (NumberFormatException e) {
            upload = null;
        }
        if (upload == null || !upload.has("size")) {
            return missing("file");
        }
        String title = firstOf(params, "title");
        String name = upload.optString("name");
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        int type = 8;
        String[] types = {"txt doc docx pdf rtf odt xls xlsx ppt pptx", "zip rar 7z tar gz", "gif", "jpg jpeg png bmp webp",
                "mp3 ogg wav m4a flac", "mp4 avi mkv mov webm 3gp", "epub fb2 djvu mobi"};
        for (int i = 0; i < types.length; i++) {
            if (!ext.isEmpty() && (" " + types[i] + " ").contains(" " + ext + " ")) {
                type = i + 1;
            }
        }
        JSONObject doc = new JSONObject().put("owner_id", upload.getLong("owner_id"))
                .put("title", title != null ? title : name.isEmpty() ? "document" : name).put("size", upload.getLong("size"))
                .put("ext", ext).put("type", type).put("date", System.currentTimeMillis() / 1000).put("file", upload.optString("file"));
        long id = store.add("docs", doc);
        doc.put("id", id).put("url", baseUrl + "/files/doc" + id);
        return response(new JSONObject().put("type", "doc").put("doc", doc));
    }

    /** The upload of table whose id ends path, now holding the size of its file; null when none or empty. */
    private JSONObject received(String table, String path, int size) throws JSONException {
        JSONObject upload;
        try {
            upload = store.byId(table, Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
        if (upload == null || size <= 0) {
            return null;
        }
        synchronized (store) {
            upload.put("size", size);
        }
        return upload;
    }

    /** The file (named name, content file) of an upload address came (path /upload/story/<id>): answers its upload_result. */
    JSONObject upload(String path, int size, String name, byte[] file) throws JSONException {
        if (path.startsWith("/upload/server_effects/")) {
            return serverEffectsUpload(path, size);
        }
        if (path.startsWith("/upload/doc/")) {
            return docUpload(path, size, name, file);
        }
        if (path.startsWith("/upload/video/")) {
            return videoUpload(path, size);
        }
        if (path.startsWith("/upload/market_album/")) {
            return marketAlbumPhotoUpload(path, size);
        }
        boolean album = path.startsWith("/upload/album/");
        if (album || path.startsWith("/upload/owner_photo/")) {
            JSONObject photo = received(album ? "album_uploads" : "owner_photo_uploads", path, size);
            if (photo != null) {
                synchronized (store) {
                    // The picture is kept for the address that photos.saveOwnerPhoto or photos.save gives (path /photo/owner/<id> or /photo/album/<id>).
                    photo.put("file", java.util.Base64.getEncoder().encodeToString(file));
                }
            }
            return photo == null ? new JSONObject().put("error", "bad upload")
                    : new JSONObject().put("server", 1).put(album ? "photos_list" : "photo", String.valueOf(photo.getLong("id"))).put("hash", (album ? "a" : "o") + photo.getLong("id"));
        }
        if (path.startsWith("/upload/cover/")) {
            JSONObject cover = received("cover_uploads", path, size);
            return cover == null ? new JSONObject().put("error", "bad upload")
                    : new JSONObject().put("photo", String.valueOf(cover.getLong("id"))).put("hash", "c" + cover.getLong("id"));
        }
        JSONObject upload = received("story_uploads", path, size);
        if (upload == null) {
            return new JSONObject().put("error", "bad upload");
        }
        return new JSONObject().put("upload_result", String.valueOf(upload.getLong("id")));
    }

    /**
     * Makes the stories of finished uploads (upload_results, comma-separated); each goes to the upload's user_ids (users
     * or chats' peer ids) as a message with the story attached. Answers the stories.
     */
    private JSONObject storiesSave(Map<String, String> params, long me) throws JSONException {
        String results = params.get("upload_results");
        if (results == null || results.isEmpty()) {
            return missing("upload_results");
        }
        JSONArray items = new JSONArray();
        for (String result : results.split(",")) {
            JSONObject upload;
            try {
                upload = store.byId("story_uploads", Long.parseLong(result.trim()));
            } catch (NumberFormatException e) {
                upload = null;
            }
            if (upload == null || upload.optLong("user_id") != me || !upload.has("size")) {
                return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: upload_results is invalid");
            }
            long group = upload.optLong("group_id");
            JSONObject story = new JSONObject().put("owner_id", group != 0 ? -group : me)
                    .put("type", upload.getString("type")).put("date", System.currentTimeMillis() / 1000)
                    .put("can_see", 1).put("can_reply", 1);
            String reply = upload.optString("reply_to_story");
            if (!reply.isEmpty()) {
                String[] parts = reply.split("_");
                story.put("parent_story_owner_id", Long.parseLong(parts[0])).put("parent_story_id", Long.parseLong(parts[1]));
            }
            long id = store.add("stories", story);
            story.put("id", id);
            items.put(new JSONObject(story.toString()).put("seen", 1));
            for (String peer : upload.optString("user_ids").split(",")) {
                if (!peer.isEmpty()) {
                    store.add("messages", new JSONObject().put("from_id", me).put("peer_id", Long.parseLong(peer.trim())).put("text", "")
                            .put("date", story.getLong("date")).put("attachments", new JSONArray().put(new JSONObject().put("type", "story").put("story", new JSONObject(story.toString())))));
                }
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /**
     * The app's statistics events (events: a JSON array of objects, each with its name in "e") are
     * kept in "stat_events" with the sender's id, where a run reads them. Answers 1.
     */
    private JSONObject statsTrackEvents(Map<String, String> params, Long me) throws JSONException {
        JSONArray events;
        try {
            events = new JSONArray(String.valueOf(params.get("events")));
        } catch (JSONException e) {
            return missing("events");
        }
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event == null || !event.has("e")) {
                return missing("events");
            }
            JSONObject kept = new JSONObject(event.toString());
            kept.remove("id");
            kept.put("user_id", me == null ? 0 : me);
            store.add("stat_events", kept);
        }
        return response(1);
    }

    /**
     * The photo albums of owner_id (the viewer's own when none is given): the seeded
     * "photo_albums" entries {id, owner_id, title, size} of that owner, as {count, items}.
     */
    private JSONObject photosGetAlbums(Map<String, String> params, long me) throws JSONException {
        Long owner = ownerOrMe(params, me);
        if (owner == null) {
            return missing("owner_id");
        }
        JSONArray items = new JSONArray();
        for (JSONObject album : store.all("photo_albums")) {
            if (album.optLong("owner_id") == owner) {
                items.put(album);
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /**
     * The top clips (the seeded "clips" videos), newest first, less exclude_ids (video ids), or
     * with owner_id those of that owner (shortVideo.getOwnerVideos), or with liked those the viewer
     * likes (likes.user_likes 1, shortVideo.getLikedClips):
     * count of them (10 by default) from start_from (an offset); next_from is given while more remain.
     */
    private JSONObject shortVideoTopVideos(Map<String, String> params) throws JSONException {
        return shortVideoTopVideos(params, false);
    }

    private JSONObject shortVideoTopVideos(Map<String, String> params, boolean liked) throws JSONException {
        int offset = intParam(params, "start_from", 0);
        int count = intParam(params, "count", 10);
        if (offset < 0 || count <= 0) {
            return missing(offset < 0 ? "start_from" : "count");
        }
        List<String> excluded = new ArrayList<>();
        String exclude = params.get("exclude_ids");
        if (exclude != null && !exclude.isEmpty()) {
            for (String id : exclude.split(",")) {
                excluded.add(id.trim());
            }
        }
        String owner = params.get("owner_id");
        List<JSONObject> clips = new ArrayList<>();
        for (JSONObject clip : store.has("clips") ? store.all("clips") : new ArrayList<JSONObject>()) {
            boolean likes = clip.optJSONObject("likes") != null && clip.getJSONObject("likes").optInt("user_likes") == 1;
            if (!excluded.contains(String.valueOf(clip.optLong("id"))) && (owner == null || owner.equals(String.valueOf(clip.optLong("owner_id"))))
                    && (!liked || likes)) {
                clips.add(clip);
            }
        }
        clips.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("date")).reversed());
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(clips.size(), offset + count); i++) {
            items.put(clips.get(i));
        }
        JSONObject answer = new JSONObject().put("count", clips.size()).put("items", items);
        return withNextFrom(answer, offset, count, clips.size());
    }

    /**
     * The photos the viewer is tagged in and has not confirmed: the seeded "photo_tags" entries
     * {id, user_id, placer_id, date, photo: {id, owner_id, ...}} of the viewer, each as its photo
     * with placer_id, tag_id and tag_created, plus the placers' profiles when extended=1.
     */
    private JSONObject photosGetNewTags(Map<String, String> params, long me) throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        for (JSONObject tag : store.all("photo_tags")) {
            if (tag.optLong("user_id") != me || tag.optBoolean("confirmed")) {
                continue;
            }
            JSONObject photo = new JSONObject(tag.optJSONObject("photo") == null ? "{}" : tag.getJSONObject("photo").toString());
            photo.put("placer_id", tag.optLong("placer_id")).put("tag_id", tag.optLong("id")).put("tag_created", tag.optLong("date"));
            items.put(photo);
            JSONObject placer = store.byId("users", tag.optLong("placer_id"));
            if (placer != null && "1".equals(params.get("extended"))) {
                profiles.put(placer);
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items).put("profiles", profiles));
    }

    /** Confirms (confirmTag) or removes (removeTag) the tag tag_id of the photo photo_id; answers 1. */
    private JSONObject photosTag(Map<String, String> params, boolean confirm) throws JSONException {
        long tagId;
        long photoId;
        try {
            tagId = Long.parseLong(String.valueOf(params.get("tag_id")));
            photoId = Long.parseLong(String.valueOf(params.get("photo_id")));
        } catch (NumberFormatException e) {
            return missing("tag_id");
        }
        JSONObject tag = store.byId("photo_tags", tagId);
        if (tag == null || tag.optJSONObject("photo") == null || tag.getJSONObject("photo").optLong("id") != photoId) {
            return error(ERROR_NOT_FOUND, "Tag not found");
        }
        if (confirm) {
            tag.put("confirmed", true);
        } else {
            store.remove("photo_tags", tagId);
        }
        return response(1);
    }

    /**
     * The live streams of owner_id (the seeded "lives" videos, each with its status "active" or
     * "ended"), newest first, of the status asked for: count of them (10 by default) from
     * start_from (an offset); next_from is given while more remain.
     */
    private JSONObject videoLiveVideos(Map<String, String> params) throws JSONException {
        String owner = params.get("owner_id");
        if (owner == null || owner.isEmpty()) {
            return missing("owner_id");
        }
        String status = params.getOrDefault("status", "active");
        int offset = intParam(params, "start_from", 0);
        int count = intParam(params, "count", 10);
        List<JSONObject> lives = new ArrayList<>();
        for (JSONObject live : store.has("lives") ? store.all("lives") : new ArrayList<JSONObject>()) {
            if (owner.equals(String.valueOf(live.optLong("owner_id"))) && status.equals(live.optString("status", "active"))) {
                lives.add(live);
            }
        }
        lives.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("date")).reversed());
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(lives.size(), offset + count); i++) {
            items.put(lives.get(i));
        }
        JSONObject answer = new JSONObject().put("count", lives.size()).put("items", items);
        return withNextFrom(answer, offset, count, lives.size());
    }

    /** The communities the viewer manages: the seeded "groups" whose admin_ids hold the viewer, as {count, items}. */
    private JSONObject groupsGetAdmin(long me) throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject group : store.all("groups")) {
            JSONArray admins = group.optJSONArray("admin_ids");
            for (int i = 0; admins != null && i < admins.length(); i++) {
                if (admins.optLong(i) == me) {
                    items.put(group);
                    break;
                }
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /**
     * Saves the link to the caller's bookmarks as fave.addLink does ("fave_items" {user_id, type
     * "link", link: {url, title}, tags, ref, added_date}) and answers the bookmark {type: "link", seen,
     * added_date, tags, link: {url, title}}; the title comes from a seeded "link_previews" entry of
     * that url. A link already saved is not saved twice. No link or one that is no http(s) address
     * is a parameter error.
     */
    private JSONObject addFaveLink(Map<String, String> params, long me) throws JSONException {
        String link = params.get("link");
        if (link == null || link.isEmpty()) {
            return missing("link");
        }
        if (!link.startsWith("http://") && !link.startsWith("https://")) {
            return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: link is not a web address");
        }
        JSONObject snippet = new JSONObject().put("url", link);
        for (JSONObject preview : store.has("link_previews") ? store.all("link_previews") : new ArrayList<JSONObject>()) {
            if (link.equals(preview.optString("url"))) {
                snippet.put("title", preview.optString("title"));
            }
        }
        JSONObject saved = null;
        for (JSONObject fave : store.all("fave_items")) {
            if (fave.optLong("user_id") == me && fave.has("link") && link.equals(fave.getJSONObject("link").optString("url"))) {
                saved = fave;
            }
        }
        if (saved == null) {
            saved = new JSONObject().put("user_id", me).put("type", "link").put("link", snippet).put("tags", new JSONArray())
                    .put("ref", params.get("ref")).put("added_date", System.currentTimeMillis() / 1000);
            store.add("fave_items", saved);
        }
        return response(new JSONObject().put("type", "link").put("seen", true)
                .put("added_date", saved.optLong("added_date")).put("tags", new JSONArray()).put("link", snippet));
    }

    /** The seeded "videos" entry of owner_id and video_id (or item_id), or null. */
    private JSONObject videoOf(Map<String, String> params) throws JSONException {
        String owner = params.get("owner_id");
        String id = params.containsKey("video_id") ? params.get("video_id") : params.get("item_id");
        for (JSONObject video : store.all("videos")) {
            if (String.valueOf(video.optLong("owner_id")).equals(owner) && String.valueOf(video.optLong("id")).equals(id)) {
                return video;
            }
        }
        return null;
    }

    /** The "video_library" entry {user_id, owner_id, video_id} saying the target holds the video, or null. */
    private JSONObject libraryEntry(long target, JSONObject video) throws JSONException {
        for (JSONObject entry : store.all("video_library")) {
            if (entry.optLong("user_id") == target && entry.optLong("owner_id") == video.optLong("owner_id")
                    && entry.optLong("video_id") == video.optLong("id")) {
                return entry;
            }
        }
        return null;
    }

    /** video.add: the video (owner_id, video_id) joins the viewer's videos (target_id, the viewer by default); answers 1. */
    private JSONObject videoAdd(Map<String, String> params, long me) throws JSONException {
        JSONObject video = videoOf(params);
        if (video == null) {
            return error(ERROR_NOT_FOUND, "Video not found");
        }
        long target = params.containsKey("target_id") ? Long.parseLong(params.get("target_id")) : me;
        if (target != me) {
            return error(ERROR_ACCESS, "Access denied");
        }
        if (libraryEntry(target, video) == null) {
            store.add("video_library", new JSONObject().put("user_id", target)
                    .put("owner_id", video.optLong("owner_id")).put("video_id", video.optLong("id")));
        }
        return response(1);
    }

    /**
     * video.delete: the video leaves the videos of target_id (the viewer); the viewer's own video is
     * deleted outright. Answers 1; a video the target does not hold is an access error.
     */
    private JSONObject videoDelete(Map<String, String> params, long me) throws JSONException {
        JSONObject video = videoOf(params);
        if (video == null) {
            return error(ERROR_NOT_FOUND, "Video not found");
        }
        long target = params.containsKey("target_id") ? Long.parseLong(params.get("target_id")) : me;
        if (target != me) {
            return error(ERROR_ACCESS, "Access denied");
        }
        JSONObject entry = libraryEntry(target, video);
        if (entry != null) {
            store.remove("video_library", entry.optLong("id"));
        } else if (video.optLong("owner_id") == me) {
            store.remove("videos", video.optLong("id"));
        } else {
            return error(ERROR_ACCESS, "Access denied: the video is not in your videos");
        }
        return response(1);
    }

    /** video.getActionLinks: the seeded "action_links" {owner_id, link, type, target_id, title} of owner_id, as {count, items}. */
    private JSONObject videoGetActionLinks(Map<String, String> params) throws JSONException {
        String owner = params.get("owner_id");
        if (owner == null || owner.isEmpty()) {
            return missing("owner_id");
        }
        JSONArray items = new JSONArray();
        for (JSONObject link : store.all("action_links")) {
            if (owner.equals(String.valueOf(link.optLong("owner_id")))) {
                items.put(link);
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /** Whether the viewer is the owner, or an admin of the group owner (its "admin_ids"). */
    private boolean manages(long owner, long me) throws JSONException {
        boolean admin = owner == me;
        JSONObject group = owner < 0 ? store.byId("groups", -owner) : null;
        JSONArray admins = group == null ? null : group.optJSONArray("admin_ids");
        for (int i = 0; admins != null && i < admins.length(); i++) {
            admin |= admins.optLong(i) == me;
        }
        return admin;
    }

    /**
     * video.setActionLink (link) and video.deleteActionLink: the video's "action_link", which only
     * its owner may change (a group's video: an admin of the group).
     */
    private JSONObject videoSetActionLink(Map<String, String> params, long me, boolean set) throws JSONException {
        JSONObject video = videoOf(params);
        if (video == null) {
            return error(ERROR_NOT_FOUND, "Video not found");
        }
        if (!manages(video.optLong("owner_id"), me)) {
            return error(ERROR_ACCESS, "Access denied");
        }
        if (set) {
            String link = params.get("link");
            if (link == null || link.isEmpty()) {
                return missing("link");
            }
            video.put("action_link", link);
        } else {
            video.remove("action_link");
        }
        return response(1);
    }

    /** video.sendActionLinkClick: counts a click on the video's action link in "action_link_clicks". */
    private JSONObject videoActionLinkClick(Map<String, String> params) throws JSONException {
        JSONObject video = videoOf(params);
        if (video == null) {
            return error(ERROR_NOT_FOUND, "Video not found");
        }
        video.put("action_link_clicks", video.optInt("action_link_clicks") + 1);
        return response(1);
    }

    /** video.getAlbumsByVideo: the albums of target_id holding the video: [-2] (added videos) when it holds it, else []. */
    private JSONObject videoAlbumsByVideo(Map<String, String> params, long me) throws JSONException {
        JSONObject video = videoOf(params);
        if (video == null) {
            return error(ERROR_NOT_FOUND, "Video not found");
        }
        long target = params.containsKey("target_id") ? Long.parseLong(params.get("target_id")) : me;
        JSONArray albums = new JSONArray();
        if (libraryEntry(target, video) != null) {
            albums.put(-2);
        }
        return response(albums);
    }

    /**
     * video.get of a playlist: the seeded "videos" of owner_id whose "album_ids" hold album_id (all
     * the owner's videos when no album_id is given), in their seeded order, count of them (100 by
     * default) from offset, as {count, items}. No owner_id: the viewer's own videos. A user's videos
     * (no album_id, or the added videos' album -2) hold those video.add put in "video_library"; a video
     * is marked added when the viewer's own library holds it.
     */
    private JSONObject videoGet(Map<String, String> params, long me) throws JSONException {
        String owner = params.containsKey("owner_id") ? params.get("owner_id") : String.valueOf(me);
        if (owner == null || owner.isEmpty()) {
            return missing("owner_id");
        }
        String album = params.get("album_id");
        List<JSONObject> videos = new ArrayList<>();
        for (JSONObject video : store.has("videos") ? store.all("videos") : new ArrayList<JSONObject>()) {
            JSONArray albums = video.optJSONArray("album_ids");
            boolean inAlbum = album == null;
            for (int i = 0; !inAlbum && albums != null && i < albums.length(); i++) {
                inAlbum = album.equals(String.valueOf(albums.optLong(i)));
            }
            boolean archived = "1".equals(params.get("archived"));
            boolean own = owner.equals(String.valueOf(video.optLong("owner_id")));
            boolean held = !own && (album == null || "-2".equals(album)) && libraryEntry(Long.parseLong(owner), video) != null;
            if ((inAlbum && own || held) && video.optBoolean("archived") == archived) {
                videos.add(libraryEntry(me, video) != null ? new JSONObject(video.toString()).put("added", 1) : video);
            }
        }
        return page(videos, params, 100);
    }

    /** Sets the viewer's like of item (likes.user_likes), changing likes.count when it was not so; answers the count. */
    private static JSONObject liked(JSONObject item, boolean like) throws JSONException {
        JSONObject likes = item.optJSONObject("likes");
        if (likes == null) {
            likes = new JSONObject().put("count", 0).put("user_likes", 0);
            item.put("likes", likes);
        }
        if ((likes.optInt("user_likes") == 1) != like) {
            likes.put("user_likes", like ? 1 : 0);
            likes.put("count", Math.max(0, likes.optInt("count") + (like ? 1 : -1)));
        }
        return response(new JSONObject().put("likes", likes.optInt("count")));
    }

    /** likes.add / likes.delete of a video (owner_id, item_id): as for posts, on the seeded "videos". */
    private JSONObject videoLikesChange(Map<String, String> params, boolean like) throws JSONException {
        JSONObject video = videoOf(params);
        if (video == null) {
            return error(ERROR_NOT_FOUND, "Video not found");
        }
        return liked(video, like);
    }

    /**
     * The friends of user_id (the caller by default) whose first or last name starts with q
     * (case-insensitive), as a page {count, items}; an empty q gives all of them.
     */
    private JSONObject friendsSearch(Map<String, String> params, long me) throws JSONException {
        String given = params.get("user_id");
        long userId = given == null || given.isEmpty() ? me : Long.parseLong(given.trim());
        if (store.byId("users", userId) == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        String q = params.get("q") == null ? "" : params.get("q").trim().toLowerCase(Locale.ROOT);
        List<Long> found = new ArrayList<>();
        for (long id : friendIds(userId)) {
            JSONObject user = store.byId("users", id);
            if (user == null) {
                continue;
            }
            String first = user.optString("first_name").toLowerCase(Locale.ROOT);
            String last = user.optString("last_name").toLowerCase(Locale.ROOT);
            if (q.isEmpty() || first.startsWith(q) || last.startsWith(q)) {
                found.add(id);
            }
        }
        return usersPage(found, params);
    }

    /**
     * newsfeed.getRecommendedLiveVideos: the posts of the store that carry a live video (an
     * attachment {type: "video", video: {live: 1}}), newest first, as feed items like newsfeed.get
     * gives them (start_from, count, next_from; extended=1 adds the authors).
     */
    private JSONObject newsfeedRecommendedLive(Map<String, String> params) throws JSONException {
        int count;
        int offset;
        try {
            count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 50;
            offset = params.containsKey("start_from") ? Integer.parseInt(params.get("start_from")) : 0;
        } catch (NumberFormatException e) {
            return missing("count");
        }
        List<JSONObject> live = new ArrayList<>();
        for (JSONObject post : store.all("posts")) {
            JSONArray attachments = post.optJSONArray("attachments");
            for (int i = 0; attachments != null && i < attachments.length(); i++) {
                JSONObject video = attachments.optJSONObject(i) == null ? null : attachments.optJSONObject(i).optJSONObject("video");
                if (video != null && video.optInt("live") == 1) {
                    live.add(post);
                    break;
                }
            }
        }
        return response(extendedOnly(postsPage(live, offset, count), params));
    }

    /** A page of posts without its authors (profiles, groups) unless extended=1 asks for them. */
    private static JSONObject extendedOnly(JSONObject answer, Map<String, String> params) {
        if (!"1".equals(params.get("extended"))) {
            answer.remove("profiles");
            answer.remove("groups");
        }
        return answer;
    }

    /**
     * newsfeed.getBanned: whom the viewer hid from the feed, the seeded "newsfeed_bans" entries
     * {id, user_id (the viewer), owner_id (a user, or a community as its negative id)}. Answers
     * {members, groups} as ids, or with extended=1 {profiles, groups} as objects.
     */
    private JSONObject newsfeedGetBanned(Map<String, String> params, long me) throws JSONException {
        boolean extended = "1".equals(params.get("extended"));
        JSONArray members = new JSONArray();
        JSONArray groups = new JSONArray();
        for (JSONObject ban : store.all("newsfeed_bans")) {
            if (ban.optLong("user_id") != me) {
                continue;
            }
            long owner = ban.optLong("owner_id");
            if (!extended) {
                (owner < 0 ? groups : members).put(Math.abs(owner));
                continue;
            }
            putAuthor(owner, members, groups);
        }
        return response(new JSONObject().put(extended ? "profiles" : "members", members).put("groups", groups));
    }

    /**
     * newsfeed.deleteBan: shows the users (user_ids) and communities (group_ids) in the viewer's
     * feed again by taking their "newsfeed_bans" entries away. Answers 1.
     */
    private JSONObject newsfeedDeleteBan(Map<String, String> params, long me) throws JSONException {
        List<Long> owners = new ArrayList<>();
        try {
            for (String key : new String[]{"user_ids", "group_ids"}) {
                String ids = params.get(key);
                if (ids == null || ids.isEmpty()) {
                    continue;
                }
                for (String id : ids.split(",")) {
                    long value = Math.abs(Long.parseLong(id.trim()));
                    owners.add(key.equals("group_ids") ? -value : value);
                }
            }
        } catch (NumberFormatException e) {
            return missing("user_ids");
        }
        if (owners.isEmpty()) {
            return missing("user_ids");
        }
        for (JSONObject ban : store.all("newsfeed_bans")) {
            if (ban.optLong("user_id") == me && owners.contains(ban.optLong("owner_id"))) {
                store.remove("newsfeed_bans", ban.optLong("id"));
            }
        }
        return response(1);
    }

    /**
     * gifts.getCatalog: the seeded "gift_catalog" categories {name, title, type, items: [{gift:
     * {id, title, thumb_*}, gifts_left, once_per_user, disabled}]} as they stand. For one recipient
     * (user_id), a once-per-user gift the recipient already got (a "gifts" entry) comes disabled.
     */
    private JSONObject giftsGetCatalog(Map<String, String> params) throws JSONException {
        long recipient = 0;
        try {
            if (params.get("user_id") != null) {
                recipient = Long.parseLong(params.get("user_id"));
            }
        } catch (NumberFormatException e) {
            return missing("user_id");
        }
        JSONArray categories = new JSONArray();
        for (JSONObject category : store.all("gift_catalog")) {
            JSONObject copy = new JSONObject(category.toString());
            JSONArray items = copy.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (recipient != 0 && item.optInt("once_per_user") == 1 && giftReceived(recipient, item.getJSONObject("gift").optLong("id"))) {
                    item.put("disabled", 1);
                }
            }
            categories.put(copy);
        }
        return response(categories);
    }

    private boolean giftReceived(long user, long giftId) throws JSONException {
        for (JSONObject gift : store.all("gifts")) {
            if (gift.optLong("user_id") == user && gift.optLong("gift_id") == giftId) {
                return true;
            }
        }
        return false;
    }

    /**
     * gifts.get: a page (offset, count) of the "gifts" that user_id (the viewer by default)
     * received, newest first, each {id, from_id, message, date, privacy, gift: the catalog's gift}
     * and, on extended=1, the senders' profiles. privacy 2 hides the sender from everyone; privacy 1
     * hides the sender and the message from all but the owner. An unknown user is an error.
     */
    private JSONObject giftsGet(Map<String, String> params, long me) throws JSONException {
        long userId;
        try {
            String given = params.get("user_id");
            userId = given == null || given.isEmpty() ? me : Long.parseLong(given.trim());
        } catch (NumberFormatException e) {
            return missing("user_id");
        }
        if (store.byId("users", userId) == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        List<JSONObject> received = new ArrayList<>();
        for (JSONObject gift : store.all("gifts")) {
            if (gift.optLong("user_id") == userId) {
                received.add(0, gift);
            }
        }
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 100);
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        List<Long> senders = new ArrayList<>();
        for (int i = Math.max(0, offset); i < received.size() && items.length() < count; i++) {
            JSONObject gift = received.get(i);
            int privacy = gift.optInt("privacy");
            boolean hidden = privacy == 2 || (privacy == 1 && userId != me);
            long from = hidden ? 0 : gift.optLong("from_id");
            items.put(new JSONObject().put("id", gift.optLong("id")).put("from_id", from)
                    .put("message", privacy == 1 && userId != me ? "" : gift.optString("message", ""))
                    .put("date", gift.optLong("date")).put("privacy", privacy)
                    .put("gift", catalogGift(gift.optLong("gift_id"))));
            JSONObject sender = from == 0 ? null : store.byId("users", from);
            if (sender != null && !senders.contains(from)) {
                senders.add(from);
                profiles.put(publicUser(sender));
            }
        }
        JSONObject answer = new JSONObject().put("count", received.size()).put("items", items);
        if ("1".equals(params.get("extended"))) {
            answer.put("profiles", profiles);
        }
        return response(answer);
    }

    /** The catalog's gift of that id, or one that holds only the id when the catalog has none. */
    private JSONObject catalogGift(long giftId) throws JSONException {
        for (JSONObject category : store.all("gift_catalog")) {
            JSONArray items = category.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                if (items.getJSONObject(i).getJSONObject("gift").optLong("id") == giftId) {
                    return items.getJSONObject(i).getJSONObject("gift");
                }
            }
        }
        return new JSONObject().put("id", giftId);
    }

    /**
     * gifts.delete: the viewer deletes one of the gifts received (id); answers 1. An unknown gift is
     * an error, so is another user's.
     */
    private JSONObject giftsDelete(Map<String, String> params, long me) throws JSONException {
        long id;
        try {
            id = Long.parseLong(String.valueOf(params.get("id")).trim());
        } catch (NumberFormatException e) {
            return missing("id");
        }
        JSONObject gift = store.byId("gifts", id);
        if (gift == null) {
            return error(ERROR_NOT_FOUND, "Not found: no such gift");
        }
        if (gift.optLong("user_id") != me) {
            return error(ERROR_ACCESS, "Access denied: not your gift");
        }
        store.remove("gifts", id);
        return response(1);
    }

    /**
     * gifts.send: the viewer sends gift_id to each of user_ids with message; each becomes a "gifts"
     * entry {user_id, from_id, gift_id, message} and a limited gift's gifts_left drops by one a
     * recipient. An unknown gift is an error, so is a limited gift with too few left. Answers 1.
     */
    private JSONObject giftsSend(Map<String, String> params, long me) throws JSONException {
        long giftId;
        List<Long> users = new ArrayList<>();
        try {
            giftId = Long.parseLong(String.valueOf(params.get("gift_id")));
            for (String id : String.valueOf(params.get("user_ids")).split(",")) {
                users.add(Long.parseLong(id.trim()));
            }
        } catch (NumberFormatException e) {
            return missing("gift_id");
        }
        synchronized (store) {
            JSONObject found = null;
            for (JSONObject category : store.all("gift_catalog")) {
                JSONArray items = category.optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    if (items.getJSONObject(i).getJSONObject("gift").optLong("id") == giftId) {
                        found = items.getJSONObject(i);
                    }
                }
            }
            if (found == null) {
                return error(ERROR_NOT_FOUND, "Not found: no such gift");
            }
            if (found.has("gifts_left")) {
                if (found.getInt("gifts_left") < users.size()) {
                    return error(ERROR_ACCESS, "Access denied: the gift is sold out");
                }
                found.put("gifts_left", found.getInt("gifts_left") - users.size());
            }
            for (long user : users) {
                store.add("gifts", new JSONObject().put("user_id", user).put("from_id", me).put("gift_id", giftId)
                        .put("message", params.get("message") == null ? "" : params.get("message")));
            }
        }
        return response(1);
    }

    /**
     * voip.sendMessage: a call's signalling message (message, the engine's JSON) from the viewer to
     * user_id, kept as a "voip_messages" entry {from_id, user_id, message, random_id, device_id};
     * answers its id. A missing user_id or message, or a user_id the store doesn't hold, is an error.
     * Each device that user_id registered (account.registerDevice) gets it by push (the push host's
     * stand-in, xsna.VKPNS) as data {type: "voip", message}, its user_id the sender's, an invite with
     * the sender's name. The call that the messages carry is kept in "calls" (keepCall).
     */
    private JSONObject voipSendMessage(Map<String, String> params, long me) throws JSONException {
        String to = params.get("user_id");
        String message = params.get("message");
        if (to == null || to.isEmpty()) {
            return missing("user_id");
        }
        if (message == null || message.isEmpty()) {
            return missing("message");
        }
        long userId;
        try {
            userId = Long.parseLong(to);
        } catch (NumberFormatException e) {
            return missing("user_id");
        }
        if (store.byId("users", userId) == null) {
            return error(113, "Invalid user id");
        }
        long id = store.add("voip_messages", new JSONObject().put("from_id", me).put("user_id", userId)
                .put("message", message).put("random_id", params.get("random_id")).put("device_id", params.get("device_id")));
        keepCall(new JSONObject(message), me, userId);
        for (JSONObject device : store.all("push_devices")) {
            if (device.optLong("user_id") == userId) {
                JSONObject delivered = new JSONObject(message).put("user_id", me);
                if ("invite".equals(delivered.optString("type"))) {
                    JSONObject sender = store.byId("users", me);
                    delivered.put("first_name", sender.optString("first_name")).put("last_name", sender.optString("last_name"));
                }
                xsna.VKPNS.deliver(device.optString("token"), Map.of("type", "voip", "message", delivered.toString()));
            }
        }
        return response(id);
    }

    /**
     * The call of a signalling message from me to userId, kept in "calls" as {initiator_id, peer_id, video, date,
     * state, duration, session}: an invite starts it (canceled_by_initiator until answered), an accept of its
     * sessionGuid makes it "reached", and a decline ends it: a reached call gets its length in seconds, an unanswered
     * one that its peer declines is canceled_by_receiver.
     */
    private void keepCall(JSONObject message, long me, long userId) throws JSONException {
        String session = message.optString("sessionGuid");
        long now = System.currentTimeMillis() / 1000;
        synchronized (store) {
            JSONObject call = null;
            for (JSONObject c : store.all("calls")) {
                call = session.equals(c.optString("session")) ? c : call;
            }
            if ("invite".equals(message.optString("type"))) {
                store.add("calls", new JSONObject().put("initiator_id", me).put("peer_id", userId).put("video", message.optBoolean("video") ? 1 : 0)
                        .put("date", now).put("state", "canceled_by_initiator").put("session", session));
            } else if (call != null && "accept".equals(message.optString("type"))) {
                call.put("state", "reached").put("accepted", now);
            } else if (call != null && "decline".equals(message.optString("type")) && !call.has("duration")) {
                if (call.has("accepted")) {
                    call.put("duration", now - call.getLong("accepted"));
                } else if (call.optLong("peer_id") == me) {
                    call.put("state", "canceled_by_receiver");
                }
            }
        }
    }

    /**
     * The photos the viewer liked (likes.user_likes = 1 in the seeded "photos"), newest first:
     * offset, count (50); answers {count, items}.
     */
    private JSONObject faveGetPhotos(Map<String, String> params) throws JSONException {
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 50);
        if (offset < 0 || count <= 0) {
            return missing(offset < 0 ? "offset" : "count");
        }
        List<JSONObject> liked = new ArrayList<>();
        for (JSONObject photo : store.has("photos") ? store.all("photos") : new ArrayList<JSONObject>()) {
            JSONObject likes = photo.optJSONObject("likes");
            if (likes != null && likes.optInt("user_likes") == 1) {
                liked.add(photo);
            }
        }
        return newestFirstPage(liked, offset, count);
    }

    /** The photos newest first, from offset, count of them, with their total. */
    private JSONObject newestFirstPage(List<JSONObject> photos, int offset, int count) throws JSONException {
        photos.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("date")).reversed());
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(photos.size(), offset + count); i++) {
            items.put(photos.get(i));
        }
        return response(new JSONObject().put("count", photos.size()).put("items", items));
    }

    /**
     * photos.getAll: every seeded photo of owner_id (the viewer when absent), in any album, newest
     * first, from offset, count of them.
     */
    private JSONObject photosGetAll(Map<String, String> params, long me) throws JSONException {
        Long owner = ownerOrMe(params, me);
        if (owner == null) {
            return missing("owner_id");
        }
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 20);
        if (offset < 0 || count <= 0) {
            return missing(offset < 0 ? "offset" : "count");
        }
        List<JSONObject> photos = new ArrayList<>();
        for (JSONObject photo : store.has("photos") ? store.all("photos") : new ArrayList<JSONObject>()) {
            if (photo.optLong("owner_id") == owner) {
                photos.add(photo);
            }
        }
        return newestFirstPage(photos, offset, count);
    }

    /**
     * The photos of an album: the seeded "photos" entries {id, owner_id, album_id, date, text,
     * sizes} of owner_id (the viewer's own when none is given) and album_id, oldest first (newest
     * first with rev=1), count of them (50 by default) from offset, as {count, items}.
     */
    private JSONObject photosGet(Map<String, String> params, long me) throws JSONException {
        long owner;
        int album;
        try {
            String ownerId = params.get("owner_id");
            owner = ownerId == null || ownerId.isEmpty() ? me : Long.parseLong(ownerId);
            album = Integer.parseInt(params.get("album_id"));
        } catch (NumberFormatException | NullPointerException e) {
            return missing(params.get("album_id") == null ? "album_id" : "owner_id");
        }
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 50);
        if (offset < 0 || count <= 0) {
            return missing(offset < 0 ? "offset" : "count");
        }
        List<JSONObject> photos = new ArrayList<>();
        for (JSONObject photo : store.has("photos") ? store.all("photos") : new ArrayList<JSONObject>()) {
            if (photo.optLong("owner_id") == owner && photo.optInt("album_id") == album) {
                photos.add(photo);
            }
        }
        Comparator<JSONObject> byDate = Comparator.comparingLong((JSONObject p) -> p.optLong("date"));
        photos.sort("1".equals(params.get("rev")) ? byDate.reversed() : byDate);
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(photos.size(), offset + count); i++) {
            items.put(photos.get(i));
        }
        return response(new JSONObject().put("count", photos.size()).put("items", items));
    }

    /** Sets the user's short address (screen_name, kept as domain); one another user has is refused. */
    private JSONObject accountSaveProfileInfo(Map<String, String> params, long me) throws JSONException {
        String screenName = params.get("screen_name");
        if (screenName == null || screenName.isEmpty()) {
            return missing("screen_name");
        }
        for (JSONObject user : store.all("users")) {
            if (user.optLong("id") != me && screenName.equalsIgnoreCase(user.optString("domain"))) {
                return error(17, "Screen name is already taken");
            }
        }
        JSONObject user = store.byId("users", me);
        if (user == null) {
            return error(113, "Invalid user id");
        }
        user.put("domain", screenName);
        return response(new JSONObject().put("changed", 1));
    }

    /**
     * account.setInfo: sets the account's setting name to value, kept in "account_info" as
     * {owner_id, name, value}; a later call for the same name replaces the earlier one.
     */
    private JSONObject accountSetInfo(Map<String, String> params, long me) throws JSONException {
        String name = params.get("name");
        String value = params.get("value");
        if (name == null || name.isEmpty()) {
            return missing("name");
        }
        if (value == null) {
            return missing("value");
        }
        if (store.has("account_info")) {
            for (JSONObject info : store.all("account_info")) {
                if (info.optLong("owner_id") == me && name.equals(info.optString("name"))) {
                    store.remove("account_info", info.getLong("id"));
                }
            }
        }
        store.add("account_info", new JSONObject().put("owner_id", me).put("name", name).put("value", value));
        return response(1);
    }

    /**
     * Deletes the good item_id of owner_id from the seeded "market" entries: only the viewer's own
     * goods (a positive owner_id other than the viewer is refused); answers 1.
     */
    private JSONObject marketDelete(Map<String, String> params, long me) throws JSONException {
        Long owner = ownerOrMe(params, me);
        if (owner == null) {
            return missing("owner_id");
        }
        long itemId;
        try {
            itemId = Long.parseLong(params.get("item_id"));
        } catch (NumberFormatException e) {
            return missing("item_id");
        }
        if (owner > 0 && owner != me) {
            return error(ERROR_ACCESS, "Access denied");
        }
        if (store.has("market")) {
            for (JSONObject good : store.all("market")) {
                if (good.optLong("owner_id") == owner && good.optLong("id") == itemId) {
                    store.remove("market", itemId);
                    return response(1);
                }
            }
        }
        return error(ERROR_NOT_FOUND, "Item not found");
    }

    /**
     * The albums of the market owner_id: the seeded "market_albums" entries {id, owner_id, title,
     * count, ...}, paged by offset and count.
     */
    private JSONObject marketGetAlbums(Map<String, String> params) throws JSONException {
        long owner;
        try {
            owner = Long.parseLong(params.get("owner_id"));
        } catch (NumberFormatException e) {
            return missing("owner_id");
        }
        List<JSONObject> own = where("market_albums", "owner_id", owner);
        return page(own, params, 50);
    }

    /**
     * market.getSettings: the market of owner_id: albums_count (its "market_albums" entries) and,
     * when a "market_settings" entry {owner_id, max_albums_count} is seeded, its album limit.
     */
    private JSONObject marketGetSettings(Map<String, String> params) throws JSONException {
        long owner;
        try {
            owner = Long.parseLong(params.get("owner_id"));
        } catch (NumberFormatException e) {
            return missing("owner_id");
        }
        int albums = 0;
        for (JSONObject album : store.all("market_albums")) {
            if (album.optLong("owner_id") == owner) {
                albums++;
            }
        }
        JSONObject answer = new JSONObject().put("albums_count", albums);
        for (JSONObject settings : store.all("market_settings")) {
            if (settings.optLong("owner_id") == owner && settings.has("max_albums_count")) {
                answer.put("max_albums_count", settings.getInt("max_albums_count"));
            }
        }
        return response(answer);
    }

    /** photos.getMarketAlbumUploadServer: an upload address for a cover of the community group_id's album. */
    private JSONObject photosGetMarketAlbumUploadServer(Map<String, String> params) throws JSONException {
        int group = intParam(params, "group_id", 0);
        if (group <= 0) {
            return missing("group_id");
        }
        long id = store.add("market_album_uploads", new JSONObject().put("owner_id", -group));
        return response(new JSONObject().put("upload_url", baseUrl + "/upload/market_album/" + id));
    }

    /**
     * photos.getMarketUploadServer: an upload address for a photo of the market of group_id (the
     * viewer's own without it), uploaded and saved (photos.saveMarketPhoto) as an album cover is.
     */
    private JSONObject photosGetMarketUploadServer(Map<String, String> params, long me) throws JSONException {
        int group = intParam(params, "group_id", 0);
        long id = store.add("market_album_uploads", new JSONObject().put("owner_id", group > 0 ? -group : me));
        return response(new JSONObject().put("upload_url", baseUrl + "/upload/market_album/" + id));
    }

    /** The file of an album cover upload came (path /upload/market_album/<id>): answers photo, server and hash. */
    private JSONObject marketAlbumPhotoUpload(String path, int size) throws JSONException {
        JSONObject upload = received("market_album_uploads", path, size);
        if (upload == null) {
            return new JSONObject().put("error", "bad upload");
        }
        return new JSONObject().put("photo", String.valueOf(upload.getLong("id"))).put("server", 1).put("hash", "h" + upload.getLong("id"));
    }

    /** photos.saveMarketAlbumPhoto: the uploaded cover (photo, server, hash) becomes a photo of group_id. */
    private JSONObject photosSaveMarketAlbumPhoto(Map<String, String> params) throws JSONException {
        JSONObject upload;
        try {
            upload = store.byId("market_album_uploads", Long.parseLong(params.get("photo")));
        } catch (NumberFormatException e) {
            upload = null;
        }
        if (upload == null || !upload.has("size") || !("h" + upload.getLong("id")).equals(params.get("hash"))) {
            return error(ERROR_PARAM, "Invalid photo");
        }
        JSONObject photo = new JSONObject().put("owner_id", upload.getLong("owner_id"))
                .put("sizes", new JSONArray().put(new JSONObject().put("type", "x").put("width", 604).put("height", 604)
                        .put("url", baseUrl + "/photo/market_album/" + upload.getLong("id"))));
        long id = store.add("photos", photo);
        return response(new JSONArray().put(photo.put("id", id)));
    }

    /**
     * market.addAlbum: a new "market_albums" entry of owner_id with the title (required), photo_id,
     * main_album (the owner's other albums stop being main) and is_hidden; answers market_album_id.
     */
    private JSONObject marketAddAlbum(Map<String, String> params, long me) throws JSONException {
        long owner;
        try {
            owner = Long.parseLong(params.get("owner_id"));
        } catch (NumberFormatException e) {
            return missing("owner_id");
        }
        String title = params.get("title");
        if (title == null || title.trim().isEmpty()) {
            return missing("title");
        }
        if (owner > 0 && owner != me) {
            return error(ERROR_ACCESS, "Access denied");
        }
        boolean main = "1".equals(params.get("main_album"));
        if (main) {
            for (JSONObject album : store.all("market_albums")) {
                if (album.optLong("owner_id") == owner) {
                    album.put("is_main", false);
                }
            }
        }
        JSONObject album = new JSONObject().put("owner_id", owner).put("title", title).put("count", 0)
                .put("is_main", main).put("is_hidden", "1".equals(params.get("is_hidden")));
        if (params.containsKey("photo_id")) {
            album.put("photo_id", intParam(params, "photo_id", 0));
        }
        long id = store.add("market_albums", album);
        return response(new JSONObject().put("market_album_id", id));
    }

    /**
     * market.addToAlbum: the goods item_ids of owner_id join the albums album_ids (each good's
     * "album_ids"; each album's count grows), or with [remove] (market.removeFromAlbum) leave them
     * (the count falls); every good and album must exist.
     */
    private JSONObject marketAddToAlbum(Map<String, String> params, long me, boolean remove) throws JSONException {
        long owner;
        try {
            owner = Long.parseLong(params.get("owner_id"));
        } catch (NumberFormatException e) {
            return missing("owner_id");
        }
        if (owner > 0 && owner != me) {
            return error(ERROR_ACCESS, "Access denied");
        }
        List<JSONObject> goods = new ArrayList<>();
        List<JSONObject> albums = new ArrayList<>();
        try {
            for (String id : String.valueOf(params.get("item_ids")).split(",")) {
                JSONObject good = store.byId("market", Long.parseLong(id.trim()));
                if (good == null || good.optLong("owner_id") != owner) {
                    return error(ERROR_NOT_FOUND, "Item not found");
                }
                goods.add(good);
            }
            for (String id : String.valueOf(params.get("album_ids")).split(",")) {
                JSONObject album = store.byId("market_albums", Long.parseLong(id.trim()));
                if (album == null || album.optLong("owner_id") != owner) {
                    return error(ERROR_NOT_FOUND, "Album not found");
                }
                albums.add(album);
            }
        } catch (NumberFormatException e) {
            return missing("item_ids");
        }
        synchronized (store) {
            for (JSONObject album : albums) {
                for (JSONObject good : goods) {
                    JSONArray ids = good.optJSONArray("album_ids");
                    if (ids == null) {
                        ids = new JSONArray();
                        good.put("album_ids", ids);
                    }
                    int in = -1;
                    for (int i = 0; i < ids.length(); i++) {
                        in = ids.optLong(i) == album.optLong("id") ? i : in;
                    }
                    if (remove && in >= 0) {
                        ids.remove(in);
                        album.put("count", album.optInt("count") - 1);
                    } else if (!remove && in < 0) {
                        ids.put(album.optLong("id"));
                        album.put("count", album.optInt("count") + 1);
                    }
                }
            }
        }
        return response(1);
    }

    /**
     * newsfeed.getComments: the posts the viewer commented on (a "comments" entry with its
     * owner_id, post_id and from_id), newest first, in newsfeed.get's form: start_from is the
     * offset the previous page's next_from gave; extended=1 adds the authors.
     */
    private JSONObject newsfeedGetComments(Map<String, String> params, long me) throws JSONException {
        int count = intParam(params, "count", 50);
        int offset = intParam(params, "start_from", 0);
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : store.all("posts")) {
            for (JSONObject comment : store.all("comments")) {
                if (comment.optLong("from_id") == me && comment.optLong("owner_id") == post.optLong("owner_id")
                        && comment.optLong("post_id") == post.optLong("id")) {
                    posts.add(post);
                    break;
                }
            }
        }
        JSONObject answer = postsPage(posts, offset, count);
        if (!"1".equals(params.get("extended"))) {
            answer.remove("profiles");
            answer.remove("groups");
        }
        return response(answer);
    }

    /**
     * A page of posts as the feed methods give it, newest first: count of them from offset as feed
     * items, their owners and authors, and next_from when more follow.
     */
    private JSONObject postsPage(List<JSONObject> posts, int offset, int count) throws JSONException {
        posts.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("date")).reversed());
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        List<Long> authors = new ArrayList<>();
        int end = Math.min(posts.size(), offset + Math.max(count, 0));
        for (int i = Math.max(offset, 0); i < end; i++) {
            JSONObject post = posts.get(i);
            items.put(new JSONObject(post.toString()).put("type", "post")
                    .put("source_id", post.optLong("owner_id")).put("post_id", post.optLong("id")));
            for (long author : new long[]{post.optLong("owner_id"), post.optLong("from_id", post.optLong("owner_id"))}) {
                if (authors.contains(author)) {
                    continue;
                }
                authors.add(author);
                putAuthor(author, profiles, groups);
            }
        }
        JSONObject answer = new JSONObject().put("items", items).put("profiles", profiles).put("groups", groups);
        if (end < posts.size()) {
            answer.put("next_from", String.valueOf(end));
        }
        return answer;
    }

    /** The group_id parameter, or 0 when it is missing or no number. */
    private static long groupParam(Map<String, String> params) {
        try {
            return Long.parseLong(params.get("group_id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The seeded entries of kind whose group_id is group, in their order. */
    private List<JSONObject> ofGroup(String kind, long group) throws JSONException {
        return where(kind, "group_id", group);
    }

    /** The seeded entries of kind whose field is value, in their order (none when kind is not seeded). */
    private List<JSONObject> where(String kind, String field, long value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject entry : store.all(kind)) {
            if (entry.optLong(field) == value) {
                found.add(entry);
            }
        }
        return found;
    }

    /**
     * market.getCommunityServiceRating: the service rating of community group_id, as seeded in
     * "service_ratings" ({group_id, rating, reviews_count, criteria: [{slug, title, is_done}],
     * benefits: {title, items: [{slug, title, description, is_archived}]}}); a community that has
     * none is answered with no rating and no criteria.
     */
    private JSONObject marketGetCommunityServiceRating(Map<String, String> params) throws JSONException {
        long group = groupParam(params);
        if (group <= 0) {
            return missing("group_id");
        }
        List<JSONObject> seeded = ofGroup("service_ratings", group);
        if (!seeded.isEmpty()) {
            return response(seeded.get(0));
        }
        return response(new JSONObject().put("group_id", group).put("criteria", new JSONArray()));
    }

    /**
     * groups.getCheckList: the check list of community group_id, as seeded in "check_lists"
     * ({group_id, help_link, items: [{id, type, title, description, is_done, link}]}); a community
     * that has none is answered with no steps.
     */
    private JSONObject groupsGetCheckList(Map<String, String> params) throws JSONException {
        long group = groupParam(params);
        if (group <= 0) {
            return missing("group_id");
        }
        List<JSONObject> seeded = ofGroup("check_lists", group);
        if (!seeded.isEmpty()) {
            return response(seeded.get(0));
        }
        return response(new JSONObject().put("group_id", group).put("items", new JSONArray()));
    }

    /**
     * Hides the user's notice notification_id (a seeded "user_notifications" entry {id, title, ...}):
     * it is removed from the store and kept in "hidden_user_notifications" with the user and the
     * dismiss flag (1: the user acted on it). Answers 1; an unknown notice is an error.
     */
    private JSONObject appsHideUserNotification(Map<String, String> params, long me) throws JSONException {
        String id = params.get("notification_id");
        if (id == null || !id.matches("\\d+")) {
            return missing("notification_id");
        }
        synchronized (store) {
            if (!store.remove("user_notifications", Long.parseLong(id))) {
                return error(ERROR_NOT_FOUND, "Not found: no such notification");
            }
            store.add("hidden_user_notifications", new JSONObject().put("notification_id", Long.parseLong(id))
                    .put("user_id", me).put("dismiss", "1".equals(params.get("dismiss")) ? 1 : 0));
        }
        return response(1);
    }

    /**
     * market.getCommunityReviews: the reviews of community group_id, the seeded "community_reviews"
     * entries {group_id, author_id, author_name, rating, text}, paged by offset and count, with
     * their total and the community's rating (the mean of all its reviews' ratings; none without
     * reviews).
     */
    private JSONObject marketGetCommunityReviews(Map<String, String> params) throws JSONException {
        long group = groupParam(params);
        if (group <= 0) {
            return missing("group_id");
        }
        List<JSONObject> own = ofGroup("community_reviews", group);
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 20);
        JSONArray items = new JSONArray();
        double sum = 0;
        for (int i = 0; i < own.size(); i++) {
            sum += own.get(i).optInt("rating");
            if (i >= offset && items.length() < count) {
                items.put(own.get(i));
            }
        }
        JSONObject answer = new JSONObject().put("count", own.size()).put("items", items);
        if (!own.isEmpty()) {
            answer.put("rating", Math.round(sum * 10 / own.size()) / 10.0);
        }
        return response(answer);
    }

    /**
     * market.getById: the goods of "market" named in item_ids ("ownerId_itemId", comma-separated),
     * in that order; unknown ones are left out.
     */
    private JSONObject marketGetById(Map<String, String> params) throws JSONException {
        String ids = params.get("item_ids");
        if (ids == null || ids.isEmpty()) {
            return missing("item_ids");
        }
        JSONArray items = new JSONArray();
        for (String id : ids.split(",")) {
            String[] parts = id.trim().split("_");
            if (parts.length != 2) {
                return missing("item_ids");
            }
            try {
                JSONObject good = store.byId("market", Long.parseLong(parts[1]));
                if (good != null && good.optLong("owner_id") == Long.parseLong(parts[0])) {
                    items.put(good);
                }
            } catch (NumberFormatException e) {
                return missing("item_ids");
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /**
     * newsfeed.search: the posts whose text holds q (any case), newest first, paged like
     * newsfeed.get (count, start_from); a blank q finds nothing.
     */
    private JSONObject newsfeedSearch(Map<String, String> params) throws JSONException {
        String query = params.get("q") == null ? "" : params.get("q").trim().toLowerCase(Locale.ROOT);
        int count = intParam(params, "count", 30);
        int offset = intParam(params, "start_from", 0);
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : store.all("posts")) {
            if (!query.isEmpty() && post.optString("text").toLowerCase(Locale.ROOT).contains(query)) {
                posts.add(post);
            }
        }
        return response(postsPage(posts, offset, count).put("count", posts.size()));
    }

    /**
     * The viewer's review of a good, kept in "market_reviews" with the viewer's name: a rating from
     * 1 to 5, the pros, the cons and a comment, the time it was added and no delivery service; one
     * review per good and viewer, none of one's own good.
     */
    private JSONObject marketAddReview(Map<String, String> params, long me) throws JSONException {
        long owner;
        long item;
        int rating;
        try {
            owner = Long.parseLong(String.valueOf(params.get("owner_id")));
            item = Long.parseLong(String.valueOf(params.get("item_id")));
            rating = Integer.parseInt(String.valueOf(params.get("rating")));
        } catch (NumberFormatException e) {
            return missing("rating");
        }
        if (rating < 1 || rating > 5) {
            return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: rating");
        }
        JSONObject good = store.byId("market", item);
        if (good == null || good.optLong("owner_id") != owner) {
            return error(ERROR_NOT_FOUND, "Item not found");
        }
        if (owner == me) {
            return error(ERROR_ACCESS, "Access denied: the owner can't review the item");
        }
        if (store.has("market_reviews")) {
            for (JSONObject review : store.all("market_reviews")) {
                if (review.optLong("owner_id") == owner && review.optLong("item_id") == item && review.optLong("author_id") == me) {
                    return error(ERROR_ACCESS, "Access denied: the item is already reviewed");
                }
            }
        }
        JSONObject user = store.byId("users", me);
        String name = user == null ? "" : user.optString("first_name");
        long id = store.add("market_reviews", new JSONObject().put("owner_id", owner).put("item_id", item).put("author_id", me)
                .put("author_name", name).put("rating", rating).put("pros", params.getOrDefault("pros", ""))
                .put("cons", params.getOrDefault("cons", "")).put("text", params.getOrDefault("text", ""))
                .put("delivery_service", "").put("added_time", System.currentTimeMillis() / 1000));
        return response(new JSONObject().put("review_id", id).put("is_published", true));
    }

    /**
     * fave.get: the viewer's bookmarks, the seeded "fave_items" entries {id, user_id, type,
     * added_date, tags: [{id, name}], and the content under the type's key}, newest first, of tag
     * tag_id and of item_type when given, paged by offset and count with next_from; extended=1 adds
     * the contents' authors.
     */
    private JSONObject faveGet(Map<String, String> params, long me) throws JSONException {
        int tag = intParam(params, "tag_id", 0);
        String type = params.get("item_type");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : store.all("fave_items")) {
            if (item.optLong("user_id") == me && (type == null || type.equals(item.optString("type"))) && (tag == 0 || hasTag(item, tag))) {
                found.add(item);
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("added_date"), a.optLong("added_date")));
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 50);
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        java.util.Set<Long> authors = new java.util.HashSet<>();
        for (int i = offset; i < found.size() && items.length() < count; i++) {
            JSONObject item = new JSONObject(found.get(i).toString());
            item.remove("user_id");
            items.put(item);
            JSONObject content = item.optJSONObject(item.optString("type"));
            if ("1".equals(params.get("extended")) && content != null && content.has("owner_id") && authors.add(content.optLong("owner_id"))) {
                putAuthor(content.optLong("owner_id"), profiles, groups);
            }
        }
        JSONObject out = new JSONObject().put("count", found.size()).put("items", items);
        if ("1".equals(params.get("extended"))) {
            out.put("profiles", profiles).put("groups", groups);
        }
        return withNextFrom(out, offset, items.length(), found.size());
    }

    private static boolean hasTag(JSONObject item, int tag) {
        JSONArray tags = item.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            if (tags.optJSONObject(i) != null && tags.optJSONObject(i).optInt("id") == tag) {
                return true;
            }
        }
        return false;
    }

    /**
     * fave.getPages: the people and communities the viewer keeps in bookmarks, the seeded
     * "fave_pages" entries {user_id, type: "user" or "group", page_id, description}, each with its user
     * or group, up to count.
     */
    private JSONObject faveGetPages(Map<String, String> params, long me) throws JSONException {
        List<JSONObject> pages = new ArrayList<>();
        for (JSONObject page : store.all("fave_pages")) {
            boolean group = "group".equals(page.optString("type"));
            JSONObject owner = group ? store.byId("groups", page.optLong("page_id")) : store.byId("users", page.optLong("page_id"));
            if (page.optLong("user_id") == me && owner != null) {
                pages.add(new JSONObject().put("type", page.optString("type")).put("description", page.optString("description"))
                    .put(group ? "group" : "user", group ? owner : publicUser(owner)));
            }
        }
        return page(pages, params, 50);
    }

    /**
     * classifieds.getGroupLink (group_id; a name of the stand-in): the address of the community's page
     * on the classifieds service, its seeded "classified_url"; an error when it has none.
     */
    private JSONObject classifiedsGroupLink(Map<String, String> params) throws JSONException {
        if (!params.containsKey("group_id")) {
            return missing("group_id");
        }
        JSONObject group = store.byId("groups", Long.parseLong(params.get("group_id")));
        String url = group == null ? "" : group.optString("classified_url");
        if (url.isEmpty()) {
            return error(100, "One of the parameters specified was missing or invalid: the community has no classifieds page");
        }
        return response(new JSONObject().put("url", url));
    }

    /**
     * fave.addPage / fave.removePage (user_id or group_id): the page enters or leaves the viewer's
     * "fave_pages". Answers 1, or 0 when it was already there (or not there).
     */
    private JSONObject faveTogglePage(Map<String, String> params, long me, boolean add) throws JSONException {
        boolean group = params.containsKey("group_id");
        if (!group && !params.containsKey("user_id")) {
            return missing("user_id or group_id");
        }
        long pageId = Long.parseLong(params.get(group ? "group_id" : "user_id"));
        String type = group ? "group" : "user";
        for (JSONObject page : store.all("fave_pages")) {
            if (page.optLong("user_id") == me && page.optLong("page_id") == pageId && type.equals(page.optString("type"))) {
                if (add) {
                    return response(0);
                }
                store.remove("fave_pages", page.optLong("id"));
                return response(1);
            }
        }
        if (!add) {
            return response(0);
        }
        store.add("fave_pages", new JSONObject().put("user_id", me).put("type", type).put("page_id", pageId));
        return response(1);
    }

    /**
     * fave.removePost, removeVideo, removeArticle, removeProduct (owner_id, id) and removeLink
     * (link): the viewer's bookmark of that content leaves "fave_items". Answers 1, or 0 when there
     * was none.
     */
    private JSONObject faveRemove(String method, Map<String, String> params, long me) throws JSONException {
        String type = method.substring("fave.remove".length()).toLowerCase(Locale.ROOT);
        boolean link = type.equals("link");
        if (link ? !params.containsKey("link") : !params.containsKey("owner_id") || !params.containsKey("id")) {
            return missing(link ? "link" : "owner_id, id");
        }
        for (JSONObject item : store.all("fave_items")) {
            JSONObject content = item.optJSONObject(type);
            if (item.optLong("user_id") != me || !type.equals(item.optString("type")) || content == null) {
                continue;
            }
            boolean same = link ? params.get("link").equals(content.optString("url"))
                : params.get("owner_id").equals(content.optString("owner_id")) && params.get("id").equals(content.optString("id"));
            if (same) {
                store.remove("fave_items", item.optLong("id"));
                return response(1);
            }
        }
        return response(0);
    }

    /**
     * search.getAll: with a blank q, the people the caller opened from the search ("search_recent"
     * entries {user_id, profile_id}) as one "recent" block under a header and over the row that
     * clears them (nothing when there are none, or past the first page); else a page (offset,
     * count) of the users whose first or last name starts with q, as "profile" items. A page that
     * holds items gives the next one's start as next_from.
     */
    private JSONObject searchGetAll(Map<String, String> params, long me) throws JSONException {
        String q = params.get("q") == null ? "" : params.get("q").trim().toLowerCase(Locale.ROOT);
        JSONArray items = new JSONArray();
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 30);
        if (q.isEmpty()) {
            JSONArray recent = new JSONArray();
            for (JSONObject entry : store.all("search_recent")) {
                JSONObject user = entry.optLong("user_id") == me ? store.byId("users", entry.optLong("profile_id")) : null;
                if (user != null) {
                    recent.put(publicUser(user));
                }
            }
            if (recent.length() > 0 && offset <= 0) {
                items.put(new JSONObject().put("type", "header").put("block_id", "search_all_recent"));
                items.put(new JSONObject().put("type", "recent").put("block_id", "search_all_recent").put("profiles", recent));
                items.put(new JSONObject().put("type", "clear_recent").put("block_id", "search_all_recent"));
            }
            return response(nextFromAfter(new JSONObject().put("count", items.length()).put("items", items), offset, items.length()));
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject user : store.all("users")) {
            if (user.optString("first_name").toLowerCase(Locale.ROOT).startsWith(q) || user.optString("last_name").toLowerCase(Locale.ROOT).startsWith(q)) {
                found.add(user);
            }
        }
        for (int i = Math.max(offset, 0); i < found.size() && items.length() < count; i++) {
            items.put(new JSONObject().put("type", "profile").put("profile", publicUser(found.get(i))));
        }
        return response(nextFromAfter(new JSONObject().put("count", found.size()).put("items", items), offset, items.length()));
    }

    /** apps.getRecents: the apps of "apps" that the caller opened last ("apps_recent" entries {user_id, app_id}), newest first. */
    private JSONObject appsGetRecents(long me) throws JSONException {
        JSONArray items = new JSONArray();
        List<JSONObject> recent = new ArrayList<>(store.all("apps_recent"));
        for (int i = recent.size() - 1; i >= 0; i--) {
            JSONObject app = recent.get(i).optLong("user_id") == me ? store.byId("apps", recent.get(i).optLong("app_id")) : null;
            if (app != null) {
                items.put(app);
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /** Takes the caller's entries of kind away (only those of platform, when given); 1. */
    private JSONObject clearRecents(String kind, String platform, long me) throws JSONException {
        for (JSONObject entry : store.all(kind)) {
            if (entry.optLong("user_id") == me && (platform == null || platform.equals(entry.optString("platform")))) {
                store.remove(kind, entry.optLong("id"));
            }
        }
        return response(1);
    }

    /** Puts the start of the page after one of shown items from offset, when it shows any. */
    private static JSONObject nextFromAfter(JSONObject page, int offset, int shown) throws JSONException {
        return shown > 0 ? page.put("next_from", String.valueOf(Math.max(offset, 0) + shown)) : page;
    }

    /**
     * wall.get: the posts ("posts") on the wall of owner_id, newest first; filter "owner" keeps
     * the owner's own; paged by offset and count; extended names their authors.
     */
    private JSONObject wallGet(Map<String, String> params) throws JSONException {
        long owner;
        try {
            owner = Long.parseLong(params.getOrDefault("owner_id", ""));
        } catch (NumberFormatException e) {
            return missing("owner_id");
        }
        boolean ownOnly = "owner".equals(params.get("filter"));
        // wall.search: the posts whose text holds the query (any case).
        String query = params.get("query");
        // A postponed or suggested post (post_type "postpone" or "suggest") shows only under its filter.
        String type = "postponed".equals(params.get("filter")) ? "postpone" : "suggests".equals(params.get("filter")) ? "suggest" : null;
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : store.all("posts")) {
            String kind = post.optString("post_type", "post");
            boolean held = kind.equals("postpone") || kind.equals("suggest");
            if (post.optLong("owner_id") == owner && (!ownOnly || post.optLong("from_id", owner) == owner)
                    && (type == null ? !held : type.equals(kind)) && found(post, query)
                    && post.optBoolean("archived") == "1".equals(params.get("archived"))) {
                posts.add(post);
            }
        }
        posts.sort(Comparator.comparingLong((JSONObject post) -> post.optLong("date")).reversed());
        JSONObject page = page(posts, params, 20).getJSONObject("response");
        if ("1".equals(params.get("extended"))) {
            JSONArray profiles = new JSONArray();
            JSONArray groups = new JSONArray();
            List<Long> authors = new ArrayList<>();
            JSONArray items = page.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                long author = items.getJSONObject(i).optLong("from_id", owner);
                for (long id : new long[]{owner, author}) {
                    if (!authors.contains(id)) {
                        authors.add(id);
                        putAuthor(id, profiles, groups);
                    }
                }
            }
            page.put("profiles", profiles).put("groups", groups);
        }
        return response(page);
    }

    /** Whether the post's text holds query (any case); every post when there is no query. */
    private static boolean found(JSONObject post, String query) {
        return query == null || post.optString("text").toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT));
    }

    /** board.getTopics: the seeded "board_topics" {id, group_id, title, comments} of group_id, as a page {count, items}. */
    private JSONObject boardGetTopics(Map<String, String> params) throws JSONException {
        return page(ofGroup("board_topics", Math.abs(groupParam(params))), params, 40);
    }

    /**
     * groups.getMembers: the users of the seeded group's "members" (user ids, a name of the
     * stand-in) as a page {count, items} by offset and count.
     */
    private JSONObject groupsGetMembers(Map<String, String> params) throws JSONException {
        JSONObject group = store.byId("groups", Math.abs(groupParam(params)));
        if (group == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        return page(seededOwners(group.optJSONArray("members")), params, 1000);
    }

    /**
     * users.getSubscriptions: what user_id (the caller by default) follows, its seeded
     * "subscriptions" (ids, negative for groups; a name of the stand-in), as a page {count, items}
     * of users ("type": "profile") and groups ("type": "page").
     */
    private JSONObject usersGetSubscriptions(Map<String, String> params, long me) throws JSONException {
        JSONObject user;
        try {
            String given = params.get("user_id");
            user = store.byId("users", given == null || given.isEmpty() ? me : Long.parseLong(given.trim()));
        } catch (NumberFormatException e) {
            return missing("user_id");
        }
        if (user == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        return ownersPage(user.optJSONArray("subscriptions"), params);
    }

    /** The seeded users ("type": "profile") and groups ("type": "page") of ids, as a page {count, items}. */
    private JSONObject ownersPage(JSONArray ids, Map<String, String> params) throws JSONException {
        List<JSONObject> items = seededOwners(ids);
        for (JSONObject item : items) {
            item.put("type", item.has("name") ? "page" : "profile");
        }
        return page(items, params, 20);
    }

    /**
     * wall.getSubscriptions (a name of the stand-in): the people and communities whose new posts the
     * caller is told of (its "owner_subscriptions" of type posts), paged as users.getSubscriptions.
     */
    private JSONObject wallGetSubscriptions(Map<String, String> params, long me) throws JSONException {
        JSONArray ids = new JSONArray();
        for (JSONObject entry : store.all("owner_subscriptions")) {
            if (entry.optLong("user_id") == me && "posts".equals(entry.optString("type"))) {
                ids.put(entry.optLong("owner_id"));
            }
        }
        return ownersPage(ids, params);
    }

    /** The seeded users (public fields) and groups (negative ids) of ids, in their order; unknown ones are left out. */
    private List<JSONObject> seededOwners(JSONArray ids) throws JSONException {
        List<JSONObject> owners = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            long id = ids.getLong(i);
            JSONObject found = id < 0 ? store.byId("groups", -id) : store.byId("users", id);
            if (found != null) {
                owners.add(id < 0 ? new JSONObject(found.toString()) : publicUser(found));
            }
        }
        return owners;
    }

    /** account.getPrivacy: the user's settings ("privacy": user_id, key, is_enabled) of the keys asked. */
    private JSONObject accountGetPrivacy(Map<String, String> params, long me) throws JSONException {
        List<String> keys = java.util.Arrays.asList(params.getOrDefault("keys", "").split(","));
        JSONArray settings = new JSONArray();
        for (JSONObject row : store.all("privacy")) {
            if (row.optLong("user_id") == me && keys.contains(row.optString("key"))) {
                settings.put(new JSONObject().put("key", row.optString("key"))
                        .put("value", new JSONObject().put("is_enabled", row.optBoolean("is_enabled"))));
            }
        }
        return response(new JSONObject().put("settings", settings));
    }

    /** account.setPrivacy: sets the user's setting key to value ("true"/"false"); closed_profile also closes the page. */
    private JSONObject accountSetPrivacy(Map<String, String> params, long me) throws JSONException {
        String key = params.get("key");
        String value = params.get("value");
        if (key == null || key.isEmpty() || !("true".equals(value) || "false".equals(value))) {
            return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: key, value");
        }
        boolean enabled = Boolean.parseBoolean(value);
        store.replaceIf("privacy", row -> row.optLong("user_id") == me && key.equals(row.optString("key")), new ArrayList<>());
        store.add("privacy", new JSONObject().put("user_id", me).put("key", key).put("is_enabled", enabled));
        JSONObject user = store.byId("users", me);
        if ("closed_profile".equals(key) && user != null) {
            user.put("is_closed", enabled);
        }
        return response(1);
    }

    /**
     * One page of a catalog block's items: the seeded "catalog_blocks" entry of block_id with its
     * "items" from the start_from offset; next_from is empty on the last page. An unknown block is
     * error 104 (not found).
     */
    private JSONObject catalogGetBlockItems(Map<String, String> params) throws JSONException {
        String blockId = params.get("block_id");
        if (blockId == null) {
            return missing("block_id");
        }
        for (JSONObject block : store.has("catalog_blocks") ? store.all("catalog_blocks") : new ArrayList<JSONObject>()) {
            if (blockId.equals(block.optString("id"))) {
                JSONArray items = block.optJSONArray("items") != null ? block.optJSONArray("items") : new JSONArray();
                int offset = intParam(params, "start_from", 0);
                int count = intParam(params, "count", 20);
                JSONArray page = new JSONArray();
                for (int i = offset; i < items.length() && page.length() < count; i++) {
                    page.put(items.get(i));
                }
                String nextFrom = offset + page.length() < items.length() ? String.valueOf(offset + page.length()) : "";
                JSONObject answer = new JSONObject(block.toString()).put("items", page).put("next_from", nextFrom);
                return response(new JSONObject().put("block", answer));
            }
        }
        return error(104, "Not found: block " + blockId);
    }

    /**
     * The communities catalog of owner_id: the seeded "catalog_sections" whose "catalog" is "groups",
     * each with its "catalog_blocks" when need_blocks is 1; the first section is the default one.
     */
    private JSONObject catalogGetGroups(Map<String, String> params) throws JSONException {
        if (params.get("owner_id") == null) {
            return missing("owner_id");
        }
        boolean needBlocks = "1".equals(params.get("need_blocks"));
        JSONArray sections = new JSONArray();
        for (JSONObject section : store.has("catalog_sections") ? store.all("catalog_sections") : new ArrayList<JSONObject>()) {
            if (!"groups".equals(section.optString("catalog"))) {
                continue;
            }
            JSONObject answer = new JSONObject().put("id", section.optString("id")).put("title", section.optString("title"));
            if (needBlocks) {
                JSONArray blocks = new JSONArray();
                for (JSONObject block : store.has("catalog_blocks") ? store.all("catalog_blocks") : new ArrayList<JSONObject>()) {
                    if (section.optString("id").equals(block.optString("section"))) {
                        blocks.put(block);
                    }
                }
                answer.put("blocks", blocks);
            }
            sections.put(answer);
        }
        JSONObject catalog = new JSONObject().put("sections", sections);
        if (sections.length() > 0) {
            catalog.put("default_section", sections.getJSONObject(0).optString("id"));
        }
        return response(new JSONObject().put("catalog", catalog));
    }

    /** A new video album titled title of the user, or of the community group_id: {album_id}. */
    private JSONObject videoAddAlbum(Map<String, String> params, long me) throws JSONException {
        String title = params.get("title");
        if (title == null || title.trim().isEmpty()) {
            return missing("title");
        }
        long owner = params.get("group_id") != null ? -Long.parseLong(params.get("group_id")) : me;
        long id = store.add("video_albums", new JSONObject().put("owner_id", owner).put("title", title.trim()));
        return response(new JSONObject().put("album_id", id));
    }

    /**
     * places.search: the seeded "places" ({"id", "title", "latitude", "longitude", "address",
     * "checkins", "group_photo"}) whose title holds q (any case; all without q), nearest to
     * latitude, longitude first, each with its "distance" in metres; count of them from offset.
     */
    private JSONObject placesSearch(Map<String, String> params) throws JSONException {
        double latitude;
        double longitude;
        int offset;
        int count;
        try {
            latitude = Double.parseDouble(params.get("latitude"));
            longitude = Double.parseDouble(params.get("longitude"));
            offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0;
            count = params.containsKey("count") ? Integer.parseInt(params.get("count")) : 30;
        } catch (NumberFormatException | NullPointerException e) {
            return missing("latitude");
        }
        String query = params.get("q") == null ? "" : params.get("q").toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : store.has("places") ? store.all("places") : new ArrayList<JSONObject>()) {
            if (!place.optString("title").toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            double dLat = Math.toRadians(place.optDouble("latitude") - latitude);
            double dLon = Math.toRadians(place.optDouble("longitude") - longitude);
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(place.optDouble("latitude"))) * Math.pow(Math.sin(dLon / 2), 2);
            found.add(new JSONObject(place.toString()).put("distance", (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)))));
        }
        found.sort((x, y) -> Integer.compare(x.optInt("distance"), y.optInt("distance")));
        JSONArray items = new JSONArray();
        for (int i = Math.max(offset, 0); i < Math.min(found.size(), offset + count); i++) {
            items.put(found.get(i));
        }
        return response(new JSONObject().put("count", found.size()).put("items", items));
    }

    /**
     * account.importContacts: the contacts ([{name, ids}]) of one service (phone, email or another
     * network's ids) matched against the users: a phone by its digits, an email by the user's
     * "email" or "login", any other service by the user's field of that name. {found: [user with
     * contact_id (the id it was found by), contact_name and common_count (friends in common)]}.
     */
    private JSONObject accountImportContacts(Map<String, String> params, long me) throws JSONException {
        String contacts = params.get("contacts");
        String service = params.get("service");
        if (contacts == null || service == null) {
            return missing(contacts == null ? "contacts" : "service");
        }
        JSONArray list = new JSONArray(contacts);
        List<Long> mine = friendIds(me);
        JSONArray found = new JSONArray();
        java.util.Set<Long> seen = new java.util.HashSet<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject contact = list.getJSONObject(i);
            JSONArray ids = contact.optJSONArray("ids");
            for (int j = 0; ids != null && j < ids.length(); j++) {
                String id = ids.getString(j);
                for (JSONObject user : store.all("users")) {
                    long userId = user.optLong("id");
                    if (userId == me || seen.contains(userId) || !importMatches(service, id, user)) {
                        continue;
                    }
                    seen.add(userId);
                    List<Long> common = friendIds(userId);
                    common.retainAll(mine);
                    found.put(publicUser(user).put("contact_id", id).put("contact_name", contact.optString("name"))
                            .put("common_count", common.size()));
                }
            }
        }
        return response(new JSONObject().put("found", found));
    }

    private static boolean importMatches(String service, String id, JSONObject user) {
        switch (service) {
            case "phone":
                String digits = id.replaceAll("[^0-9]", "");
                return !digits.isEmpty() && digits.equals(user.optString("phone").replaceAll("[^0-9]", ""));
            case "email":
                return id.equalsIgnoreCase(user.optString("email")) || id.equalsIgnoreCase(user.optString("login"));
            default:
                return !id.isEmpty() && id.equals(user.optString(service));
        }
    }

    /**
     * The delivery points of the city city_id that the services service_ids (ids joined by commas)
     * deliver to: the seeded "market_delivery_points" entries {id, service_id, city_id, cash_only,
     * address {title, address, latitude, longitude, kind, metro_station, timetable}}, as {count, items};
     * error 100 without city_id.
     */
    private JSONObject marketGetDeliveryPoints(Map<String, String> params) throws JSONException {
        String city = params.get("city_id");
        if (city == null || city.isEmpty()) {
            return missing("city_id");
        }
        List<String> services = new ArrayList<>();
        String serviceIds = params.get("service_ids");
        if (serviceIds != null) {
            for (String id : serviceIds.split(",")) {
                if (!id.trim().isEmpty()) {
                    services.add(id.trim());
                }
            }
        }
        JSONArray items = new JSONArray();
        if (store.has("market_delivery_points")) {
            for (JSONObject point : store.all("market_delivery_points")) {
                if (city.equals(point.optString("city_id")) && (services.isEmpty() || services.contains(point.optString("service_id")))) {
                    items.put(point);
                }
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /**
     * photos.getUserPhotos: the photos of the seeded "photo_tags" whose tag of user_id (the viewer
     * when absent) is confirmed, newest first, from offset, count of them; with extended=1 also the
     * profiles of their owners.
     */
    private JSONObject photosGetUserPhotos(Map<String, String> params, long me) throws JSONException {
        long user;
        try {
            String userId = params.get("user_id");
            user = userId == null || userId.isEmpty() ? me : Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return missing("user_id");
        }
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 20);
        if (offset < 0 || count <= 0) {
            return missing(offset < 0 ? "offset" : "count");
        }
        List<JSONObject> photos = new ArrayList<>();
        for (JSONObject tag : store.has("photo_tags") ? store.all("photo_tags") : new ArrayList<JSONObject>()) {
            if (tag.optLong("user_id") == user && tag.optBoolean("confirmed") && tag.optJSONObject("photo") != null) {
                photos.add(tag.getJSONObject("photo"));
            }
        }
        JSONObject page = newestFirstPage(photos, offset, count);
        JSONArray profiles = new JSONArray();
        JSONArray items = page.getJSONObject("response").getJSONArray("items");
        for (int i = 0; "1".equals(params.get("extended")) && i < items.length(); i++) {
            JSONObject owner = store.byId("users", items.getJSONObject(i).optLong("owner_id"));
            if (owner != null) {
                profiles.put(owner);
            }
        }
        page.getJSONObject("response").put("profiles", profiles);
        return page;
    }

    /** The permissions (app_permissions {app_id, user_id, permission}) the user gave the mini app app_id: a list of keys. */
    private JSONObject appsGetPermissions(Map<String, String> params, long me) throws JSONException {
        if (params.get("app_id") == null) {
            return missing("app_id");
        }
        JSONArray keys = new JSONArray();
        for (JSONObject granted : store.has("app_permissions") ? store.all("app_permissions") : new ArrayList<JSONObject>()) {
            if (granted.optLong("user_id") == me && params.get("app_id").equals(granted.optString("app_id"))) {
                keys.put(granted.optString("permission"));
            }
        }
        return response(keys);
    }

    /** The user gives the mini app app_id the permission: 1, once however often asked. */
    private JSONObject appsSetPermission(Map<String, String> params, long me) throws JSONException {
        String app = params.get("app_id");
        String permission = params.get("permission");
        if (app == null || permission == null || permission.isEmpty()) {
            return missing(app == null ? "app_id" : "permission");
        }
        synchronized (store) {
            JSONArray given = appsGetPermissions(params, me).getJSONArray("response");
            for (int i = 0; i < given.length(); i++) {
                if (permission.equals(given.getString(i))) {
                    return response(1);
                }
            }
            store.add("app_permissions", new JSONObject().put("app_id", Long.parseLong(app)).put("user_id", me).put("permission", permission));
        }
        return response(1);
    }

    /** The signed-in user's own profile: id, names, phone and e-mail as the store holds them. */
    private JSONObject accountGetProfileInfo(long me) throws JSONException {
        JSONObject user = store.byId("users", me);
        if (user == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        return response(new JSONObject().put("id", me).put("first_name", user.optString("first_name")).put("last_name", user.optString("last_name"))
                .put("phone", user.optString("phone")).put("email", user.optString("email")));
    }

    /** The user lets the community group_id write to them (message_permissions {group_id, user_id}): 1. */
    private JSONObject messagesAllowMessagesFromGroup(Map<String, String> params, long me) throws JSONException {
        long group;
        try {
            group = Math.abs(Long.parseLong(params.getOrDefault("group_id", "")));
        } catch (NumberFormatException e) {
            return missing("group_id");
        }
        if (store.byId("groups", group) == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        synchronized (store) {
            boolean allowed = false;
            for (JSONObject given : store.has("message_permissions") ? store.all("message_permissions") : new ArrayList<JSONObject>()) {
                allowed |= given.optLong("group_id") == group && given.optLong("user_id") == me;
            }
            if (!allowed) {
                store.add("message_permissions", new JSONObject().put("group_id", group).put("user_id", me));
            }
        }
        return response(1);
    }

    /** groups.leave: the viewer leaves the seeded group group_id, or takes back the request to join it (member_status 0). Answers 1. */
    private JSONObject groupsLeave(Map<String, String> params) throws JSONException {
        JSONObject group;
        try {
            group = store.byId("groups", Math.abs(Long.parseLong(params.getOrDefault("group_id", ""))));
        } catch (NumberFormatException e) {
            return missing("group_id");
        }
        if (group == null) {
            return error(ERROR_NOT_FOUND, "Not found");
        }
        synchronized (store) {
            group.put("member_status", 0);
            group.put("is_member", 0);
        }
        return response(1);
    }

    /** fave.addVideo (owner_id, id): the video joins the viewer's "fave_items" as a "video" bookmark. Answers 1. */
    private JSONObject faveAddVideo(Map<String, String> params, long me) throws JSONException {
        Map<String, String> byId = new java.util.HashMap<>(params);
        byId.put("video_id", params.getOrDefault("id", ""));
        JSONObject video = videoOf(byId);
        if (video == null) {
            return error(ERROR_NOT_FOUND, "Video not found");
        }
        for (JSONObject item : store.all("fave_items")) {
            JSONObject content = item.optJSONObject("video");
            if (item.optLong("user_id") == me && content != null && content.optLong("id") == video.optLong("id")
                    && content.optLong("owner_id") == video.optLong("owner_id")) {
                return response(1);
            }
        }
        store.add("fave_items", new JSONObject().put("user_id", me).put("type", "video").put("video", video));
        return response(1);
    }

    /** video.report (owner_id, video_id, reason): the complaint joins "video_reports". Answers 1. */
    private JSONObject videoReport(Map<String, String> params, long me) throws JSONException {
        JSONObject video = videoOf(params);
        if (video == null) {
            return error(ERROR_NOT_FOUND, "Video not found");
        }
        store.add("video_reports", new JSONObject().put("user_id", me).put("owner_id", video.optLong("owner_id"))
                .put("video_id", video.optLong("id")).put("reason", intParam(params, "reason", 0)));
        return response(1);
    }

    /**
     * likes.add / likes.delete of a story (type=story, owner_id, item_id): sets the viewer's like
     * (likes.user_likes) and changes likes.count of a story that allows likes (can_like); answers
     * the count.
     */
    private JSONObject storyLikesChange(Map<String, String> params, boolean like) throws JSONException {
        long owner;
        long id;
        try {
            owner = Long.parseLong(params.get("owner_id"));
            id = Long.parseLong(params.get("item_id"));
        } catch (NumberFormatException e) {
            return missing("item_id");
        }
        for (JSONObject story : store.all("stories")) {
            if (story.optLong("owner_id") != owner || story.optLong("id") != id || story.optBoolean("is_deleted")) {
                continue;
            }
            if (story.optInt("can_like") != 1) {
                return error(ERROR_ACCESS, "Access denied: likes are off for this story");
            }
            return liked(story, like);
        }
        return error(ERROR_NOT_FOUND, "Story not found");
    }

    /** Whether the seeded video's "album_ids" hold album. */
    private static boolean inVideoAlbum(JSONObject video, long album) {
        JSONArray albums = video.optJSONArray("album_ids");
        for (int i = 0; albums != null && i < albums.length(); i++) {
            if (albums.optLong(i) == album) {
                return true;
            }
        }
        return false;
    }

    /**
     * video.editAlbum (title) / video.deleteAlbum of album_id of the viewer or of group_id; a deleted
     * album leaves its videos' "album_ids". Answers 1.
     */
    private JSONObject videoChangeAlbum(Map<String, String> params, long me, boolean delete) throws JSONException {
        long owner = params.get("group_id") != null ? -Long.parseLong(params.get("group_id")) : me;
        long id = Long.parseLong(params.getOrDefault("album_id", "0"));
        JSONObject album = store.has("video_albums") ? store.byId("video_albums", id) : null;
        if (album == null || album.optLong("owner_id") != owner) {
            return error(ERROR_NOT_FOUND, "Album not found");
        }
        if (!delete) {
            String title = params.get("title");
            if (title == null || title.trim().isEmpty()) {
                return missing("title");
            }
            album.put("title", title.trim());
            return response(1);
        }
        store.remove("video_albums", id);
        for (JSONObject video : store.has("videos") ? store.all("videos") : new ArrayList<JSONObject>()) {
            JSONArray albums = video.optJSONArray("album_ids");
            JSONArray left = new JSONArray();
            for (int i = 0; albums != null && i < albums.length(); i++) {
                if (albums.optLong(i) != id) {
                    left.put(albums.optLong(i));
                }
            }
            if (albums != null) {
                video.put("album_ids", left);
            }
        }
        return response(1);
    }

    /** video.removeFromAlbum: takes the video (owner_id, video_id) out of album_id of target_id (the viewer). Answers 1. */
    private JSONObject videoRemoveFromAlbum(Map<String, String> params, long me) throws JSONException {
        JSONObject video = videoOf(params);
        if (video == null) {
            return error(ERROR_NOT_FOUND, "Video not found");
        }
        long album = Long.parseLong(params.getOrDefault("album_id", "0"));
        long target = params.containsKey("target_id") ? Long.parseLong(params.get("target_id")) : me;
        if (target != me && target != video.optLong("owner_id")) {
            return error(ERROR_ACCESS, "Access denied");
        }
        if (!inVideoAlbum(video, album)) {
            return error(ERROR_NOT_FOUND, "The video is not in the album");
        }
        JSONArray albums = video.getJSONArray("album_ids");
        JSONArray left = new JSONArray();
        for (int i = 0; i < albums.length(); i++) {
            if (albums.optLong(i) != album) {
                left.put(albums.optLong(i));
            }
        }
        video.put("album_ids", left);
        return response(1);
    }

    /**
     * apps.search (q, platform "vk_apps" or "html5", offset, count): a page of the apps of "apps"
     * of the platform (an app without one is "vk_apps") whose title holds q; the first page of a
     * blank q also brings, as "recent", the ones the caller opened last of that platform ("apps_recent"
     * entries {user_id, app_id, platform}), newest first.
     */
    private JSONObject appsSearch(Map<String, String> params, long me) throws JSONException {
        String q = params.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String platform = params.getOrDefault("platform", "vk_apps");
        int offset = intParam(params, "offset", 0);
        int count = intParam(params, "count", 30);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject app : store.all("apps")) {
            if (platform.equals(app.optString("platform", "vk_apps")) && app.optString("title").toLowerCase(Locale.ROOT).contains(q)) {
                found.add(app);
            }
        }
        JSONArray items = new JSONArray();
        for (int i = Math.max(offset, 0); i < Math.min(found.size(), Math.max(offset, 0) + count); i++) {
            items.put(found.get(i));
        }
        JSONObject page = nextFromAfter(new JSONObject().put("count", found.size()).put("items", items), offset, items.length());
        if (offset <= 0 && q.isEmpty()) {
            JSONArray recent = new JSONArray();
            List<JSONObject> entries = new ArrayList<>(store.all("apps_recent"));
            for (int i = entries.size() - 1; i >= 0; i--) {
                JSONObject entry = entries.get(i);
                JSONObject app = entry.optLong("user_id") == me && platform.equals(entry.optString("platform")) ? store.byId("apps", entry.optLong("app_id")) : null;
                if (app != null) {
                    recent.put(app);
                }
            }
            page.put("recent", recent);
        }
        return response(page);
    }

    /**
     * classifieds.search (q, latitude and longitude, offset, count): a page of the "classifieds"
     * {id, title, price, latitude, longitude} whose title holds q, only those within a degree of
     * the given place when there is one.
     */
    private JSONObject classifiedsSearch(Map<String, String> params) throws JSONException {
        String q = params.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        boolean near = params.containsKey("latitude") && params.containsKey("longitude");
        double latitude = near ? Double.parseDouble(params.get("latitude")) : 0;
        double longitude = near ? Double.parseDouble(params.get("longitude")) : 0;
        int offset = Math.max(intParam(params, "offset", 0), 0);
        int count = intParam(params, "count", 20);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : store.all("classifieds")) {
            boolean close = !near || (Math.abs(item.optDouble("latitude") - latitude) <= 1 && Math.abs(item.optDouble("longitude") - longitude) <= 1);
            if (close && item.optString("title").toLowerCase(Locale.ROOT).contains(q)) {
                found.add(item);
            }
        }
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + count); i++) {
            items.put(found.get(i));
        }
        boolean more = offset + items.length() < found.size();
        JSONObject page = new JSONObject().put("count", found.size()).put("items", items);
        return response(more ? page.put("next_from", String.valueOf(offset + items.length())) : page);
    }

    /**
     * discover.getCategories: the seeded discover tabs ("discover_categories": id, title, type,
     * ref, image) in their order, and the index of the one seeded as selected (0 when none is).
     * The seed's "discover_categories_error" makes it fail with that error code.
     */
    private JSONObject discoverCategories() throws JSONException {
        Object failWith = store.value("discover_categories_error");
        if (failWith instanceof Number) {
            return error(((Number) failWith).intValue(), "Internal server error");
        }
        JSONArray items = new JSONArray();
        int selected = 0;
        for (JSONObject category : store.all("discover_categories")) {
            if (category.optBoolean("selected")) {
                selected = items.length();
            }
            items.put(category);
        }
        return response(new JSONObject().put("items", items).put("selected", selected).put("version", 1));
    }

    /**
     * catalog.getMarket: the shop's catalog, the seeded "catalog_sections" whose catalog is "market"
     * ({id, title, catalog, is_default}), each with its first page of "catalog_blocks" when need_blocks=1;
     * default_section is the one marked is_default, else none. A query adds its own section, the
     * default one: one market_items block whose items are the seeded "market" goods whose title holds it
     * (any case), kept as a section for catalog.getSection.
     */
    private JSONObject catalogGetMarket(Map<String, String> params) throws JSONException {
        boolean needBlocks = "1".equals(params.get("need_blocks"));
        JSONArray sections = new JSONArray();
        String defaultSection = "";
        for (JSONObject section : store.has("catalog_sections") ? store.all("catalog_sections") : new ArrayList<JSONObject>()) {
            if (!"market".equals(section.optString("catalog"))) {
                continue;
            }
            String id = section.optString("id");
            if (section.optBoolean("is_default")) {
                defaultSection = id;
            }
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject block : needBlocks && store.has("catalog_blocks") ? store.all("catalog_blocks") : new ArrayList<JSONObject>()) {
                if (id.equals(block.optString("section"))) {
                    found.add(block);
                }
            }
            sections.put(blocksPage(found, params, new JSONObject().put("id", id).put("title", section.optString("title"))));
        }
        String query = params.getOrDefault("query", "").trim();
        if (!query.isEmpty()) {
            String id = "market_search:" + query;
            JSONArray goods = new JSONArray();
            for (JSONObject good : store.all("market")) {
                if (good.optString("title").toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                    goods.put(good);
                }
            }
            JSONObject block = new JSONObject().put("id", id).put("title", query).put("data_type", "market_items")
                    .put("layout", new JSONObject().put("name", "list")).put("section", id).put("items", goods);
            JSONObject section = new JSONObject().put("id", id).put("title", query).put("catalog", "market_search");
            store.replaceIf("catalog_sections", other -> id.equals(other.optString("id")), List.of(section));
            store.replaceIf("catalog_blocks", other -> id.equals(other.optString("section")), List.of(block));
            sections.put(blocksPage(List.of(block), params, new JSONObject().put("id", id).put("title", query)));
            defaultSection = id;
        }
        return response(new JSONObject().put("catalog", new JSONObject().put("sections", sections).put("default_section", defaultSection)));
    }

    /**
     * market.getUserProducts: the seeded "market" goods that people (owner_id above 0) sell, under
     * market.get's filters (price_from, price_to, q, sort, rev), paged by offset and count.
     */
    private JSONObject marketGetUserProducts(Map<String, String> params) throws JSONException {
        List<JSONObject> people = new ArrayList<>();
        for (JSONObject good : store.has("market") ? store.all("market") : new ArrayList<JSONObject>()) {
            if (good.optLong("owner_id") > 0) {
                people.add(good);
            }
        }
        List<JSONObject> found = marketFilterGoods(people, params);
        return found == null ? missing("album_id") : page(found, params);
    }

    /**
     * fave.addLink (link): the link joins the viewer's bookmarks ("fave_items" {user_id, type
     * "link", link {url}}), once. Answers 1. No link or one that is no http(s) address is a
     * parameter error.
     */
    private JSONObject faveAddLink(Map<String, String> params, long me) throws JSONException {
        String link = params.get("link");
        if (link == null || !(link.startsWith("http://") || link.startsWith("https://"))) {
            return missing("link");
        }
        for (JSONObject item : store.all("fave_items")) {
            JSONObject content = item.optJSONObject("link");
            if (item.optLong("user_id") == me && content != null && link.equals(content.optString("url"))) {
                return response(1);
            }
        }
        store.add("fave_items", new JSONObject().put("user_id", me).put("type", "link")
                .put("link", new JSONObject().put("url", link)).put("added_date", System.currentTimeMillis() / 1000));
        return response(1);
    }

    /**
     * wall.post: a post on the user's own wall (owner_id, none for the user's) with the given
     * message, dated now; answers its post_id. Another owner's wall is denied (214).
     */
    private JSONObject wallPost(Map<String, String> params, long me) throws JSONException {
        String message = params.get("message");
        if (message == null || message.trim().isEmpty()) {
            return missing("message");
        }
        if (params.containsKey("owner_id") && !String.valueOf(me).equals(params.get("owner_id"))) {
            return error(214, "Access to adding post denied");
        }
        long id = store.add("posts", new JSONObject().put("owner_id", me).put("from_id", me)
                .put("date", System.currentTimeMillis() / 1000).put("text", message));
        return response(new JSONObject().put("post_id", id));
    }

    /**
     * catalog.getClipsOriginals: the clips originals, the seeded "clips_originals" playlists
     * {id, owner_id, title, count}, as {title, count, items}.
     */
    private JSONObject catalogGetClipsOriginals() throws JSONException {
        JSONArray items = new JSONArray();
        for (JSONObject playlist : store.has("clips_originals") ? store.all("clips_originals") : new ArrayList<JSONObject>()) {
            items.put(playlist);
        }
        return response(new JSONObject().put("title", "Originals").put("count", items.length()).put("items", items));
    }

    /**
     * messages.getRecentStickers: the seeded "recent_stickers" {sticker_id, product_id, images,
     * animation_url, used}, the last used first, as {count, items}.
     */
    private JSONObject messagesGetRecentStickers() throws JSONException {
        List<JSONObject> stickers = store.has("recent_stickers") ? new ArrayList<>(store.all("recent_stickers")) : new ArrayList<JSONObject>();
        stickers.sort((a, b) -> Long.compare(b.optLong("used"), a.optLong("used")));
        return response(new JSONObject().put("count", stickers.size()).put("items", new JSONArray(stickers)));
    }

    /** stickers.addUsage: marks the recent sticker sticker_id as used now; answers 1, or error 100 for an unknown one. */
    private JSONObject stickersAddUsage(Map<String, String> params) throws JSONException {
        String id = params.get("sticker_id");
        if (id == null) {
            return missing("sticker_id");
        }
        for (JSONObject sticker : store.has("recent_stickers") ? store.all("recent_stickers") : new ArrayList<JSONObject>()) {
            if (id.equals(String.valueOf(sticker.optLong("sticker_id")))) {
                sticker.put("used", System.currentTimeMillis());
                return response(1);
            }
        }
        return error(100, "One of the parameters specified was missing or invalid: sticker_id");
    }

    /**
     * friends.getSuggestions: the people the caller may know, the seeded users who are neither the
     * caller, a friend, nor on either side of a request, as {count, items: [user]} from offset.
     */
    private JSONObject friendsGetSuggestions(Map<String, String> params, long me) throws JSONException {
        List<Long> known = friendIds(me);
        for (JSONObject request : store.all("friend_requests_out")) {
            if (request.optLong("user_id") == me) {
                known.add(request.optLong("from_id"));
            } else if (request.optLong("from_id") == me) {
                known.add(request.optLong("user_id"));
            }
        }
        List<Long> ids = new ArrayList<>();
        for (JSONObject user : store.all("users")) {
            long id = user.optLong("id");
            if (id != me && !known.contains(id)) {
                ids.add(id);
            }
        }
        return usersPage(ids, params);
    }

    /**
     * The upload of table that the photo (or photos_list) parameter names, once its file came and the hash (prefix
     * and its id) matches; else null.
     */
    private JSONObject savedUpload(String table, String prefix, Map<String, String> params) throws JSONException {
        JSONObject upload;
        try {
            upload = store.byId(table, Long.parseLong(params.getOrDefault("photo", params.get("photos_list"))));
        } catch (NumberFormatException e) {
            return null;
        }
        return upload != null && upload.has("size") && (prefix + upload.getLong("id")).equals(params.get("hash")) ? upload : null;
    }

    /** photos.getOwnerPhotoUploadServer: where a new photo of the caller's profile is uploaded. */
    private JSONObject photosGetOwnerPhotoUploadServer(long me) throws JSONException {
        long id = store.add("owner_photo_uploads", new JSONObject().put("user_id", me));
        return response(new JSONObject().put("upload_url", baseUrl + "/upload/owner_photo/" + id));
    }

    /** photos.saveOwnerPhoto: the uploaded photo (photo, hash) becomes its user's profile photo; answers its address (photo_src). */
    private JSONObject photosSaveOwnerPhoto(Map<String, String> params) throws JSONException {
        JSONObject upload = savedUpload("owner_photo_uploads", "o", params);
        if (upload == null) {
            return error(ERROR_PARAM, "Invalid hash");
        }
        String src = baseUrl + "/photo/owner/" + upload.getLong("id");
        JSONObject user = store.byId("users", upload.getLong("user_id"));
        synchronized (store) {
            user.put("photo_100", src).put("photo_200", src).put("has_photo", 1);
        }
        return response(new JSONObject().put("photo_src", src).put("saved", 1));
    }

    /** photos.getOwnerCoverPhotoUploadServer: where the cover of the community group_id is uploaded. */
    private JSONObject photosGetOwnerCoverPhotoUploadServer(Map<String, String> params) throws JSONException {
        int group = intParam(params, "group_id", 0);
        if (group <= 0 || store.byId("groups", group) == null) {
            return missing("group_id");
        }
        long id = store.add("cover_uploads", new JSONObject().put("group_id", group));
        return response(new JSONObject().put("upload_url", baseUrl + "/upload/cover/" + id));
    }

    /** photos.saveOwnerCoverPhoto: the uploaded cover (photo, hash) becomes its community's cover; answers its images. */
    private JSONObject photosSaveOwnerCoverPhoto(Map<String, String> params) throws JSONException {
        JSONObject upload = savedUpload("cover_uploads", "c", params);
        if (upload == null) {
            return error(ERROR_PARAM, "Invalid hash");
        }
        JSONArray images = new JSONArray().put(new JSONObject().put("width", 1590).put("height", 530)
                .put("url", baseUrl + "/photo/cover/" + upload.getLong("id")));
        JSONObject group = store.byId("groups", upload.getLong("group_id"));
        synchronized (store) {
            group.put("cover", new JSONObject().put("enabled", 1).put("images", images));
        }
        return response(new JSONObject().put("images", images));
    }

    /**
     * video.getAlbums: the seeded "video_albums" {id, owner_id, title, updated_time, privacy} of
     * owner_id (the viewer by default), each with the count of "videos" whose "album_ids" hold it,
     * paged by offset and count (50 by default).
     */
    private JSONObject videoGetAlbums(Map<String, String> params, long me) throws JSONException {
        Long owner = ownerOrMe(params, me);
        if (owner == null) {
            return missing("owner_id");
        }
        List<JSONObject> albums = new ArrayList<>();
        for (JSONObject album : store.has("video_albums") ? store.all("video_albums") : new ArrayList<JSONObject>()) {
            if (album.optLong("owner_id") != owner) {
                continue;
            }
            int count = 0;
            for (JSONObject video : store.has("videos") ? store.all("videos") : new ArrayList<JSONObject>()) {
                JSONArray ids = video.optJSONArray("album_ids");
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    if (ids.optLong(i) == album.optLong("id")) {
                        count++;
                    }
                }
            }
            albums.add(new JSONObject(album.toString()).put("count", count));
        }
        return page(albums, params);
    }

    /** photos.deleteAlbum: deletes album_id of the viewer, or of the community group_id. Answers 1. */
    private JSONObject photosDeleteAlbum(Map<String, String> params, long me) throws JSONException {
        long owner = params.get("group_id") != null ? -Math.abs(Long.parseLong(params.get("group_id"))) : me;
        long id = Long.parseLong(params.getOrDefault("album_id", "0"));
        JSONObject album = store.has("photo_albums") ? store.byId("photo_albums", id) : null;
        if (album == null || album.optLong("owner_id") != owner) {
            return error(ERROR_NOT_FOUND, "Album not found");
        }
        store.remove("photo_albums", id);
        return response(1);
    }

    /**
     * photos.createAlbum: a new "photo_albums" entry of the viewer (or of the community group_id) with its title
     * (required), description and privacy_view; answers it. photos.editAlbum changes those of album_id, which keeps
     * its id; answers 1.
     */
    private JSONObject photosSaveAlbum(Map<String, String> params, long me, boolean create) throws JSONException {
        long owner = params.get("group_id") != null ? -Math.abs(Long.parseLong(params.get("group_id"))) : me;
        if (params.getOrDefault("title", "").trim().isEmpty()) {
            return missing("title");
        }
        JSONObject album = create ? new JSONObject().put("owner_id", owner).put("size", 0).put("can_upload", 1).put("can_delete", 1)
                : store.byId("photo_albums", intParam(params, "album_id", 0));
        if (album == null || album.optLong("owner_id") != owner) {
            return error(ERROR_NOT_FOUND, "Album not found");
        }
        synchronized (store) {
            album.put("title", params.get("title")).put("description", params.getOrDefault("description", album.optString("description")))
                    .putOpt("privacy_view", params.get("privacy_view"));
        }
        if (!create) {
            return response(1);
        }
        store.add("photo_albums", album);
        return response(album);
    }

    /** photos.getUploadServer: where photos for album_id of the viewer (or of the community group_id) are uploaded. */
    private JSONObject photosGetUploadServer(Map<String, String> params, long me) throws JSONException {
        int group = intParam(params, "group_id", 0);
        JSONObject album = store.byId("photo_albums", intParam(params, "album_id", 0));
        if (album == null || album.optLong("owner_id") != (group > 0 ? -group : me)) {
            return error(ERROR_NOT_FOUND, "Album not found");
        }
        long id = store.add("album_uploads", new JSONObject().put("album_id", album.getLong("id")).put("owner_id", album.getLong("owner_id")));
        return response(new JSONObject().put("upload_url", baseUrl + "/upload/album/" + id).put("album_id", album.getLong("id")).put("user_id", me));
    }

    /**
     * photos.save: the uploaded photo (photos_list, hash) goes into its album with the caption; the album grows by one
     * and takes it as its cover. Answers the saved photo as photos.get reads it.
     */
    private JSONObject photosSave(Map<String, String> params) throws JSONException {
        JSONObject upload = savedUpload("album_uploads", "a", params);
        if (upload == null) {
            return error(ERROR_PARAM, "Invalid hash");
        }
        String url = baseUrl + "/photo/album/" + upload.getLong("id");
        JSONObject photo = new JSONObject().put("owner_id", upload.getLong("owner_id")).put("album_id", upload.getLong("album_id"))
                .put("date", System.currentTimeMillis() / 1000).put("text", params.getOrDefault("caption", ""))
                .put("sizes", new JSONArray().put(new JSONObject().put("type", "x").put("width", 604).put("height", 604).put("url", url)));
        store.add("photos", photo);
        JSONObject album = store.byId("photo_albums", upload.getLong("album_id"));
        synchronized (store) {
            album.put("size", album.optInt("size") + 1).put("thumb_src", url);
        }
        return response(new JSONArray().put(photo));
    }

    /** photos.deleteProfilePhoto: the caller's profile photo goes (its photo fields, and has_photo is 0). Answers 1. */
    private JSONObject photosDeleteProfilePhoto(long me) throws JSONException {
        JSONObject user = store.byId("users", me);
        List<String> keys = new ArrayList<>();
        synchronized (store) {
            user.keys().forEachRemaining(keys::add);
            for (String key : keys) {
                if (key.startsWith("photo_")) {
                    user.remove(key);
                }
            }
            user.put("has_photo", 0);
        }
        return response(1);
    }

    /**
     * calls.get: the viewer's "calls" {id, initiator_id, peer_id, state, video, date, duration}, those the viewer
     * started or took, each with the other party as its peer_id, paged by offset and count.
     */
    private JSONObject callsGet(Map<String, String> params, long me) throws JSONException {
        List<JSONObject> calls = new ArrayList<>();
        for (JSONObject call : store.all("calls")) {
            long initiator = call.optLong("initiator_id");
            if (initiator == me || call.optLong("peer_id") == me) {
                calls.add(new JSONObject(call.toString()).put("peer_id", initiator == me ? call.optLong("peer_id") : initiator));
            }
        }
        return page(calls, params);
    }

    /**
     * photos.setAlbumHidden (a name of the stand-in's own): hides the viewer's album album_id from the
     * photos section (is_hidden 1) or shows it again (0), kept as the album's is_hidden. Answers 1.
     */
    private JSONObject photosSetAlbumHidden(Map<String, String> params, long me) throws JSONException {
        JSONObject album = store.has("photo_albums") ? store.byId("photo_albums", intParam(params, "album_id", 0)) : null;
        if (album == null) {
            return error(ERROR_NOT_FOUND, "Album not found");
        }
        if (album.optLong("owner_id") != me) {
            return error(ERROR_ACCESS, "Access denied: only the owner hides the album");
        }
        album.put("is_hidden", intParam(params, "is_hidden", 0) == 1 ? 1 : 0);
        return response(1);
    }

    /**
     * photos.getArchived (a name of the stand-in's own): the viewer's "photos" marked "archived" 1,
     * newest first, paged by offset and count (50 by default).
     */
    private JSONObject photosGetArchived(Map<String, String> params, long me) throws JSONException {
        List<JSONObject> photos = new ArrayList<>();
        for (JSONObject photo : store.has("photos") ? store.all("photos") : new ArrayList<JSONObject>()) {
            if (photo.optLong("owner_id") == me && photo.optInt("archived") == 1) {
                photos.add(photo);
            }
        }
        photos.sort(Comparator.comparingLong((JSONObject p) -> p.optLong("date")).reversed());
        return page(photos, params);
    }

    /**
     * photos.unarchive (a name of the stand-in's own): takes the viewer's photos photo_ids (comma
     * separated) out of the archive, back into their albums. Answers how many were archived.
     */
    private JSONObject photosUnarchive(Map<String, String> params, long me) throws JSONException {
        String ids = params.get("photo_ids");
        if (ids == null || ids.isEmpty()) {
            return missing("photo_ids");
        }
        int count = 0;
        for (String id : ids.split(",")) {
            JSONObject photo = store.has("photos") ? store.byId("photos", Long.parseLong(id.trim())) : null;
            if (photo != null && photo.optLong("owner_id") == me && photo.optInt("archived") == 1) {
                photo.put("archived", 0);
                count++;
            }
        }
        return response(count);
    }

    /** photos.delete: deletes the viewer's photo photo_id. Answers 1. */
    private JSONObject photosDelete(Map<String, String> params, long me) throws JSONException {
        JSONObject photo = store.has("photos") ? store.byId("photos", intParam(params, "photo_id", 0)) : null;
        if (photo == null || photo.optLong("owner_id") != me) {
            return error(ERROR_NOT_FOUND, "Photo not found");
        }
        store.remove("photos", photo.optLong("id"));
        return response(1);
    }

    /**
     * stories.getGeo: the seeded place place_id ("places" {id, title, address, latitude, longitude})
     * and the stories taken there (the "stories" that name its place_id), newest first, one array
     * per owner as stories.get gives them, with their owners.
     */
    private JSONObject storiesGetGeo(Map<String, String> params, long me) throws JSONException {
        int placeId = intParam(params, "place_id", 0);
        JSONObject place = store.has("places") ? store.byId("places", placeId) : null;
        if (place == null) {
            return error(ERROR_NOT_FOUND, "Place not found");
        }
        Map<Long, JSONArray> byOwner = new LinkedHashMap<>();
        List<JSONObject> all = store.has("stories") ? store.all("stories") : new ArrayList<>();
        all.sort(Comparator.comparingLong((JSONObject st) -> st.optLong("date")).reversed());
        for (JSONObject story : all) {
            if (story.optInt("place_id") != placeId || contains(story.optJSONArray("hidden_by"), me) || story.optBoolean("is_deleted")) {
                continue;
            }
            JSONObject copy = new JSONObject(story.toString());
            copy.remove("seen_by");
            copy.remove("hidden_by");
            copy.put("seen", contains(story.optJSONArray("seen_by"), me) ? 1 : 0);
            byOwner.computeIfAbsent(story.optLong("owner_id"), k -> new JSONArray()).put(copy);
        }
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        for (Map.Entry<Long, JSONArray> e : byOwner.entrySet()) {
            items.put(e.getValue());
            putAuthor(e.getKey(), profiles, groups);
        }
        return response(new JSONObject().put("place", place).put("count", items.length()).put("items", items)
                .put("profiles", profiles).put("groups", groups));
    }

    /**
     * newsfeed.search by place_id: the posts made at that place (the "posts" that name its
     * place_id), newest first, paged by start_from and count.
     */
    private JSONObject newsfeedSearchPlace(Map<String, String> params) throws JSONException {
        int placeId = intParam(params, "place_id", 0);
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : store.has("posts") ? store.all("posts") : new ArrayList<JSONObject>()) {
            if (post.optInt("place_id") == placeId) {
                posts.add(post);
            }
        }
        Integer offset = startFrom(params);
        if (offset == null) {
            return missing("start_from");
        }
        return response(postsPage(posts, offset, intParam(params, "count", 30)).put("count", posts.size()));
    }

    /**
     * The music onboarding over the seeded "artists" {id, name, photo, recommended, similar: [ids]}:
     * audio.getOnboardingArtists pages the recommended ones, audio.searchArtists those whose name
     * holds q, audio.getSimilarArtists gives count of artist_id's similar ones, and
     * audio.saveOnboardingArtists keeps the viewer's picks (artist_ids, each a seeded artist) in
     * "audio_onboarding_picks" {user_id, artist_ids, ref} and answers 1.
     */
    private JSONObject audioOnboarding(String method, Map<String, String> params, long me) throws JSONException {
        List<JSONObject> artists = store.all("artists");
        List<JSONObject> found = new ArrayList<>();
        switch (method) {
            case "audio.getOnboardingArtists":
                for (JSONObject artist : artists) {
                    if (artist.optBoolean("recommended")) {
                        found.add(artist);
                    }
                }
                return page(found, params, 30);
            case "audio.searchArtists": {
                String q = params.get("q");
                if (q == null || q.isEmpty()) {
                    return missing("q");
                }
                for (JSONObject artist : artists) {
                    if (artist.optString("name").toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                        found.add(artist);
                    }
                }
                return page(found, params, 30);
            }
            case "audio.getSimilarArtists": {
                JSONObject target = artistById(artists, params.get("artist_id"));
                if (target == null) {
                    return error(ERROR_NOT_FOUND, "Artist not found");
                }
                JSONArray similar = target.optJSONArray("similar");
                for (int i = 0; similar != null && i < similar.length(); i++) {
                    JSONObject artist = artistById(artists, similar.optString(i));
                    if (artist != null) {
                        found.add(artist);
                    }
                }
                return page(found, params, 5);
            }
            default: {
                String ids = params.get("artist_ids");
                if (ids == null || ids.isEmpty()) {
                    return missing("artist_ids");
                }
                JSONArray picks = new JSONArray();
                for (String id : ids.split(",")) {
                    if (artistById(artists, id) == null) {
                        return error(ERROR_NOT_FOUND, "Artist not found: " + id);
                    }
                    picks.put(id);
                }
                store.add("audio_onboarding_picks", new JSONObject().put("user_id", me).put("artist_ids", picks).put("ref", params.get("ref")));
                return response(1);
            }
        }
    }

    private static JSONObject artistById(List<JSONObject> artists, String id) {
        for (JSONObject artist : artists) {
            if (artist.optString("id").equals(id)) {
                return artist;
            }
        }
        return null;
    }

    /** The viewer's cart entries of the shop owner_id ("market_cart" {id, owner_id, user_id, title, price, quantity}). */
    private List<JSONObject> cartOf(long owner, long me) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : store.has("market_cart") ? store.all("market_cart") : new ArrayList<JSONObject>()) {
            if (item.optLong("owner_id") == owner && item.optLong("user_id") == me) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * market.editCart: sets the quantity of the good item_id in the viewer's cart of owner_id and
     * answers it as {item}; quantity 0 takes it out of the cart and answers {}. Error 104 when
     * the cart holds no such good.
     */
    private JSONObject marketEditCart(Map<String, String> params, long me) throws JSONException {
        long owner = Long.parseLong(params.getOrDefault("owner_id", "0"));
        long itemId = Long.parseLong(params.getOrDefault("item_id", "0"));
        int quantity = intParam(params, "quantity", -1);
        if (quantity < 0) {
            return missing("quantity");
        }
        for (JSONObject item : cartOf(owner, me)) {
            if (item.optLong("id") == itemId) {
                if (quantity == 0) {
                    store.replaceIf("market_cart", i -> i == item, new ArrayList<>());
                    return response(new JSONObject());
                }
                synchronized (store) {
                    item.put("quantity", quantity);
                }
                return response(new JSONObject().put("item", item));
            }
        }
        return error(ERROR_NOT_FOUND, "Item not in cart");
    }

    /**
     * market.getCheckout: the checkout of the shop owner_id from its seeded "market_checkouts"
     * entry {owner_id, notice, city_id, delivery_options [{id, title, subtitle, description,
     * is_hidden, form}], form, actions}: the delivery option delivery_option_id (else the first)
     * is selected and its own form follows the shop's; the viewer's cart of the shop is shipped,
     * each good with its quantity, under the summed total. A city_id given replaces the shop's.
     */
    private JSONObject marketGetCheckout(Map<String, String> params, long me) throws JSONException {
        long owner = Long.parseLong(params.getOrDefault("owner_id", "0"));
        JSONObject checkout = null;
        for (JSONObject c : store.has("market_checkouts") ? store.all("market_checkouts") : new ArrayList<JSONObject>()) {
            if (c.optLong("owner_id") == owner) {
                checkout = c;
            }
        }
        if (checkout == null) {
            return error(ERROR_NOT_FOUND, "Shop has no checkout");
        }
        JSONObject answer = new JSONObject(checkout.toString());
        JSONArray options = answer.optJSONArray("delivery_options");
        String chosen = params.get("delivery_option_id");
        JSONArray form = new JSONArray();
        JSONArray shopForm = answer.optJSONArray("form");
        for (int i = 0; shopForm != null && i < shopForm.length(); i++) {
            form.put(shopForm.get(i));
        }
        for (int i = 0; options != null && i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            boolean selected = chosen == null ? i == 0 : chosen.equals(option.optString("id"));
            option.put("is_selected", selected);
            JSONArray optionForm = (JSONArray) option.remove("form");
            for (int j = 0; selected && optionForm != null && j < optionForm.length(); j++) {
                form.put(optionForm.get(j));
            }
        }
        answer.put("form", form);
        if (params.containsKey("city_id")) {
            answer.put("city_id", intParam(params, "city_id", 0));
        }
        JSONArray shipments = new JSONArray();
        long total = 0;
        for (JSONObject item : cartOf(owner, me)) {
            JSONObject price = item.optJSONObject("price");
            int quantity = item.optInt("quantity", 1);
            total += (price == null ? 0 : price.optLong("amount")) * quantity;
            shipments.put(new JSONObject().put("title", item.optString("title"))
                    .put("description", quantity + " pcs.").put("price", price));
        }
        answer.put("shipments", shipments);
        answer.put("summary", new JSONObject().put("amount", total).put("text", "Total: " + priceText(total, cartOf(owner, me))));
        return response(answer);
    }

    /** A sum in kopecks as the goods' price texts read: rubles, then their currency (70000 of "300 RUB" goods: "700 RUB"). */
    private static String priceText(long amount, List<JSONObject> goods) {
        JSONObject price = goods.isEmpty() ? null : goods.get(0).optJSONObject("price");
        String currency = price == null ? "" : price.optString("text").replaceAll("[\\d\\s.,]", "");
        return (amount % 100 == 0 ? String.valueOf(amount / 100) : String.format(Locale.ROOT, "%.2f", amount / 100.0))
                + " " + (currency.isEmpty() ? "\u20BD" : currency);
    }

    /**
     * market.createOrder: the viewer's cart of owner_id becomes an unpaid order in "market_orders"
     * {id, user_id, group_id, display_order_id (group-id), seller {title: the community's name,
     * group_id}, status 0, total_price, address (the chosen delivery option's picked point, or its first text field's typed text),
     * delivery_option_id, fields (the form's values, a JSON object)}, its goods go to "market_order_items"
     * and the cart is emptied; answers {order_id}. Error 100 for an empty cart.
     */
    private JSONObject marketCreateOrder(Map<String, String> params, long me) throws JSONException {
        long owner = Long.parseLong(params.getOrDefault("owner_id", "0"));
        List<JSONObject> cart = cartOf(owner, me);
        if (cart.isEmpty()) {
            return error(ERROR_PARAM, "Cart is empty");
        }
        long total = 0;
        for (JSONObject item : cart) {
            JSONObject price = item.optJSONObject("price");
            total += (price == null ? 0 : price.optLong("amount")) * item.optInt("quantity", 1);
        }
        JSONObject fields = new JSONObject(params.getOrDefault("fields", "{}"));
        String address = null;
        String chosen = params.get("delivery_option_id");
        for (JSONObject checkout : where("market_checkouts", "owner_id", owner)) {
            JSONArray options = checkout.optJSONArray("delivery_options");
            for (int i = 0; options != null && i < options.length(); i++) {
                boolean selected = chosen == null ? i == 0 : chosen.equals(options.getJSONObject(i).optString("id"));
                JSONArray form = selected ? options.getJSONObject(i).optJSONArray("form") : null;
                for (int j = 0; form != null && j < form.length(); j++) {
                    String id = form.getJSONObject(j).optString("field_id");
                    String type = form.getJSONObject(j).optString("type");
                    JSONObject point = store.byId("market_delivery_points", fields.optLong(id, -1));
                    if ("delivery_point".equals(type) && point != null) {
                        address = point.getJSONObject("address").optString("address");
                    } else if (type.startsWith("text") && address == null) {
                        address = fields.optString(id);
                    }
                }
            }
        }
        JSONObject order = new JSONObject().put("user_id", me).put("group_id", Math.abs(owner)).put("status", 0)
                .put("total_price", new JSONObject().put("amount", total).put("text", priceText(total, cart)))
                .put("address", address == null ? "" : address).put("delivery_option_id", params.get("delivery_option_id")).put("fields", fields);
        long id = store.add("market_orders", order);
        for (JSONObject item : cart) {
            store.add("market_order_items", new JSONObject().put("order_id", id).put("owner_id", owner).put("item_id", item.optLong("id"))
                    .put("price", item.optJSONObject("price")).put("quantity", item.optInt("quantity", 1))
                    .put("title", item.optString("title")).put("item", item));
        }
        JSONObject group = store.byId("groups", Math.abs(owner));
        order.put("display_order_id", Math.abs(owner) + "-" + id).put("seller", new JSONObject()
                .put("title", group == null ? "" : group.optString("name")).put("group_id", owner));
        store.replaceIf("market_cart", cart::contains, new ArrayList<>());
        return response(new JSONObject().put("order_id", id));
    }

    /** market.getOrderPaymentParameters: the viewer's order order_id is paid in the in-app wallet (method vk_pay). */
    private JSONObject marketGetOrderPaymentParameters(Map<String, String> params, long me) throws JSONException {
        long id = Long.parseLong(params.getOrDefault("order_id", "0"));
        JSONObject order = store.has("market_orders") ? store.byId("market_orders", id) : null;
        if (order == null || order.optLong("user_id") != me) {
            return error(ERROR_NOT_FOUND, "Order not found");
        }
        return response(new JSONObject().put("order_id", id).put("method", "vk_pay"));
    }

    /**
     * database.getCities and database.getCountries: the seeded "cities" {id, title, country_id} of country_id (all without
     * it), or "countries" {id, title}, whose title holds q.
     */
    private JSONObject databaseGetCities(Map<String, String> params, String collection) throws JSONException {
        int country = intParam(params, "country_id", 0);
        String q = params.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject city : store.has(collection) ? store.all(collection) : new ArrayList<JSONObject>()) {
            if ((country == 0 || city.optInt("country_id") == country) && city.optString("title").toLowerCase(Locale.ROOT).contains(q)) {
                found.add(city);
            }
        }
        return page(found, params, 100);
    }

    private JSONObject seededApp(Map<String, String> params) throws JSONException {
        String id = params.get("app_id");
        return id == null || !id.matches("\\d+") || !store.has("apps") ? null : store.byId("apps", Long.parseLong(id));
    }

    /**
     * apps.sendRequest: the viewer sends user_id the request of app_id with text, type and key; it
     * is kept in "app_requests" {id, app_id, from_id, user_id, text, type, key}. Answers its id.
     */
    private JSONObject appsSendRequest(Map<String, String> params, long me) throws JSONException {
        JSONObject app = seededApp(params);
        if (app == null) {
            return error(ERROR_NOT_FOUND, "Application not found");
        }
        String user = params.get("user_id");
        if (user == null || !user.matches("\\d+") || store.byId("users", Long.parseLong(user)) == null) {
            return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: user_id");
        }
        long id = store.add("app_requests", new JSONObject().put("app_id", app.getLong("id")).put("from_id", me)
                .put("user_id", Long.parseLong(user)).put("text", params.getOrDefault("text", ""))
                .put("type", params.getOrDefault("type", "request")).put("key", params.getOrDefault("key", "")));
        return response(id);
    }

    /**
     * apps.addToFavorites, apps.allowNotifications, apps.denyNotifications: set the seeded app_id's
     * "is_favorite" or "notifications_allowed". Answers 1.
     */
    private JSONObject appsSetFlag(String method, Map<String, String> params) throws JSONException {
        JSONObject app = seededApp(params);
        if (app == null) {
            return error(ERROR_NOT_FOUND, "Application not found");
        }
        synchronized (store) {
            if (method.equals("apps.addToFavorites")) {
                app.put("is_favorite", true);
            } else {
                app.put("notifications_allowed", method.equals("apps.allowNotifications"));
            }
        }
        return response(1);
    }

    /** apps.setScore: the viewer's score in app_id, kept in "app_scores" {id, app_id, user_id, score}. Answers 1. */
    private JSONObject appsSetScore(Map<String, String> params, long me) throws JSONException {
        JSONObject app = seededApp(params);
        String score = params.get("score");
        if (app == null) {
            return error(ERROR_NOT_FOUND, "Application not found");
        }
        if (score == null || !score.matches("-?\\d+")) {
            return missing("score");
        }
        store.add("app_scores", new JSONObject().put("app_id", app.getLong("id")).put("user_id", me).put("score", Long.parseLong(score)));
        return response(1);
    }

    /**
     * shoppingCenter.getCategories: the shopping center's tabs, the seeded "shopping_categories"
     * {id, title, selected}, with the index of the one to open first (selected); the error code
     * seeded as "shopping_categories_error" fails it.
     */
    private JSONObject shoppingCenterGetCategories() throws JSONException {
        Object failWith = store.value("shopping_categories_error");
        if (failWith instanceof Number) {
            return error(((Number) failWith).intValue(), "Internal server error");
        }
        JSONArray items = new JSONArray();
        int selected = 0;
        for (JSONObject category : store.has("shopping_categories") ? store.all("shopping_categories") : new ArrayList<JSONObject>()) {
            if (category.optBoolean("selected")) {
                selected = items.length();
            }
            items.put(category);
        }
        return response(new JSONObject().put("items", items).put("selected", selected));
    }

    /**
     * shoppingCenter.getFeed: the shopping center's posts, the seeded "posts" that name a
     * "shopping_category" (that of category_id when given), newest first, paged by start_from and
     * count (20 by default).
     */
    private JSONObject shoppingCenterGetFeed(Map<String, String> params) throws JSONException {
        String category = params.get("category_id");
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject post : store.has("posts") ? store.all("posts") : new ArrayList<JSONObject>()) {
            String of = post.optString("shopping_category", null);
            if (of != null && (category == null || category.equals(of))) {
                posts.add(post);
            }
        }
        Integer offset = startFrom(params);
        if (offset == null) {
            return missing("start_from");
        }
        return response(postsPage(posts, offset, intParam(params, "count", 20)));
    }

    /**
     * messages.getConversationMembers: the members of the chat peer_id (member_id each) with their
     * profiles, for a member of the chat.
     */
    private JSONObject getConversationMembers(Map<String, String> params, long me) throws JSONException {
        Long peer = knownPeer(params, me);
        if (peer == null || peer < CHAT_PEER_BASE) {
            return error(ERROR_ACCESS, "Access denied: not a member of the chat");
        }
        JSONArray members = store.byId("chats", peer - CHAT_PEER_BASE).getJSONArray("members");
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        for (int i = 0; i < members.length(); i++) {
            long id = members.getLong(i);
            items.put(new JSONObject().put("member_id", id));
            JSONObject user = store.byId("users", id);
            if (user != null) {
                profiles.put(new JSONObject().put("id", id).put("first_name", user.optString("first_name"))
                        .put("last_name", user.optString("last_name")));
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items).put("profiles", profiles));
    }

    /**
     * classifieds.simpleCreateProduct (owner_id: the viewer or a community they manage, negative;
     * title, price, description, photos, posting_source, is_suggest): keeps the classified in
     * "classified_posts" and answers its {item_id}. Neither title nor description is a parameter error.
     */
    private JSONObject classifiedsSimpleCreateProduct(Map<String, String> params, long me) throws JSONException {
        long owner = Long.parseLong(params.getOrDefault("owner_id", String.valueOf(me)));
        boolean manages = owner == me;
        JSONObject group = owner < 0 ? store.byId("groups", -owner) : null;
        JSONArray admins = group == null ? null : group.optJSONArray("admin_ids");
        for (int i = 0; admins != null && i < admins.length(); i++) {
            manages |= admins.optLong(i) == me;
        }
        if (!manages) {
            return error(ERROR_ACCESS, "Access denied: no right to post for owner " + owner);
        }
        if (params.getOrDefault("title", "").trim().isEmpty() && params.getOrDefault("description", "").trim().isEmpty()) {
            return error(ERROR_PARAM, "One of the parameters specified was missing or invalid: title or description");
        }
        JSONObject post = new JSONObject().put("owner_id", owner).put("author_id", me)
                .put("title", params.getOrDefault("title", "")).put("price", params.getOrDefault("price", ""))
                .put("description", params.get("description")).put("posting_source", params.getOrDefault("posting_source", ""))
                .put("is_suggest", "1".equals(params.get("is_suggest")))
                .put("photos", new JSONArray(params.getOrDefault("photos", "").isEmpty() ? List.of() : List.of(params.get("photos").split(","))));
        return response(new JSONObject().put("item_id", store.add("classified_posts", post)));
    }

    /**
     * classifieds.getById (item_id or external_id): the seeded classified {id, title, price,
     * description, status, owner_id, phone, action_url, address, latitude, longitude}; error 100
     * when there is none.
     */
    private JSONObject classifiedsGetById(Map<String, String> params) throws JSONException {
        String external = params.get("external_id");
        for (JSONObject item : store.all("classifieds")) {
            boolean match = external != null ? external.equals(item.optString("external_id")) : String.valueOf(item.optLong("id")).equals(params.get("item_id"));
            if (match) {
                return response(item);
            }
        }
        return error(100, "One of the parameters specified was missing or invalid: item_id");
    }

    /** classifieds.delete (item_id): the owner's classified becomes "deleted"; error 15 for another's. */
    private JSONObject classifiedsDelete(Map<String, String> params, long me) throws JSONException {
        JSONObject item = store.byId("classifieds", Long.parseLong(params.getOrDefault("item_id", "0")));
        if (item == null) {
            return error(100, "One of the parameters specified was missing or invalid: item_id");
        }
        if (item.optLong("owner_id") != me) {
            return error(15, "Access denied");
        }
        item.put("status", "deleted");
        return response(1);
    }

    /**
     * money.getTransferInfo (a name of the stand-in): what a transfer to owner_id allows, from the
     * seeded "money_receivers" {id, min_amount, max_amount, max_receiver_limit, currency, info_text,
     * vk_pay_available}, and how the viewer pays: the "vk_pay_wallets" entry of the viewer {id,
     * status, balance, title} and the viewer's "money_cards" {id, user_id, title, max_amount}.
     */
    private JSONObject moneyGetTransferInfo(Map<String, String> params, long me) throws JSONException {
        JSONObject receiver = store.has("money_receivers") ? store.byId("money_receivers", Long.parseLong(params.getOrDefault("owner_id", "0"))) : null;
        if (receiver == null) {
            return error(ERROR_NOT_FOUND, "Receiver not found");
        }
        JSONObject out = new JSONObject(receiver.toString());
        out.remove("id");
        JSONArray methods = new JSONArray();
        JSONObject wallet = store.has("vk_pay_wallets") ? store.byId("vk_pay_wallets", me) : null;
        if (wallet != null) {
            methods.put(new JSONObject(wallet.toString()).put("type", "vk_pay"));
        }
        JSONArray cards = new JSONArray();
        int cardMax = 0;
        for (JSONObject card : store.has("money_cards") ? where("money_cards", "user_id", me) : new ArrayList<JSONObject>()) {
            cards.put(new JSONObject().put("id", String.valueOf(card.getLong("id"))).put("title", card.optString("title")));
            cardMax = Math.max(cardMax, card.optInt("max_amount"));
        }
        if (cards.length() > 0) {
            methods.put(new JSONObject().put("type", "card").put("max_amount", cardMax));
        }
        return response(out.put("methods", methods).put("cards", cards));
    }

    /**
     * money.sendTransfer (a name of the stand-in): a transfer of amount (within the receiver's
     * min_amount..max_amount) to owner_id with message, limit, take_fee and source, kept in
     * "money_transfers" unpaid; answers {transfer_id, status}.
     */
    private JSONObject moneySendTransfer(Map<String, String> params, long me) throws JSONException {
        long owner = Long.parseLong(params.getOrDefault("owner_id", "0"));
        JSONObject receiver = store.has("money_receivers") ? store.byId("money_receivers", owner) : null;
        if (receiver == null) {
            return error(ERROR_NOT_FOUND, "Receiver not found");
        }
        int amount = intParam(params, "amount", 0);
        if (amount < receiver.optInt("min_amount") || amount > receiver.optInt("max_amount")) {
            return error(ERROR_PARAM, "Invalid amount");
        }
        long id = store.add("money_transfers", new JSONObject().put("from_id", me).put("owner_id", owner).put("amount", amount)
                .put("message", params.getOrDefault("message", "")).put("limit", intParam(params, "limit", 0))
                .put("take_fee", "1".equals(params.get("take_fee"))).put("source", params.get("source"))
                .put("card_id", params.get("card_id")).put("status", "unpaid"));
        return response(new JSONObject().put("transfer_id", id).put("status", "unpaid"));
    }

    /**
     * masks.get (a name of the stand-in): the seeded "masks" {id, owner_id, name, type, catalog
     * ("stories" or "voip"), section_id, is_new, version, action_text, geo, disabled_reason, file}
     * of the catalog type, each with the url of its file, with the seeded "mask_sections" and the
     * authors as {count, items, sections, profiles, groups}.
     */
    private JSONObject masksGet(Map<String, String> params) throws JSONException {
        String type = params.getOrDefault("type", "stories");
        List<JSONObject> masks = new ArrayList<>();
        for (JSONObject mask : store.has("masks") ? store.all("masks") : new ArrayList<JSONObject>()) {
            if (type.equals(mask.optString("catalog", "stories"))) {
                masks.add(mask);
            }
        }
        JSONObject out = masksAnswer(masks);
        return response(out.put("count", masks.size()).put("sections", new JSONArray(store.has("mask_sections") ? store.all("mask_sections") : new ArrayList<JSONObject>())));
    }

    /** masks.getById (a name of the stand-in): the seeded mask mask_id as {items, profiles, groups}; no items for an unknown one. */
    private JSONObject masksGetById(Map<String, String> params) throws JSONException {
        String id = params.get("mask_id");
        if (id == null) {
            return missing("mask_id");
        }
        List<JSONObject> masks = new ArrayList<>();
        for (JSONObject mask : store.has("masks") ? store.all("masks") : new ArrayList<JSONObject>()) {
            if (id.equals(String.valueOf(mask.optLong("id")))) {
                masks.add(mask);
            }
        }
        return response(masksAnswer(masks));
    }

    /** masks.getNewCount (a name of the stand-in): {count} of the stories catalog's masks marked is_new. */
    private JSONObject masksGetNewCount() throws JSONException {
        int count = 0;
        for (JSONObject mask : store.has("masks") ? store.all("masks") : new ArrayList<JSONObject>()) {
            if ("stories".equals(mask.optString("catalog", "stories")) && mask.optBoolean("is_new")) {
                count++;
            }
        }
        return response(new JSONObject().put("count", count));
    }

    private JSONObject masksAnswer(List<JSONObject> masks) throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        List<Long> authors = new ArrayList<>();
        for (JSONObject mask : masks) {
            JSONObject item = new JSONObject(mask.toString());
            item.remove("file");
            items.put(item.put("url", baseUrl + "/files/mask" + mask.optLong("id")));
            long author = mask.optLong("owner_id");
            if (author != 0 && !authors.contains(author)) {
                authors.add(author);
                putAuthor(author, profiles, groups);
            }
        }
        return new JSONObject().put("items", items).put("profiles", profiles).put("groups", groups);
    }

    /**
     * The body of a file the stand-in serves (path /files/mask<id>: the seeded mask's "file"; /photo/owner/<id>: an uploaded photo;
     * /files/doc<id>: a document's "file", base64), or null.
     */
    byte[] file(String path) throws JSONException {
        if (path.matches("/files/doc\\d+")) {
            JSONObject doc = store.byId("docs", Long.parseLong(path.substring("/files/doc".length())));
            return doc == null || !doc.has("file") ? null : java.util.Base64.getDecoder().decode(doc.getString("file"));
        }
        if (path.matches("/photo/(owner|album)/\\d+")) {
            JSONObject photo = store.byId(path.startsWith("/photo/owner/") ? "owner_photo_uploads" : "album_uploads", Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
            return photo == null || !photo.has("file") ? null : java.util.Base64.getDecoder().decode(photo.getString("file"));
        }
        if (path.startsWith("/files/server_effects/")) {
            return serverEffectsFile(path);
        }
        if (path.startsWith("/files/mask") && store.has("masks")) {
            for (JSONObject mask : store.all("masks")) {
                if (path.equals("/files/mask" + mask.optLong("id")) && mask.has("file")) {
                    return mask.getString("file").getBytes(java.nio.charset.StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /**
     * catalog.getAudio: the music catalog, the seeded "catalog_sections" of catalog "audio", each
     * with the first page of its "catalog_blocks" when need_blocks; the first is the default section.
     */
    private JSONObject catalogGetAudio(Map<String, String> params) throws JSONException {
        JSONArray sections = new JSONArray();
        for (JSONObject section : store.has("catalog_sections") ? store.all("catalog_sections") : new ArrayList<JSONObject>()) {
            if (!"audio".equals(section.optString("catalog"))) {
                continue;
            }
            String id = section.optString("id");
            JSONObject page = new JSONObject().put("id", id).put("title", section.optString("title"));
            if ("1".equals(params.get("need_blocks"))) {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject block : store.has("catalog_blocks") ? store.all("catalog_blocks") : new ArrayList<JSONObject>()) {
                    if (id.equals(block.optString("section"))) {
                        found.add(block);
                    }
                }
                blocksPage(found, params, page);
            }
            sections.put(page);
        }
        JSONObject catalog = new JSONObject().put("sections", sections);
        if (sections.length() > 0) {
            catalog.put("default_section", sections.getJSONObject(0).getString("id"));
        }
        return response(new JSONObject().put("catalog", catalog));
    }

    /**
     * A user of users.get with the caller's friendship asked for in fields, where not seeded:
     * is_friend (on the caller's "friends") and friend_status (3 friends, 1 the caller's request
     * sent, 2 the user's request to the caller, else 0).
     */
    private JSONObject withFriendship(JSONObject user, Map<String, String> params, Long me) throws JSONException {
        String fields = params.getOrDefault("fields", "");
        if (me == null || !(fields.contains("is_friend") || fields.contains("friend_status"))) {
            return user;
        }
        long id = user.optLong("id");
        boolean friend = friendIds(me).contains(id);
        if (!user.has("is_friend")) {
            user.put("is_friend", friend ? 1 : 0);
        }
        return user.has("friend_status") ? user : user.put("friend_status", friendStatus(me, id));
    }

    /** The viewer's friend status with user id: 3 friends, 1 the viewer's request sent, 2 the user's request to the viewer, else 0. */
    private int friendStatus(long me, long id) throws JSONException {
        return friendIds(me).contains(id) ? 3 : incomingRequest(me, id) != null ? 1 : incomingRequest(id, me) != null ? 2 : 0;
    }

    /** friends.hideSuggestion: user_id leaves the caller's suggestions, kept in "hidden_suggestions"; 1 when done. */
    private JSONObject friendsHideSuggestion(Map<String, String> params, long me) throws JSONException {
        long userId = friendsUserId(params);
        if (userId <= 0) {
            return missing("user_id");
        }
        store.add("hidden_suggestions", new JSONObject().put("from_id", me).put("user_id", userId));
        return response(1);
    }

    /** reports.add: the caller's report of owner_id (type, reason), kept in "reports"; 1 when sent. */
    private JSONObject reportsAdd(Map<String, String> params, long me) throws JSONException {
        String owner = params.get("owner_id");
        if (owner == null || owner.isEmpty()) {
            return missing("owner_id");
        }
        store.add("reports", new JSONObject().put("from_id", me).put("owner_id", Long.parseLong(owner))
                .put("type", params.get("type")).put("reason", params.get("reason")));
        return response(1);
    }

    /**
     * discover.get and discover.getCustom (names of the stand-in): a page of the seeded
     * "discover_items" ({template, title, track_code, custom_id, owner_id, post_id}) of the category
     * custom_id (those with no custom_id for the general grid), each with its seeded post and the
     * posts' authors, 20 a page from start_from, with next_from while more are left. The seed's
     * "discover_items_error" makes it fail with that error code.
     */
    private JSONObject discoverItems(Map<String, String> params) throws JSONException {
        Object failWith = store.value("discover_items_error");
        if (failWith instanceof Number) {
            return error(((Number) failWith).intValue(), "Internal server error");
        }
        String custom = params.get("custom_id");
        int offset = intParam(params, "start_from", 0);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : store.has("discover_items") ? store.all("discover_items") : new ArrayList<JSONObject>()) {
            if (custom == null ? !item.has("custom_id") : custom.equals(item.optString("custom_id"))) {
                found.add(item);
            }
        }
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        List<Long> authors = new ArrayList<>();
        int end = Math.min(found.size(), offset + DISCOVER_PAGE);
        for (int i = Math.max(offset, 0); i < end; i++) {
            JSONObject item = new JSONObject(found.get(i).toString());
            long owner = item.optLong("owner_id");
            for (JSONObject post : item.has("post_id") && store.has("posts") ? store.all("posts") : new ArrayList<JSONObject>()) {
                if (post.optLong("owner_id") == owner && post.optLong("id") == item.optLong("post_id")) {
                    item.put("post", new JSONObject(post.toString()).put("source_id", owner).put("post_id", post.optLong("id")));
                    if (!authors.contains(owner)) {
                        authors.add(owner);
                        putAuthor(owner, profiles, groups);
                    }
                }
            }
            items.put(item);
        }
        JSONObject page = new JSONObject().put("items", items).put("profiles", profiles).put("groups", groups);
        return response(end < found.size() ? page.put("next_from", String.valueOf(end)) : page);
    }

    /**
     * apps.getAddToProfileModalCard: the preview of app_id's profile button: the app's title,
     * description and icon, and the page pictures seeded in its "add_to_profile_card".
     */
    private JSONObject appsGetAddToProfileModalCard(Map<String, String> params) throws JSONException {
        JSONObject app = seededApp(params);
        if (app == null) {
            return error(ERROR_NOT_FOUND, "Application not found");
        }
        JSONObject card = new JSONObject(app.optJSONObject("add_to_profile_card") == null ? "{}" : app.getJSONObject("add_to_profile_card").toString());
        for (String page : new String[] {"first_page_dark_url", "second_page_dark_url", "first_page_light_url", "second_page_light_url"}) {
            card.put(page, card.optString(page));
        }
        return response(card.put("app", new JSONObject().put("title", app.optString("title")).put("subtitle", app.optString("description"))
                .put("images", profileButtonImages(app))));
    }

    /**
     * apps.addToProfile (app_id, privacy, ttl, replace_app_id): puts app_id's button on the viewer's
     * profile ("profile_buttons" {user_id, app_id, privacy, ttl}), in place of replace_app_id's when
     * given; a profile with PROFILE_BUTTONS_MAX buttons takes no more (error 1262). Answers 1.
     */
    private JSONObject appsAddToProfile(Map<String, String> params, long me) throws JSONException {
        JSONObject app = seededApp(params);
        if (app == null) {
            return error(ERROR_NOT_FOUND, "Application not found");
        }
        String replaced = params.get("replace_app_id");
        synchronized (store) {
            List<JSONObject> buttons = where("profile_buttons", "user_id", me);
            for (JSONObject button : buttons) {
                if (button.optString("app_id").equals(replaced)) {
                    store.remove("profile_buttons", button.getLong("id"));
                    buttons.remove(button);
                    break;
                }
            }
            if (buttons.size() >= PROFILE_BUTTONS_MAX) {
                return error(1262, "Too many apps on the profile");
            }
            store.add("profile_buttons", new JSONObject().put("user_id", me).put("app_id", app.getLong("id"))
                    .put("privacy", params.getOrDefault("privacy", "all")).put("ttl", intParam(params, "ttl", 0)));
        }
        return response(1);
    }

    /** The user with their "third_party_buttons" (title, action.app.id, images) when fields asks for them. */
    private JSONObject withProfileButtons(JSONObject user, Map<String, String> params) throws JSONException {
        if (!params.getOrDefault("fields", "").contains("third_party_buttons")) {
            return user;
        }
        JSONArray buttons = new JSONArray();
        for (JSONObject button : where("profile_buttons", "user_id", user.getLong("id"))) {
            JSONObject app = store.byId("apps", button.getLong("app_id"));
            if (app != null) {
                buttons.put(new JSONObject().put("title", app.optString("title"))
                        .put("action", new JSONObject().put("app", new JSONObject().put("id", app.getLong("id"))))
                        .put("images", profileButtonImages(app)));
            }
        }
        return user.put("third_party_buttons", buttons);
    }

    private static JSONArray profileButtonImages(JSONObject app) throws JSONException {
        return app.has("icon_139") ? new JSONArray().put(new JSONObject().put("url", app.getString("icon_139")).put("width", 139).put("height", 139)) : new JSONArray();
    }

    private static final int PROFILE_BUTTONS_MAX = 3;

    /**
     * The user with their "friends_block" when with_friends_block=1: the count of their friends and
     * the first FRIENDS_BLOCK_SIZE of them, each with a track_code.
     */
    private JSONObject withFriendsBlock(JSONObject user, Map<String, String> params) throws JSONException {
        if (!"1".equals(params.get("with_friends_block"))) {
            return user;
        }
        List<Long> ids = friendIds(user.getLong("id"));
        JSONArray items = new JSONArray();
        for (long id : ids.subList(0, Math.min(ids.size(), FRIENDS_BLOCK_SIZE))) {
            JSONObject friend = store.byId("users", id);
            if (friend != null) {
                items.put(publicUser(friend).put("track_code", "friends_block_" + id));
            }
        }
        return user.put("friends_block", new JSONObject().put("count", ids.size()).put("items", items));
    }

    private static final int FRIENDS_BLOCK_SIZE = 10;

    /** The user with their "counters" when the fields ask for them: their friends, followers and photos in the store. */
    private JSONObject withCounters(JSONObject user, Map<String, String> params) throws JSONException {
        if (!params.getOrDefault("fields", "").contains("counters")) {
            return user;
        }
        long id = user.getLong("id");
        int photos = 0;
        for (JSONObject photo : store.all("photos")) {
            if (photo.optLong("owner_id") == id) {
                photos++;
            }
        }
        JSONArray followers = user.optJSONArray("followers");
        return user.put("counters", new JSONObject().put("friends", friendIds(id).size())
                .put("followers", followers != null ? followers.length() : 0).put("photos", photos));
    }

    private static final int DISCOVER_PAGE = 20;

    /**
     * video.getComments: the seeded "video_comments" {id, owner_id, video_id, from_id, text, date} of
     * the video owner_id/video_id, oldest first, with their authors (profiles, groups) when extended.
     */
    private JSONObject videoGetComments(Map<String, String> params) throws JSONException {
        JSONObject video = videoOf(params);
        if (video == null) {
            return error(ERROR_NOT_FOUND, "Video not found");
        }
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject comment : store.has("video_comments") ? store.all("video_comments") : new ArrayList<JSONObject>()) {
            if (comment.optLong("owner_id") == video.optLong("owner_id") && comment.optLong("video_id") == video.optLong("id")) {
                comments.add(comment);
            }
        }
        comments.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("id")));
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        List<Long> authors = new ArrayList<>();
        for (JSONObject comment : comments) {
            items.put(comment);
            long author = comment.optLong("from_id");
            if ("1".equals(params.get("extended")) && !authors.contains(author)) {
                authors.add(author);
                putAuthor(author, profiles, groups);
            }
        }
        return response(new JSONObject().put("count", comments.size()).put("items", items).put("profiles", profiles).put("groups", groups));
    }

    /** video.createComment: adds the caller's message to the video's "video_comments"; answers its id. */
    private JSONObject videoCreateComment(Map<String, String> params, long me) throws JSONException {
        JSONObject video = videoOf(params);
        if (video == null) {
            return error(ERROR_NOT_FOUND, "Video not found");
        }
        String message = params.get("message");
        if (message == null || message.trim().isEmpty()) {
            return missing("message");
        }
        long id = store.add("video_comments", new JSONObject().put("owner_id", video.optLong("owner_id")).put("video_id", video.optLong("id"))
                .put("from_id", me).put("text", message).put("date", System.currentTimeMillis() / 1000));
        return response(id);
    }

    /** video.stopSpectating (a name of the stand-in): the viewer leaves a live video's spectators; 1 when the video is there. */
    private JSONObject videoStopSpectating(Map<String, String> params) throws JSONException {
        return videoOf(params) == null ? error(ERROR_NOT_FOUND, "Video not found") : response(1);
    }

    /**
     * vmoji.getCharacter (a name of the stand-in): the seeded "vmoji_avatars" entry character_id
     * ({id, user_id, name, is_public}), can_edit when the viewer owns it, and its seeded
     * "vmoji_sticker_packs" ({id, character_id, title, preview_url}); another's character that is
     * not public is denied.
     */
    private JSONObject vmojiGetCharacter(Map<String, String> params, long me) throws JSONException {
        long id = intParam(params, "character_id", 0);
        JSONObject character = store.byId("vmoji_avatars", id);
        if (character == null) {
            return error(ERROR_NOT_FOUND, "Vmoji character not found");
        }
        boolean mine = character.optLong("user_id") == me;
        if (!mine && !character.optBoolean("is_public")) {
            return error(ERROR_ACCESS, "Access denied: the vmoji character is private");
        }
        return response(new JSONObject().put("character", character).put("can_edit", mine)
                .put("sticker_packs", new JSONArray(where("vmoji_sticker_packs", "character_id", id))));
    }

    /**
     * market.getAlbumById: the seeded "market_albums" entries of owner_id whose ids album_ids
     * (comma-separated) names, as {count, items}.
     */
    private JSONObject marketGetAlbumById(Map<String, String> params) throws JSONException {
        long owner;
        List<Long> ids = new ArrayList<>();
        try {
            owner = Long.parseLong(params.get("owner_id"));
            for (String id : String.valueOf(params.get("album_ids")).split(",")) {
                ids.add(Long.parseLong(id.trim()));
            }
        } catch (NumberFormatException e) {
            return missing("album_ids");
        }
        JSONArray items = new JSONArray();
        for (JSONObject album : where("market_albums", "owner_id", owner)) {
            if (ids.contains(album.optLong("id"))) {
                items.put(album);
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items));
    }

    /**
     * market.deleteAlbum: removes the seeded "market_albums" entry album_id of owner_id and, with
     * delete_items=1, the "market" goods in that album. Answers 1.
     */
    private JSONObject marketDeleteAlbum(Map<String, String> params) throws JSONException {
        long owner;
        long album;
        try {
            owner = Long.parseLong(params.get("owner_id"));
            album = Long.parseLong(params.get("album_id"));
        } catch (NumberFormatException e) {
            return missing("album_id");
        }
        store.replaceIf("market_albums", a -> a.optLong("owner_id") == owner && a.optLong("id") == album, new ArrayList<>());
        if (intParam(params, "delete_items", 0) == 1) {
            store.replaceIf("market", good -> {
                JSONArray albums = good.optJSONArray("album_ids");
                for (int i = 0; good.optLong("owner_id") == owner && albums != null && i < albums.length(); i++) {
                    if (albums.optLong(i) == album) {
                        return true;
                    }
                }
                return false;
            }, new ArrayList<>());
        }
        return response(1);
    }

    /**
     * messages.getReactedPeers (a name of the stand-in): who reacted to the message cmid of peer_id
     * with what, from the seeded message's "reactions" ([{user_id, reaction_id}]); with reaction_id,
     * only that reaction's. Answers {count, counters: [{reaction_id, count}] (most given first),
     * reactions, profiles}.
     */
    private JSONObject messagesGetReactedPeers(Map<String, String> params, long me) throws JSONException {
        long peer;
        long cmid;
        try {
            peer = Long.parseLong(params.get("peer_id"));
            cmid = Long.parseLong(params.get("cmid"));
        } catch (NumberFormatException e) {
            return missing(params.get("peer_id") == null ? "peer_id" : "cmid");
        }
        int only = intParam(params, "reaction_id", 0);
        for (JSONObject message : messagesOf(me)) {
            if (peerFor(message, me) != peer || message.optLong("conversation_message_id", -1) != cmid) {
                continue;
            }
            JSONArray given = message.optJSONArray("reactions");
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            JSONArray reactions = new JSONArray();
            JSONArray profiles = new JSONArray();
            for (int i = 0; given != null && i < given.length(); i++) {
                JSONObject reaction = given.getJSONObject(i);
                int id = reaction.optInt("reaction_id");
                counts.merge(id, 1, Integer::sum);
                if (only == 0 || only == id) {
                    reactions.put(reaction);
                    putAuthor(reaction.optLong("user_id"), profiles, new JSONArray());
                }
            }
            JSONArray counters = new JSONArray();
            List<Map.Entry<Integer, Integer>> sorted = new ArrayList<>(counts.entrySet());
            sorted.sort((a, b) -> b.getValue() - a.getValue());
            for (Map.Entry<Integer, Integer> count : sorted) {
                counters.put(new JSONObject().put("reaction_id", count.getKey()).put("count", count.getValue()));
            }
            return response(new JSONObject().put("count", given == null ? 0 : given.length()).put("counters", counters)
                    .put("reactions", reactions).put("profiles", profiles));
        }
        return error(ERROR_NOT_FOUND, "Message not found");
    }

    /**
     * serverEffects.getUploadUrl (a name of the stand-in): an upload address for the original clip
     * of a deepfake made with model, one of the seeded "server_effects_models" ({id, name, render_ms}).
     */
    private JSONObject serverEffectsGetUploadUrl(Map<String, String> params, long me) throws JSONException {
        JSONObject model = serverEffectsModel(params.get("model"));
        if (model == null) {
            return error(ERROR_NOT_FOUND, "Model not found");
        }
        long id = store.add("server_effects_uploads", new JSONObject().put("user_id", me).put("model", model.getString("name")));
        return response(new JSONObject().put("upload_url", baseUrl + "/upload/server_effects/" + id));
    }

    /** The original came (path /upload/server_effects/<id>): it is kept and its model's video starts; answers original_video_id. */
    private JSONObject serverEffectsUpload(String path, int size) throws JSONException {
        JSONObject upload = received("server_effects_uploads", path, size);
        if (upload == null) {
            return new JSONObject().put("error", "bad upload");
        }
        long original = store.add("server_effects_originals", new JSONObject().put("user_id", upload.getLong("user_id")).put("size", size));
        serverEffectsRender(original, serverEffectsModel(upload.getString("model")));
        return new JSONObject().put("original_video_id", original);
    }

    /** serverEffects.renderVideoPreview: starts the video of model from the caller's original_video_id; answers generated_video_id. */
    private JSONObject serverEffectsRenderVideoPreview(Map<String, String> params, long me) throws JSONException {
        JSONObject original = serverEffectsOriginal(params, me);
        JSONObject model = serverEffectsModel(params.get("model"));
        if (original == null || model == null) {
            return error(ERROR_NOT_FOUND, original == null ? "Original video not found" : "Model not found");
        }
        return response(new JSONObject().put("generated_video_id", serverEffectsRender(original.getLong("id"), model)));
    }

    /** serverEffects.getVideoGenerationStatuses: the caller's original_video_id is ok; its generated videos, and when to ask again (ms). */
    private JSONObject serverEffectsGetVideoGenerationStatuses(Map<String, String> params, long me) throws JSONException {
        JSONObject original = serverEffectsOriginal(params, me);
        if (original == null) {
            return error(ERROR_NOT_FOUND, "Original video not found");
        }
        JSONArray videos = new JSONArray();
        for (JSONObject video : where("server_effects_videos", "original_video_id", original.getLong("id"))) {
            videos.put(serverEffectsVideo(video));
        }
        return response(new JSONObject().put("original_video_status", "ok").put("generated_videos", videos).put("polling_interval", 500));
    }

    /** serverEffects.getGeneratedVideoInfo: the generated video generated_video_id of the caller's original. */
    private JSONObject serverEffectsGetGeneratedVideoInfo(Map<String, String> params, long me) throws JSONException {
        JSONObject video = store.byId("server_effects_videos", intParam(params, "generated_video_id", 0));
        JSONObject original = video == null ? null : store.byId("server_effects_originals", video.getLong("original_video_id"));
        if (original == null || original.getLong("user_id") != me) {
            return error(ERROR_NOT_FOUND, "Generated video not found");
        }
        return response(new JSONObject().put("video", serverEffectsVideo(video)));
    }

    private JSONObject serverEffectsModel(String name) throws JSONException {
        for (JSONObject model : store.all("server_effects_models")) {
            if (model.getString("name").equals(name)) {
                return model;
            }
        }
        return null;
    }

    private JSONObject serverEffectsOriginal(Map<String, String> params, long me) throws JSONException {
        JSONObject original = store.byId("server_effects_originals", intParam(params, "original_video_id", 0));
        return original != null && original.getLong("user_id") == me ? original : null;
    }

    /** A video of model made from original, ready render_ms from now; its id. */
    private long serverEffectsRender(long original, JSONObject model) throws JSONException {
        return store.add("server_effects_videos", new JSONObject().put("original_video_id", original).put("model", model.getString("name"))
                .put("ready_time", System.currentTimeMillis() + model.optLong("render_ms")));
    }

    /** A generated video as the server tells of it: processing until its ready_time, then ready_for_preview with its file's address. */
    private JSONObject serverEffectsVideo(JSONObject video) throws JSONException {
        long readyTime = video.getLong("ready_time");
        boolean ready = System.currentTimeMillis() >= readyTime;
        JSONObject info = new JSONObject().put("id", video.getLong("id")).put("model", new JSONObject().put("name", video.getString("model")))
                .put("status", ready ? "ready_for_preview" : "processing").put("ready_time", readyTime);
        return ready ? info.put("url", baseUrl + "/files/server_effects/" + video.getLong("id")) : info;
    }

    /** The file of a ready generated video (path /files/server_effects/<id>), as large as its original; null before it is ready. */
    private byte[] serverEffectsFile(String path) throws JSONException {
        JSONObject video;
        try {
            video = store.byId("server_effects_videos", Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
        if (video == null || System.currentTimeMillis() < video.getLong("ready_time")) {
            return null;
        }
        return new byte[(int) store.byId("server_effects_originals", video.getLong("original_video_id")).getLong("size")];
    }

    /**
     * audio.getLyrics: the seeded "audio_lyrics" entry {id, text} that lyrics_id names, as
     * {lyrics_id, text}; not found for another id.
     */
    private JSONObject audioGetLyrics(Map<String, String> params) throws JSONException {
        int id = intParam(params, "lyrics_id", 0);
        JSONObject lyrics = store.byId("audio_lyrics", id);
        if (lyrics == null) {
            return error(ERROR_NOT_FOUND, "Lyrics not found");
        }
        return response(new JSONObject().put("lyrics_id", id).put("text", lyrics.optString("text")));
    }

    /**
     * wall.subscribe / wall.unsubscribe: the caller is told of owner_id's new posts, or of its
     * "secondary" or "extra" updates (type), kept in "owner_subscriptions" {user_id, owner_id, type}.
     */
    private JSONObject wallSubscribe(Map<String, String> params, long me, boolean subscribe) throws JSONException {
        String owner = params.get("owner_id");
        if (owner == null || owner.isEmpty()) {
            return missing("owner_id");
        }
        long ownerId = Long.parseLong(owner);
        if (ownerId > 0 ? store.byId("users", ownerId) == null : store.byId("groups", -ownerId) == null) {
            return error(ERROR_NOT_FOUND, "Owner not found");
        }
        String type = params.getOrDefault("type", "posts");
        JSONObject found = ownerEntry("owner_subscriptions", me, ownerId, type);
        if (subscribe && found == null) {
            store.add("owner_subscriptions", new JSONObject().put("user_id", me).put("owner_id", ownerId).put("type", type));
        } else if (!subscribe && found != null) {
            store.remove("owner_subscriptions", found.getLong("id"));
        }
        return response(1);
    }

    /** newsfeed.addPriority / newsfeed.removePriority: owner_id's posts first in the caller's feed ("priority_sources" {user_id, owner_id, mode}). */
    private JSONObject newsfeedPriority(Map<String, String> params, long me, boolean add) throws JSONException {
        String owner = params.get("owner_id");
        if (owner == null || owner.isEmpty()) {
            return missing("owner_id");
        }
        long ownerId = Long.parseLong(owner);
        JSONObject found = ownerEntry("priority_sources", me, ownerId, null);
        if (add && found == null) {
            store.add("priority_sources", new JSONObject().put("user_id", me).put("owner_id", ownerId).put("mode", params.getOrDefault("mode", "always")));
        } else if (!add && found != null) {
            store.remove("priority_sources", found.getLong("id"));
        }
        return response(1);
    }

    /** groups.invite: the caller invites user_id to group_id ("group_invites" {group_id, user_id, from_id}); once a user. */
    private JSONObject groupsInvite(Map<String, String> params, long me) throws JSONException {
        long groupId = intParam(params, "group_id", 0);
        long userId = intParam(params, "user_id", 0);
        if (store.byId("groups", groupId) == null) {
            return error(ERROR_NOT_FOUND, "Group not found");
        }
        if (store.byId("users", userId) == null) {
            return error(ERROR_NOT_FOUND, "User not found");
        }
        for (JSONObject invite : store.all("group_invites")) {
            if (invite.optLong("group_id") == groupId && invite.optLong("user_id") == userId) {
                return error(15, "Access denied: the user is already invited");
            }
        }
        store.add("group_invites", new JSONObject().put("group_id", groupId).put("user_id", userId).put("from_id", me));
        return response(1);
    }

    /** The user as the caller sees it: is_subscribed (posts), is_subscribed_secondary, is_subscribed_extra, is_favorite and is_priority. */
    private JSONObject withSubscriptions(JSONObject user, Long me) throws JSONException {
        if (me == null) {
            return user;
        }
        long id = user.getLong("id");
        user.put("is_subscribed", ownerEntry("owner_subscriptions", me, id, "posts") != null ? 1 : 0);
        user.put("is_subscribed_secondary", ownerEntry("owner_subscriptions", me, id, "secondary") != null ? 1 : 0);
        user.put("is_subscribed_extra", ownerEntry("owner_subscriptions", me, id, "extra") != null ? 1 : 0);
        boolean favorite = false;
        for (JSONObject page : store.all("fave_pages")) {
            favorite |= page.optLong("user_id") == me && page.optLong("page_id") == id && "user".equals(page.optString("type"));
        }
        user.put("is_favorite", favorite ? 1 : 0);
        return user.put("is_priority", ownerEntry("priority_sources", me, id, null) != null ? 1 : 0);
    }

    private JSONObject ownerEntry(String collection, long me, long ownerId, String type) throws JSONException {
        for (JSONObject entry : store.all(collection)) {
            if (entry.optLong("user_id") == me && entry.optLong("owner_id") == ownerId && (type == null || type.equals(entry.optString("type")))) {
                return entry;
            }
        }
        return null;
    }

    /**
     * likes.add / likes.delete of a track (owner_id, item_id) on the seeded "audio", as for posts;
     * the moment liked (position, in seconds) is kept as the track's "liked_position".
     */
    private JSONObject audioLikesChange(Map<String, String> params, boolean like) throws JSONException {
        long owner;
        long id;
        try {
            owner = Long.parseLong(params.get("owner_id"));
            id = Long.parseLong(params.get("item_id"));
        } catch (NumberFormatException e) {
            return missing("item_id");
        }
        for (JSONObject audio : store.all("audio")) {
            if (audio.optLong("owner_id") == owner && audio.optLong("id") == id) {
                if (like && params.get("position") != null) {
                    audio.put("liked_position", Long.parseLong(params.get("position")));
                }
                return liked(audio, like);
            }
        }
        return error(ERROR_NOT_FOUND, "Audio not found");
    }

    /**
     * audio.getCatalogBlock(Items) and video.getCatalogBlock(Items) (the older music and video
     * catalogs; names of this stand-in): block block_id of the seeded collection ({id, parent,
     * title, data_type, block_view_type, and its items under itemsKey}) as {block: {id, title,
     * next_from, blocks}}: a page (start_from, count) of the blocks whose parent it is, or, for a
     * block without such, the block itself with a page of its items. An unknown block is error 104.
     */
    private JSONObject catalogBlock(String collection, String itemsKey, Map<String, String> params) throws JSONException {
        String blockId = params.get("block_id");
        if (blockId == null) {
            return missing("block_id");
        }
        List<JSONObject> all = store.has(collection) ? store.all(collection) : new ArrayList<JSONObject>();
        JSONObject own = null;
        List<JSONObject> children = new ArrayList<>();
        for (JSONObject block : all) {
            if (blockId.equals(block.optString("id"))) {
                own = block;
            } else if (blockId.equals(block.optString("parent"))) {
                children.add(block);
            }
        }
        if (!children.isEmpty()) {
            JSONObject head = new JSONObject().put("id", blockId).put("title", own == null ? "" : own.optString("title"));
            return response(new JSONObject().put("block", blocksPage(children, params, head)));
        }
        if (own == null) {
            return error(ERROR_NOT_FOUND, "Not found: block " + blockId);
        }
        JSONArray items = own.optJSONArray(itemsKey) != null ? own.optJSONArray(itemsKey) : new JSONArray();
        int offset = intParam(params, "start_from", 0);
        int count = intParam(params, "count", 20);
        JSONArray page = new JSONArray();
        for (int i = offset; i < items.length() && page.length() < count; i++) {
            page.put(items.get(i));
        }
        String nextFrom = offset + page.length() < items.length() ? String.valueOf(offset + page.length()) : "";
        JSONObject block = new JSONObject(own.toString()).put(itemsKey, page).put("next_from", nextFrom);
        JSONObject head = new JSONObject().put("id", blockId).put("next_from", nextFrom).put("blocks", new JSONArray().put(block));
        return response(new JSONObject().put("block", head));
    }

    /**
     * stories.getById: the seeded "stories" that "stories" names (owner_story or
     * owner_story_accesskey, comma-separated), with their owners in profiles/groups. A deleted one
     * comes as {id, owner_id, is_deleted}; one seeded with can_see 0 comes without its photo or
     * video; unknown ones are left out.
     */
    private JSONObject storiesGetById(Map<String, String> params) throws JSONException {
        JSONArray items = new JSONArray();
        JSONArray profiles = new JSONArray();
        JSONArray groups = new JSONArray();
        java.util.Set<Long> owners = new java.util.HashSet<>();
        for (String key : params.getOrDefault("stories", "").split(",")) {
            String[] parts = key.trim().split("_");
            JSONObject story = null;
            for (JSONObject candidate : store.has("stories") ? store.all("stories") : new ArrayList<JSONObject>()) {
                if (parts.length >= 2 && parts[0].equals(String.valueOf(candidate.optLong("owner_id")))
                        && parts[1].equals(String.valueOf(candidate.optLong("id")))) {
                    story = candidate;
                }
            }
            if (story == null) {
                continue;
            }
            JSONObject item = new JSONObject(story.toString());
            item.remove("seen_by");
            item.remove("hidden_by");
            if (story.optBoolean("is_deleted")) {
                item = new JSONObject().put("id", story.optLong("id")).put("owner_id", story.optLong("owner_id")).put("is_deleted", true);
            } else if (story.optInt("can_see", 1) == 0) {
                item.remove("photo");
                item.remove("video");
            }
            items.put(item);
            if (owners.add(story.optLong("owner_id"))) {
                putAuthor(story.optLong("owner_id"), profiles, groups);
            }
        }
        return response(new JSONObject().put("count", items.length()).put("items", items)
                .put("profiles", profiles).put("groups", groups));
    }
}
