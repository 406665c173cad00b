package com.vk.ecomm.classified.impl.catalog.root

import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.ecomm.classified.impl.catalog.simple.ClassifiedsCatalogSimpleFragment
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The classifieds catalog of the root/simple pair, opened by its builder: it lists what its query
 * finds on the stand-in (classifieds.search), its search opens the simple catalog of the query,
 * whose filter action opens the catalog again.
 */
@RunWith(RobolectricTestRunner::class)
class ClassifiedsCatalogRootFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Takes the first RecyclerView among the direct children of the fragment's root view; first
     * throws if there is none, so the list must sit directly under the root.
     */
    private fun rows(fragment: Fragment): List<String> {
        val root = fragment.requireView() as ViewGroup
        val list = (0 until root.childCount).map { root.getChildAt(it) }.first { it is RecyclerView }
        return shownTexts(layOut(list))
    }

    @Test
    fun theCatalogListsWhatItsQueryFindsAndItsSearchOpensTheSimpleCatalog() {
        val catalog = rule.open<ClassifiedsCatalogFragment>(ClassifiedsCatalogFragment.Builder().enableSearch().setQuery("bike").createIntent(app))
        // "bike" matches two of the three seeded titles, City bike and Mountain bike, so two rows
        // show and Sofa is left out.
        waitFor { rows(catalog).size == 2 }
        assertEquals(listOf("City bike\n9000 ₽", "Mountain bike\n15000 ₽"), rows(catalog))
        assertEquals("bike", catalog.requireView().findViewById<Toolbar>(R.id.toolbar).title)

        val field = catalog.requireView().findViewById<EditText>(R.id.search)
        field.setText("sofa")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The safe cast lets the wait go on while the old catalog is still current, and the view
        // check waits until the simple catalog has built its view.
        waitFor { (rule.activity.current() as? ClassifiedsCatalogSimpleFragment)?.view != null }
        val simple = rule.activity.current() as ClassifiedsCatalogSimpleFragment
        // The new query "sofa" matches only the Sofa classified, so one row.
        waitFor { rows(simple).size == 1 }
        assertEquals(listOf("Sofa\n5000 ₽"), rows(simple))
    }

    @Test
    fun theSimpleCatalogsFilterActionOpensTheCatalogOfItsQuery() {
        val simple = rule.open<ClassifiedsCatalogSimpleFragment>(ClassifiedsCatalogSimpleFragment.Builder().query("bike").createIntent(app))
        waitFor { rows(simple).size == 2 }
        val menu = simple.requireView().findViewById<Toolbar>(R.id.toolbar).menu
        // The test takes the filter action to be the first item of the toolbar menu.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)

        waitFor { (rule.activity.current() as? ClassifiedsCatalogFragment)?.view != null }
        val catalog = rule.activity.current() as ClassifiedsCatalogFragment
        waitFor { rows(catalog).size == 2 }
        // The opened catalog carries the simple catalog's query "bike" into its toolbar title.
        assertEquals("bike", catalog.requireView().findViewById<Toolbar>(R.id.toolbar).title)
    }

    private companion object {
        /**
         * The seed holds one user, id 1, the same id the rule signs in, and three classifieds
         * whose coordinates no assertion reads.
         */
        const val SEED = """{
            "users": [
                {"id": 1, "first_name": "Anna", "last_name": "Lebedeva", "login": "anna@example.org", "password": "anna-pass"}
            ],
            "classifieds": [
                {"id": 1, "title": "City bike", "price": "9000 ₽", "latitude": 55.7, "longitude": 37.6},
                {"id": 2, "title": "Sofa", "price": "5000 ₽", "latitude": 55.8, "longitude": 37.5},
                {"id": 3, "title": "Mountain bike", "price": "15000 ₽", "latitude": 59.9, "longitude": 30.3}
            ]
        }"""
    }
}
