/*
 * Opens CommunityServiceRatingBenefitListFragment through its ListBuilder in
 * ImNavigationDelegateActivity and checks its rows and the sheet a tap opens. setUp starts a local
 * ApiServer with one user, points ApiRequest.host at it and signs that user in before any screen
 * opens; tearDown winds the activity down and closes the server. The points shown come from the
 * block built in the test and passed in the intent.
 */
package com.vk.ecomm.common.communities.servicerating.presentation.benefits

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.auth.api.models.AuthResult
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingBenefitBlock
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingBenefitPoint
import com.vk.ecomm.common.communities.servicerating.domain.model.CommunityServiceRatingBenefitPopupData
import com.vk.im.R
import com.vk.im.auth.ImAuth
import com.vk.im.auth.ImAuthListeners
import com.vk.navigation.ImNavigationDelegateActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.ApiServer

/**
 * The benefit list of a service rating block, opened through its builder: the points, then their
 * count; a tap on a point opens its sheet.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityServiceRatingBenefitListFragmentTest {
    private lateinit var server: ApiServer
    /**
     * Null until the test builds the activity, so tearDown's safe calls skip it when no activity
     * was made.
     */
    private var controller: ActivityController<ImNavigationDelegateActivity>? = null

    @Before
    fun setUp() {
        server = ApiServer.start("""{"users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}]}""")
        ApiRequest.host = server.url()
        // The token comes from the server's store for user 1, so the session belongs to the user
        // the server was started with.
        val result = AuthResult(server.store().tokenFor(1), 1)
        ImAuth.signIn(RuntimeEnvironment.getApplication(), result)
        // Sign-in listeners are told of the session as well.
        ImAuthListeners.notifySucceeded(result)
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.close()
    }

    @Test
    fun listShowsThePointsAndTheirCountAndAPointOpensItsSheet() {
        // The second point, Promotion, has the flag set true and the description From 4.8; the tap
        // below targets it.
        val block = CommunityServiceRatingBenefitBlock(
            "Benefits",
            listOf(
                CommunityServiceRatingBenefitPoint("badge", "Badge", "From 4.5", false, "", "", CommunityServiceRatingBenefitPopupData("Badge", "A badge on the page")),
                CommunityServiceRatingBenefitPoint("promo", "Promotion", "From 4.8", true, "", "", CommunityServiceRatingBenefitPopupData("Promotion", "Shown in the catalog")),
            ),
        )
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(
            ImNavigationDelegateActivity::class.java,
            CommunityServiceRatingBenefitListFragment.ListBuilder(block).createIntent(app),
        ).setup()
        // Idling runs the work that setup left on the main looper, so the fragment and its view
        // are in place.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = controller!!.get().navigationDelegate.getCurrentFragment() as CommunityServiceRatingBenefitListFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.benefits_recycler)
        // measure(0, 0) passes UNSPECIFIED specs; the layout then gives the list a 1080 by 1920
        // frame so its rows exist as children.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // Three items: the two points and a final row with their count.
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Promotion", list.getChildAt(1).findViewById<TextView>(R.id.benefit_point_title).text.toString())
        // The count row reads the block title and the number of points, here Benefits: 2.
        assertEquals("Benefits: 2", (list.getChildAt(2) as TextView).text.toString())

        list.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the tap opened no sheet or more than one.
        val sheet = controller!!.get().supportFragmentManager.fragments.filterIsInstance<CommunityServiceRatingBenefitBottomSheet>().single()
        val dialog = sheet.requireDialog()
        assertEquals("Shown in the catalog", dialog.findViewById<TextView>(R.id.description).text.toString())
        // The sheet's required_rating view shows the point's description, From 4.8.
        assertEquals("From 4.8", dialog.findViewById<TextView>(R.id.required_rating).text.toString())
    }
}
