/*
 * Opens the variants step through ClipsScreenRule, which holds the activity and the seeded server,
 * and reads the step's rows from its laid-out RecyclerView. The good passed in lists variants 1, 2
 * and 9, while the seed holds goods 1 and 2 only. The album entity already contains item 1. A test
 * either lets the load run against the rule's server or sends it through start's apiHost to a host
 * where the load fails.
 */
package com.vk.market.album

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.api.base.ApiRequest
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.dto.common.Good
import com.vk.dto.common.id.UserId
import com.vk.ecomm.common.album.GoodAlbumEditFlowEntity
import com.vk.im.R
import com.vk.navigation.NavigatorKeys
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The album editor's variants step, opened through its builder in the messenger's activity: a
 * good's variants from market.getById on the API stand-in, each checked when the album holds it;
 * taps pick and drop them, done hands the album back; a failed load shows its error.
 */
@RunWith(RobolectricTestRunner::class)
class MarketEditAlbumGoodVariantsFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val activity get() = rule.activity
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The variants array names the item ids the step fetches.
     */
    private val good = Good(
        JSONObject("""{"id": 1, "owner_id": -5, "title": "Shirt", "variants": [{"item_id": 1}, {"item_id": 2}, {"item_id": 9}]}"""),
        null,
    )

    /**
     * A function, so each call builds new mutable lists. Item 1 in the album's ids is why the
     * first row starts checked.
     */
    private fun entity() = GoodAlbumEditFlowEntity(UserId(-5), "Summer", 3, null, 1, false, false, mutableListOf(1L), mutableListOf(), null)

    /**
     * Setting ApiRequest.host before the builder's intent is opened sends the screen's load to
     * that host.
     */
    private fun start(apiHost: String? = null): MarketEditAlbumGoodVariantsFragment {
        apiHost?.let { ApiRequest.host = it }
        return rule.open(MarketEditAlbumGoodVariantsFragment.GoodVariantsBuilder(good, entity()).createIntent(app))
    }

    /**
     * layOut gives the RecyclerView a size so it binds rows, since it creates no children until
     * laid out. It is called afresh each time, so the result reflects the latest binding.
     */
    private fun rows(fragment: MarketEditAlbumGoodVariantsFragment): List<CheckedTextView> {
        val recycler = layOut(fragment.requireView().findViewById<RecyclerView>(R.id.list))
        return (0 until recycler.childCount).map { recycler.getChildAt(it) as CheckedTextView }
    }

    @Test
    fun variantsArePickedAndDroppedAndDoneHandsTheAlbumBack() {
        val fragment = start()
        // Rows appear only after the load answers, so their count is polled.
        waitFor { rows(fragment).size == 2 }
        assertEquals("Shirt", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title.toString())
        // the variant the stand-in does not hold is left out
        assertEquals(listOf("Shirt S · 100 ₽" to true, "Shirt M · 120 ₽" to false), rows(fragment).map { it.text.toString() to it.isChecked })

        // Checking M and then unchecking S leaves only item 2 picked.
        rows(fragment)[1].performClick()
        rows(fragment)[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, true), rows(fragment).map { it.isChecked })

        fragment.requireView().findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.done, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // Done sets RESULT_OK and finishes the activity, returning the edited entity under
        // NavigatorKeys.GOOD_ALBUM_EDIT_FLOW.
        assertEquals(Activity.RESULT_OK, fragment.resultCode)
        val album = fragment.resultData!!.getParcelableExtra<GoodAlbumEditFlowEntity>(NavigatorKeys.GOOD_ALBUM_EDIT_FLOW)!!
        // Item 1 was dropped and item 2 added, so the album's ids are now [2], and the cache of
        // changed goods holds the good with id 2.
        assertEquals(listOf(2L), album.allItemIds)
        assertEquals(listOf(2L), album.diffSelectionGoodsCache.map { it.id })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedLoadShowsItsError() {
        // The load fails at this host, which leaves the error view as the only content.
        val fragment = start(apiHost = "http://127.0.0.1:9")
        val error = fragment.requireView().findViewById<TextView>(R.id.error)
        waitFor { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        // There are zero rows: nothing from the failed load reaches the list.
        assertEquals(0, rows(fragment).size)
    }

    companion object {
        private const val SEED = """{
            "users": [{"id": 1, "first_name": "Anna", "last_name": "Lebedeva"}],
            "groups": [{"id": 5, "name": "Shop", "is_admin": 1}],
            "market": [
                {"id": 1, "owner_id": -5, "title": "Shirt S", "price": {"amount": "10000", "text": "100 ₽"}},
                {"id": 2, "owner_id": -5, "title": "Shirt M", "price": {"amount": "12000", "text": "120 ₽"}}
            ]
        }"""
    }
}
