/*
 * Models a compact promo ad as a news feed entry, built either from a JSON object through fromJson
 * or from a Serializer stream through CREATOR. Both paths call computeValidAppId after
 * construction, because validAppId is transient and is not written by serializeTo. serializeTo
 * writes the nine constructor values in the same order that createFromSerializer reads them back.
 * The companion also sends "promo_ads" analytics events for views and clicks, keyed by the entry's
 * track code.
 */
package com.vk.dto.discover.ads

import com.vk.core.apps.AppUtils
import com.vk.core.serialize.Serializer
import com.vk.dto.common.Image
import com.vk.dto.common.LinkButton
import com.vk.dto.newsfeed.entries.NewsEntry
import com.syvitix.android.data.Analytics
import org.json.JSONException
import org.json.JSONObject

class AdsCompact(
    @JvmField val adsType: String,
    val title: String,
    @get:JvmName("getSubtitle")
    val subtitle: String,
    @get:JvmName("getAgeRestriction")
    val ageRestriction: String,
    @get:JvmName("getBanner")
    val banner: Image,
    @get:JvmName("getIcon")
    val icon: Image,
    @get:JvmName("getAndroidAppId")
    val androidAppId: String,
    @get:JvmName("getButton")
    val button: LinkButton?,
    @get:JvmName("getTrackCode")
    val trackCode: String?
) : NewsEntry(NewsEntry.TrackData(trackCode)) {

    /**
     * Mutable and left out of serializeTo, equals, hashCode and toString, so its value does not
     * survive a serialize round trip.
     */
    var statsRef: String? = null
    /**
     * Stays false until computeValidAppId runs, and only this class can change it.
     */
    @Transient
    @get:JvmName("isValidAppId")
    var validAppId: Boolean = false
        private set

    fun computeValidAppId() {
        validAppId = isAndroidAppId(androidAppId)
    }

    /**
     * Returns whatever AppUtils.isAppInstalled reports for the given id.
     */
    fun isAndroidAppId(appId: String?): Boolean {
        return AppUtils.isAppInstalled(appId)
    }

    /**
     * Keep this write order in step with the reads in createFromSerializer. Only button and
     * trackCode are read back as nullable; every other value is read with !!.
     */
    override fun serializeTo(s: Serializer) {
        s.writeString(adsType)
        s.writeString(title)
        s.writeString(subtitle)
        s.writeString(ageRestriction)
        s.writeParcelable(banner)
        s.writeParcelable(icon)
        s.writeString(androidAppId)
        s.writeParcelable(button)
        s.writeString(trackCode)
    }

    /**
     * Every instance reports the same fixed value, 27, whatever its adsType.
     */
    override val type: Int
        get() = 27

    /**
     * Compares only the nine constructor values, ignoring statsRef and validAppId, which keeps
     * equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdsCompact) return false
        if (adsType != other.adsType) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (ageRestriction != other.ageRestriction) return false
        if (banner != other.banner) return false
        if (icon != other.icon) return false
        if (androidAppId != other.androidAppId) return false
        if (button != other.button) return false
        if (trackCode != other.trackCode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = adsType.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + subtitle.hashCode()
        result = 31 * result + ageRestriction.hashCode()
        result = 31 * result + banner.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + androidAppId.hashCode()
        // A null button or trackCode contributes 0 at its step of the 31-multiplier chain.
        result = 31 * result + (button?.hashCode() ?: 0)
        result = 31 * result + (trackCode?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AdsCompact(type=" + adsType + ", title=" + title + ", subtitle=" + subtitle + ", ageRestriction=" + ageRestriction + ", banner=" + banner + ", icon=" + icon + ", androidAppId=" + androidAppId + ", button=" + button + ", trackCode=" + trackCode + ")"
    }

    companion object {
        @JvmField
        val CREATOR: Serializer.Creator<AdsCompact> = object : Serializer.Creator<AdsCompact> {
            override fun createFromSerializer(s: Serializer): AdsCompact {
                // Arguments are read in serializeTo's write order. If a stream holds null for a
                // non-nullable value, the matching !! throws.
                val adsCompact = AdsCompact(s.readString()!!, s.readString()!!, s.readString()!!, s.readString()!!, s.readParcelable<Image>(Image::class.java.classLoader)!!, s.readParcelable<Image>(Image::class.java.classLoader)!!, s.readString()!!, s.readParcelable<LinkButton>(LinkButton::class.java.classLoader), s.readString())
                adsCompact.computeValidAppId()
                return adsCompact
            }

            override fun newArray(i: Int): Array<AdsCompact?> {
                return arrayOfNulls(i)
            }
        }

        /**
         * Throws JSONException if type, title, subtitle, age_restriction, banner, icon or app is
         * missing. A missing android_app_id becomes optString's default empty string, and a
         * missing button object leaves button null.
         */
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject, trackCode: String?): AdsCompact {
            val type = json.getString("type")
            val title = json.getString("title")
            val subtitle = json.getString("subtitle")
            val ageRestriction = json.getString("age_restriction")
            val banner = Image(json.getJSONArray("banner"))
            val icon = Image(json.getJSONArray("icon"))
            val androidAppId = json.getJSONObject("app").optString("android_app_id")
            val buttonJson = json.optJSONObject("button")
            val button = if (buttonJson != null) LinkButton.parse(buttonJson) else null
            val adsCompact = AdsCompact(type, title, subtitle, ageRestriction, banner, icon, androidAppId, button, trackCode)
            adsCompact.computeValidAppId()
            return adsCompact
        }

        fun trackView(entry: AdsCompact) {
            // Sends a promo_ads event with action view and the entry's trackCode, which may be
            // null.
            Analytics.newEvent("promo_ads").add("action", "view").add("track_code", entry.trackCode).send()
        }

        fun trackClick(entry: AdsCompact) {
            Analytics.newEvent("promo_ads").add("action", "click").add("track_code", entry.trackCode).send()
        }

        /**
         * Static entry point for Java callers that only forwards to trackClick.
         */
        @JvmStatic
        fun logClick(compact: AdsCompact) {
            trackClick(compact)
        }
    }
}
