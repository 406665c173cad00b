/*
 * Models an ad entry for the feed, built from a JSON ad block along with its optional carousel
 * cards, and keeps the tracking URLs that each one carries. The companion parse reads the first
 * element of the "ads" array and builds the entry and its cards. It then fills their statistics
 * containers and creates the impression URL once the entry exists. serializeTo and each CREATOR
 * write and read fields in one fixed order, with the statistics container last, so they must
 * change together. After parsing or restoring, any video attachment is linked back to the entry
 * and its statistics container, and the installed flags are set only by checkInstalled.
 */
package com.vk.dto.newsfeed.entries

import com.vk.core.apps.AppUtils
import com.vk.core.serialize.Serializer
import com.vk.core.util.Screen
import com.vk.core.util.ServerClock
import com.vk.dto.common.Image
import com.vk.dto.common.VideoFile
import com.vk.dto.photo.Photo
import com.syvitix.android.attachments.PhotoAttachment
import com.syvitix.android.attachments.VideoAttachment
import com.syvitix.android.data.StatisticLoader
import com.syvitix.android.statistics.Statistic
import com.vk.statistic.StatisticUrl
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * Most fields mirror keys of the JSON ad block. guid is generated locally, dataImpression is
 * filled in after construction, and statistics defaults to an empty container that the parsers and
 * CREATOR populate.
 */
