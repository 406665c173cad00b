/*
 * Loads a community's service rating and turns it into the rows of the rating screen. load sends
 * market.getCommunityServiceRating, and GetServiceRating.parse reads the response into
 * ServiceRating. build then maps that object to RatingItem rows. An unknown criterion slug becomes
 * UNKNOWN instead of failing the parse. A missing criteria or benefits array gives an empty list.
 */
package com.vk.ecomm.common.communities.servicerating.presentation.rating.feature

import com.vk.api.base.ApiRequest
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingBenefitBlock
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingBenefitPoint
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingBenefitPopupData
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingCriteriaPointType
import com.vk.im.R
import io.reactivex.Observable
import org.json.JSONObject
import xsna.RatingItem
import xsna.RatingTitle

/**
 * Builds the service rating screen: loads a community's rating from the API and turns it into
 * the screen's rows (the summary, the criteria in the API's order, the benefits), or a message
 * when the community has no rating yet.
 */
class RatingFeatureBuilder {

    /**
     * One criterion as parsed: its type comes from the slug, its title and done flag are taken
     * from the response unchanged.
     */
    class Criterion(val type: CommunityServiceRatingCriteriaPointType, val title: String, val isDone: Boolean)

    /** A community's rating: null when it has none yet. */
    class ServiceRating(
        val rating: String?,
        val reviewsCount: Int,
        val criteria: List<Criterion>,
        val benefits: CommunityServiceRatingBenefitBlock?,
    )

    /**
     * Emits one ServiceRating parsed from the response; a failed request or parse goes to the
     * subscriber's error path.
     */
    fun load(communityId: UserId): Observable<ServiceRating> = GetServiceRating(communityId).toUiObservable()

    /**
     * Example: rating "4.8" with two criteria and a benefit block of three points gives four rows:
     * Summary, Criterion, Criterion, Benefits.
     */
    fun build(rating: ServiceRating): List<RatingItem> {
        /**
         * Without a rating, the criteria and benefits are ignored and the only row is the message.
         */
        if (rating.rating == null) {
            return listOf(RatingItem.Message(RatingTitle.Res(R.string.community_service_rating_empty)))
        }
        val items = ArrayList<RatingItem>()
        items += RatingItem.Summary(rating.rating, rating.reviewsCount)
        rating.criteria.forEach { items += RatingItem.Criterion(it.type, it.title, it.isDone) }
        // A block without benefits gives no row.
        rating.benefits?.takeIf { it.benefits.isNotEmpty() }?.let { items += RatingItem.Benefits(it) }
        return items
    }

    /** market.getCommunityServiceRating for a community (group_id is its positive id). */
    private class GetServiceRating(communityId: UserId) : ApiRequest<ServiceRating>("market.getCommunityServiceRating") {
        init {
            // The absolute value is sent, so an owner id of -123 and one of 123 both ask for group
            // 123.
            param("group_id", Math.abs(communityId.value))
        }

        /**
         * isNull is true both for a JSON null and for a missing key, so either one means no
         * rating. A numeric rating is read as its string form.
         */
        override fun parse(r: JSONObject): ServiceRating {
            // A response without this object throws, which ends in the observable's error path.
            val response = r.getJSONObject("response")
            // A missing array gives a length of 0, so criteria is an empty list, and the !! below
            // is never reached on null.
            val criteria = response.optJSONArray("criteria")
            return ServiceRating(
                rating = if (response.isNull("rating")) null else response.optString("rating"),
                reviewsCount = response.optInt("reviews_count"),
                criteria = (0 until (criteria?.length() ?: 0)).map { i ->
                    val o = criteria!!.getJSONObject(i)
                    // Missing fields become "" or false, and a missing slug is then looked up like
                    // any other unknown slug.
                    Criterion(typeOf(o.optString("slug")), o.optString("title"), o.optBoolean("is_done"))
                },
                benefits = response.optJSONObject("benefits")?.let { parseBenefits(it) },
            )
        }

        private fun parseBenefits(o: JSONObject): CommunityServiceRatingBenefitBlock {
            val items = o.optJSONArray("items")
            // The same pattern: no items array means a block with no points, and build then skips
            // that block.
            val points = (0 until (items?.length() ?: 0)).map { i ->
                val p = items!!.getJSONObject(i)
                // The icon URLs use a null fallback, so an absent icon stays null rather than "".
                // The popup is null when the point has none.
                CommunityServiceRatingBenefitPoint(
                    p.optString("slug"),
                    p.optString("title"),
                    p.optString("description"),
                    p.optBoolean("is_archived"),
                    p.optString("image_url_light", null),
                    p.optString("image_url_dark", null),
                    p.optJSONObject("popup")?.let { CommunityServiceRatingBenefitPopupData(it.optString("title"), it.optString("description")) },
                )
            }
            // A missing block title becomes "".
            return CommunityServiceRatingBenefitBlock(o.optString("title"), points)
        }

        /** A slug the app doesn't know is UNKNOWN. */
        private fun typeOf(slug: String): CommunityServiceRatingCriteriaPointType =
            CommunityServiceRatingCriteriaPointType.getAll().firstOrNull { it.slug == slug }
                ?: CommunityServiceRatingCriteriaPointType.UNKNOWN
    }

    companion object {
        /**
         * The screen's title resource; RatingFeature puts it on both the content state and the
         * empty state.
         */
        val TITLE = R.string.community_service_rating_title
    }
}
