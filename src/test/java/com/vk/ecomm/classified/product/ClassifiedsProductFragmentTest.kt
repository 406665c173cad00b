package com.vk.ecomm.classified.product

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAlertDialog

/**
 * A classified's page opened by its builder: the classified classifieds.getById finds on the
 * stand-in, the error state of one it does not, and the owner taking theirs off (classifieds.delete).
 */
@RunWith(RobolectricTestRunner::class)
class ClassifiedsProductFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    private fun open(id: Long): ClassifiedsProductFragment =
        rule.open(ClassifiedsProductFragment.FragmentBuilder.createWithInternalId(id).createIntent(app))

    /**
     * Lays out the page's recycler and returns the texts it shows, in order.
     */
    private fun rows(fragment: ClassifiedsProductFragment): List<String> =
        shownTexts(layOut(fragment.requireView().findViewById<RecyclerView>(R.id.recycler)))

    @Test
    fun aBuyerSeesTheClassifiedsTitleAndPriceAndMayCallTheSeller() {
        // Classified 2 belongs to user 2, not to the signed-in user 1, so the page shows the
        // buyer's view. That view has title, price, description and a Call row, with the action
        // button shown and the secondary button hidden.
        val fragment = open(2)
        waitFor { rows(fragment).isNotEmpty() }
        assertEquals(listOf("Sofa", "5000 ₽", "Grey, three seats", "Call"), rows(fragment))
        assertEquals("Sofa", fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.action_button).visibility)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.secondary_button).visibility)
    }

    @Test
    fun aClassifiedTheStandInLacksShowsTheErrorState() {
        // No seeded classified has id 9, so the load finds nothing.
        val fragment = open(9)
        val error = fragment.requireView().findViewById<View>(R.id.classifieds_product_error_text)
        waitFor { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        assertFalse(fragment.requireView().findViewById<View>(R.id.recycler).isShown)
        // With no classified loaded, the toolbar keeps the generic product title string.
        assertEquals(app.getString(R.string.classifieds_product_title), fragment.requireView().findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun theOwnerDeletesTheirClassifiedAfterConfirming() {
        // Classified 1 is owned by user 1, the signed-in user, so the secondary button that
        // deletes it becomes visible once the page loads.
        val fragment = open(1)
        val delete = fragment.requireView().findViewById<Button>(R.id.secondary_button)
        waitFor { delete.visibility == View.VISIBLE }
        delete.performClick()
        // The delete click shows a confirmation dialog; only its positive button goes on with the
        // delete.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { delete.visibility == View.GONE }
        assertEquals("deleted", rule.server.store().byId("classifieds", 1).getString("status"))
        assertEquals(View.GONE, delete.visibility)
        // The page still lists the classified's title after the delete.
        assertTrue(rows(fragment).contains("City bike"))
    }

    companion object {
        /**
         * Two users make one classified the signed-in user's own and the other someone else's;
         * only the Sofa has a description and a phone.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"},
                {"id": 2, "first_name": "Boris", "last_name": "Orlov", "login": "boris@example.org", "password": "boris-pass"}
            ],
            "classifieds": [
                {"id": 1, "title": "City bike", "price": "9000 ₽", "owner_id": 1, "status": "active"},
                {"id": 2, "title": "Sofa", "price": "5000 ₽", "description": "Grey, three seats", "owner_id": 2, "status": "active", "phone": "+70000000000"}
            ]
        }"""
    }
}