class ShitAttachment(
    val adsId1: Int,
    val adsId2: Int,
    val title: String?,
    val guid: String,
    val followers: String,
    val buttonText: String,
    val link: String,
    val rating: Float,
    val buttonTextInstalled: String,
    val data: String,
    var dataImpression: StatisticUrl?,
    val appPackage: String?,
    val deepLink: String?,
    val linkTarget: Int,
    val text: String,
    val genre: String,
    val timeToLive: Int,
    val userName: String,
    val userPhoto: String,
    val photo: PhotoAttachment?,
    val video: VideoAttachment?,
    val ageRestriction: String,
    val cards: ArrayList<Card>?,
    val debugData: String?,
    val statistics: Statistic.Container = Statistic.Container()) : NewsEntry(), Statistic {

    /**
     * serializeTo does not write this flag, so it is false after construction or restore until
     * checkInstalled runs, and only this class can change it.
     */
    @Transient
    var installed = false
        private set

    /**
     * The field order here must match the argument order that CREATOR reads back, so adding or
     * moving a field means changing both at the same position.
     */
    override fun serializeTo(s: Serializer) {
        s.writeInt(adsId1)
        s.writeInt(adsId2)
        // Only title, appPackage, deepLink and debugData may be written as null, because CREATOR
        // reads every other string slot with a non-null assertion.
        s.writeString(title)
        s.writeString(guid)
        s.writeString(followers)
        s.writeString(buttonText)
        s.writeString(link)
        s.writeFloat(rating)
        s.writeString(buttonTextInstalled)
        s.writeString(data)
        s.writeStreamParcelable(dataImpression)
        s.writeString(appPackage)
        s.writeString(deepLink)
        s.writeInt(linkTarget)
        s.writeString(text)
        s.writeString(genre)
        s.writeInt(timeToLive)
        s.writeString(userName)
        s.writeString(userPhoto)
        s.writeStreamParcelable(photo)
        s.writeStreamParcelable(video)
        s.writeString(ageRestriction)
        s.writeStreamParcelableList(cards)
        s.writeString(debugData)
        // Statistics go last because CREATOR reads them into the new object's container only after
        // the constructor call.
        statistics.serializeTo(s)
    }

    /**
     * Every Statistic method here delegates to the one container, and parse and CREATOR also hand
     * that container to the video attachment.
     */
    override fun addStatistic(url: StatisticUrl) {
        statistics.addStatistic(url)
    }

    override fun getStatisticCount(type: String): Int {
        return statistics.getStatisticCount(type)
    }

    override fun getStatisticByType(type: String): List<StatisticUrl> {
        return statistics.getStatisticByType(type)
    }

    override val type: Int get() = 11

    /**
     * The entry reports a fixed hash of 0, while Card derives its hash from its photo.
     */
    override fun getStatisticHash(): Int = 0

    /**
     * Sends every "load" URL of the entry first, then each card's "load" URLs in card order; when
     * cards is null, only the entry's URLs are sent.
     */
    fun sendLoadStatistics() {
        for (url in getStatisticByType("load")) {
            StatisticLoader.sendStatistic(url)
        }
        cards?.forEach {
            for (url in it.getStatisticByType("load")) {
                StatisticLoader.sendStatistic(url)
            }
        }
    }

    fun checkInstalled() {
        installed = isPackageInstalled(appPackage)
    }

    override fun toString(): String {
        return "ShitAttachment(adsId1=$adsId1, adsId2=$adsId2, title=$title, " +
                "guid=$guid, followers=$followers, buttonText=$buttonText, link=$link, " +
                "rating=$rating, buttonTextInstalled=$buttonTextInstalled, data=$data, " +
                "dataImpression=$dataImpression, appPackage=$appPackage, deepLink=$deepLink, " +
                "linkTarget=$linkTarget, text=$text, genre=$genre, timeToLive=$timeToLive, " +
                "userName=$userName, userPhoto=$userPhoto, photo=$photo, video=$video, " +
                "ageRestriction=$ageRestriction, cards=$cards, debugData=$debugData, " +
                "statistics=$statistics)"
    }

    /**
     * Equality and hash use only the two ad ids and guid. Because parse gives each entry a fresh
     * random guid, two entries parsed from identical JSON are not equal, while a restored copy
     * keeps its guid and equals the entry that was serialized.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShitAttachment) return false
        if (adsId1 != other.adsId1) return false
        if (adsId2 != other.adsId2) return false
        if (guid != other.guid) return false
        return true
    }

    /**
     * Example: adsId1 = 1 and adsId2 = 2 give 17 * 31 + 1 = 528, then 528 * 31 + 2 = 16370, which
     * is multiplied by 31 once more before guid's hash is added.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + adsId1
        result = 31 * result + adsId2
        result = 31 * result + guid.hashCode()
        return result
    }

    /**
     * One carousel item of the ad, with its own link, app data, photo and tracking URLs; unlike
     * most fields of the outer entry, every text field here is nullable.
     */
    class Card(
        val link: String?,
        val title: String?,
        val deepLink: String?,
        val appPackage: String?,
        val description: String?,
        val followers: String?,
        val buttonText: String?,
        val buttonTextInstalled: String?,
        val rating: Float = 0f,
        val linkTarget: Int = 0,
        val photo: PhotoAttachment?,
        val statistics: Statistic.Container = Statistic.Container()) : Serializer.StreamParcelableAdapter(), Statistic {

        /**
         * As on the outer entry, this flag is not serialized; CREATOR sets it by calling
         * checkInstalled right after restoring.
         */
        @Transient
        var installed = false
            private set

        override fun addStatistic(url: StatisticUrl) {
            statistics.addStatistic(url)
        }

        override fun getStatisticCount(type: String): Int {
            return statistics.getStatisticCount(type)
        }

        /**
         * Hashes the first image size of the card photo; if the attachment, its Photo, the image
         * or the size is null, the chain yields 0.
         */
        override fun getStatisticHash(): Int = photo?.photo?.image?.getImageSize(0)?.hashCode() ?: 0

        override fun getStatisticByType(type: String): List<StatisticUrl> {
            return statistics.getStatisticByType(type)
        }

        /**
         * Must stay in the same order as the reads in CREATOR below, with the statistics container
         * written last.
         */
        override fun serializeTo(s: Serializer) {
            s.writeString(link)
            s.writeString(title)
            s.writeString(deepLink)
            s.writeString(appPackage)
            s.writeString(description)
            s.writeString(followers)
            s.writeString(buttonText)
            s.writeString(buttonTextInstalled)
            s.writeFloat(rating)
            s.writeInt(linkTarget)
            s.writeStreamParcelable(photo)
            statistics.serializeTo(s)
        }

        fun checkInstalled() {
            installed = ShitAttachment.isPackageInstalled(appPackage)
        }

        /**
         * Unlike the outer entry, Card equality and hash cover every field, including photo and
         * the statistics container; two cards that differ only in installed are still equal.
         */
        override fun hashCode(): Int {
            var result = link?.hashCode() ?: 0
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (deepLink?.hashCode() ?: 0)
            result = 31 * result + (appPackage?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + (followers?.hashCode() ?: 0)
            result = 31 * result + (buttonText?.hashCode() ?: 0)
            result = 31 * result + (buttonTextInstalled?.hashCode() ?: 0)
            result = 31 * result + rating.hashCode()
            result = 31 * result + linkTarget
            result = 31 * result + photo.hashCode()
            result = 31 * result + statistics.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Card) return false
            // rating is compared with compareTo rather than ==, which matches rating.hashCode():
            // two NaN ratings count as equal, while 0.0 and -0.0 do not.
            return link == other.link &&
                    title == other.title &&
                    deepLink == other.deepLink &&
                    appPackage == other.appPackage &&
                    description == other.description &&
                    followers == other.followers &&
                    buttonText == other.buttonText &&
                    buttonTextInstalled == other.buttonTextInstalled &&
                    rating.compareTo(other.rating) == 0 &&
                    linkTarget == other.linkTarget &&
                    photo == other.photo &&
                    statistics == other.statistics
        }

        override fun toString(): String {
            return "Card(link=$link, title=$title, deepLink=$deepLink, appPackage=$appPackage, " +
                    "description=$description, followers=$followers, buttonText=$buttonText, " +
                    "buttonTextInstalled=$buttonTextInstalled, rating=$rating, linkTarget=$linkTarget, " +
                    "photo=$photo, statistics=$statistics)"
        }

        companion object {

            /**
             * Builds a card from one element of the "cards" array. link_url, title, description,
             * button and photo_main are required, and a missing one throws JSONException, while
             * the other keys fall back to defaults. Statistics are not read here; the outer parse
             * adds them afterwards.
             */
            @Throws(JSONException::class)
            fun parse(json: JSONObject): Card {

                val link = json.getString("link_url")
                val title = json.getString("title")
                // Both values come from the optional android_app object and are null when it is
                // absent; when it is present but lacks the key, optString gives an empty string.
                val deepLink = json.optJSONObject("android_app")?.optString("open_url")
                val appPackage = json.optJSONObject("android_app")?.optString("app_id")
                val description = json.getString("description")
                // site_description is read even when followers is present, but it is used only
                // when followers is absent; if both keys are missing, the result is an empty
                // string.
                val followers = json.optString("followers", json.optString("site_description"))
                val buttonText = json.getString("button")
                val buttonTextInstalled = json.optString("button_open")
                val rating = json.optDouble("rating", 0.0).toFloat()
                // An absent link_url_target becomes an empty string and so maps to 0, the same as
                // "external".
                val linkTarget = ShitAttachment.targetTypeOf(json.optString("link_url_target"))
                val photoArray = json.getJSONArray("photo_main")
                val photo = PhotoAttachment(ShitAttachment.parsePhoto(photoArray))

                return Card(link, title, deepLink, appPackage, description, followers,
                    buttonText, buttonTextInstalled, rating, linkTarget, photo)
            }

            @JvmField val CREATOR = object : Serializer.Creator<Card> {
                override fun createFromSerializer(serializer: Serializer): Card {
                    return Card(
                        serializer.readString(),
                        serializer.readString(),
                        serializer.readString(),
                        serializer.readString(),
                        serializer.readString(),
                        serializer.readString(),
                        serializer.readString(),
                        serializer.readString(),
                        serializer.readFloat(),
                        serializer.readInt(),
                        serializer.readStreamParcelable(PhotoAttachment::class.java.classLoader)).also {
                        // Statistics follow the constructor fields in the stream, so they can only
                        // be read after the card is built.
                        it.statistics.deserializeFrom(serializer)
                        // The installed state is recomputed on the current device rather than read
                        // from the stream.
                        it.checkInstalled()
                    }
                }

                override fun newArray(i: Int): Array<Card?> {
                    return arrayOfNulls(i)
                }
            }
        }
    }

    companion object {

        /**
         * Rebuilds an entry in exactly the order serializeTo wrote it; because of the non-null
         * assertions, a null in any asserted string slot fails with an exception.
         */
        @JvmField val CREATOR = object : Serializer.Creator<ShitAttachment> {
            override fun createFromSerializer(s: Serializer): ShitAttachment {
                return ShitAttachment(
                    s.readInt(),
                    s.readInt(),
                    s.readString(),
                    s.readString()!!,
                    s.readString()!!,
                    s.readString()!!,
                    s.readString()!!,
                    s.readFloat(),
                    s.readString()!!,
                    s.readString()!!,
                    s.readStreamParcelable(StatisticUrl::class.java.classLoader),
                    s.readString(),
                    s.readString(),
                    s.readInt(),
                    s.readString()!!,
                    s.readString()!!,
                    s.readInt(),
                    s.readString()!!,
                    s.readString()!!,
                    s.readStreamParcelable(PhotoAttachment::class.java.classLoader),
                    s.readStreamParcelable(VideoAttachment::class.java.classLoader),
                    s.readString()!!,
                    s.createTypedArrayList(Card.CREATOR),
                    s.readString()).also {
                    // Mirrors the end of parse: after the statistics are read, the video is linked
                    // back to this entry and given the same container. Unlike for cards, installed
                    // is not recomputed here.
                    it.statistics.deserializeFrom(s)
                    it.video?.setShitAttachment(it)
                    it.video?.setStatistic(it.statistics)
                }
            }

            override fun newArray(i: Int): Array<ShitAttachment?> {
                return arrayOfNulls(i)
            }
        }

        /**
         * Returns null when "ads" is empty; otherwise only its first element is used. ads_id1,
         * ads_id2, link_url, ad_data, title, the chosen photo key and ad_data_impression are
         * required, so a missing one throws JSONException.
         */
        @Throws(JSONException::class)
        fun parse(obj: JSONObject): ShitAttachment? {
            val ads = obj.getJSONArray("ads")
            if (ads.length() == 0)
                return null

            val adsId1 = obj.getInt("ads_id1")
            val adsId2 = obj.getInt("ads_id2")
            val title = obj.optString("ads_title")
            val debugData = obj.optString("ads_debug")

            val card = ads.getJSONObject(0)
            val rawTimeToLive = card.optInt("time_to_live")
            // Values below 30 days are relative and get turned into an absolute time
            val timeToLive = if (rawTimeToLive != 0 && rawTimeToLive < 2592000)
                // Example: a raw value of 3600 with a server time of T seconds becomes T + 3600, 0
                // stays 0, and a value of 2592000 or more is kept as given.
                rawTimeToLive + ServerClock.currentTimeSeconds() else rawTimeToLive
            // A new random guid on each parse makes every parsed entry distinct under equals and
            // hashCode.
            val guid = UUID.randomUUID().toString()
            val followers = card.optString("followers", card.optString("site_description"))
            val buttonText = card.optString("button")
            val link = card.getString("link_url")
            val rating = card.optDouble("rating", 0.0).toFloat()
            val buttonTextInstalled = card.optString("button_open")
            val data = card.getString("ad_data")
            val appPackage = card.optJSONObject("android_app")?.optString("app_id")
            val deepLink = card.optJSONObject("android_app")?.optString("open_url")
            val linkTarget = targetTypeOf(card.optString("link_url_target"))
            val text = card.optString("description")
            val genre = card.optString("genre", card.optString("domain"))
            val userName = card.getString("title")
            // Screens with a density above 1 take the photo_100 URL; all others take photo_50.
            val userPhoto = card.getString(if (Screen.density() > 1) "photo_100" else "photo_50")
            val photoArr = card.optJSONArray("photo_main")
            // Unlike in Card.parse, the main photo is optional here and stays null when photo_main
            // is missing.
            val photo = photoArr?.let { PhotoAttachment(parsePhoto(it)) }
            val videoObj = card.optJSONObject("video")
            // A video, when present, is flagged as an ad video and allowed to autoplay.
            val video = videoObj?.let { VideoAttachment(VideoFile(it)) }?.apply { setAdsVideo(true); setAutoPlayAllowed(true) }
            val ageRestriction = card.optString("age_restriction")
            val cardsArray = card.optJSONArray("cards")
            // Cards keep their JSON order, and elements that are not objects are skipped. Each
            // card's own statistics are added right after it is parsed, so its per-type counters
            // start from zero.
            val cards = cardsArray?.let { array ->
                ArrayList<Card>(array.length()).apply {
                    for (index in 0 until array.length()) {
                        array.optJSONObject(index)?.let { cardJson ->
                            add(Card.parse(cardJson).also {
                                parseStatistics(cardJson.optJSONArray("statistics"), it, adsId1, adsId2)
                            })
                        }
                    }
                }
            }
            // dataImpression is passed as null because the impression URL needs a reference to the
            // finished entry.
            val attach = ShitAttachment(adsId1, adsId2, title, guid, followers, buttonText,
                link, rating, buttonTextInstalled, data, null, appPackage, deepLink, linkTarget,
                text, genre, timeToLive, userName, userPhoto, photo, video, ageRestriction, cards,
                debugData)

            // Ad-level statistics are added before the first ad's own, so for a type that appears
            // in both, the ad-level URLs take the lower indices.
            parseStatistics(obj.optJSONArray("ads_statistics"), attach, adsId1, adsId2)
            parseStatistics(card.optJSONArray("statistics"), attach, adsId1, adsId2)
            // The impression URL is kept outside the statistics container, so getStatisticCount
            // and getStatisticByType do not include it; it gets -1 where parseStatistics passes a
            // running count.
            attach.dataImpression = StatisticUrl(card.getString("ad_data_impression"),
                "impression", adsId1, adsId2, -1, attach)
            // Gives the video a link to the entry and the same statistics container, matching what
            // CREATOR does after restoring.
            attach.video?.setShitAttachment(attach)
            attach.video?.setStatistic(attach.statistics)
            return attach
        }

        /**
         * Maps link_url_target strings to ints; any unknown or empty string falls through to 0,
         * like "external".
         */
        fun targetTypeOf(target: String): Int =
            when (target) {
                "internal" -> 2
                "internal_hidden" -> 1
                "external" -> 0
                "authorize" -> 3
                else -> 0
            }

        /**
         * A null array adds nothing. Each element must be an object, and its url and type become
         * empty strings when missing.
         */
        @Throws(JSONException::class)
        fun parseStatistics(array: JSONArray?, ad: Statistic, adsId1: Int, adsId2: Int) {
            if (array != null) for (index in (0 until array.length())) {
                array.getJSONObject(index).let {
                    val url = it.optString("url")
                    val type = it.optString("type")
                    // The index passed is the count of that type before adding, so the first
                    // "load" URL gets 0 and the second gets 1, continuing from any URLs of that
                    // type that ad already holds.
                    ad.addStatistic(StatisticUrl(url, type, adsId1, adsId2, ad.getStatisticCount(type), ad))
                }
            }
        }

        /**
         * Wraps the whole size array in an Image and that in a Photo; both the entry's and the
         * cards' main photos go through here.
         */
        @Throws(JSONException::class)
        private fun parsePhoto(array: JSONArray): Photo {
            return Photo(Image(array))
        }

        /**
         * Shared by the entry and each Card; a null package name is passed on to AppUtils
         * unchanged.
         */
        private fun isPackageInstalled(packagename: String?): Boolean {
            return AppUtils.isAppInstalled(packagename)
        }
    }
}
