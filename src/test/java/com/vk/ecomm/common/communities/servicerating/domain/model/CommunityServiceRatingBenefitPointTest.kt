/*
 * Checks two domain models: a CommunityServiceRatingBenefitPoint with its popup is written to a
 * Parcel and read back through CREATOR, and each CommunityServiceRatingWarningType resolves its
 * icon and tint resources.
 */
package com.vk.ecomm.common.communities.servicerating.domain.model

import android.os.Parcel
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CommunityServiceRatingBenefitPointTest {
    private val point = CommunityServiceRatingBenefitPoint(
        "fast_answers", "Fast answers", "Answer within an hour", true, "light.png", "dark.png",
        CommunityServiceRatingBenefitPopupData("Fast answers", "Keep the answer time under an hour")
    )

    @Test
    fun benefitPointWithItsPopupSurvivesParcelling() {
        val parcel = Parcel.obtain()
        point.writeToParcel(parcel, 0)
        // Rewinding to position 0 is required, as reading starts where writing stopped.
        parcel.setDataPosition(0)

        val restored = CommunityServiceRatingBenefitPoint.CREATOR.createFromParcel(parcel)

        assertEquals(point, restored)
        assertEquals("Keep the answer time under an hour", restored.popup.description)
        // A point that differs only in the boolean flag must not be equal, so equality covers that
        // field.
        assertNotEquals(point, CommunityServiceRatingBenefitPoint("fast_answers", "Fast answers", "Answer within an hour", false, "light.png", "dark.png", point.popup))
    }

    @Test
    fun everyWarningKindHasAnIconAndTint() {
        val res = RuntimeEnvironment.getApplication().resources
        // getAll() is expected to return exactly these two kinds in this order.
        assertEquals(listOf("warning", "clock"), CommunityServiceRatingWarningType.getAll().map { it.type })
        assertEquals(R.drawable.ic_clock, CommunityServiceRatingWarningType.CLOCK.warningIcon)
        CommunityServiceRatingWarningType.getAll().forEach {
            // Resources lookups throw for a missing id, so these calls alone check that each icon
            // and tint exists.
            res.getDrawable(it.warningIcon, null)
            res.getColor(it.warningIconTint, null)
        }
    }
}
