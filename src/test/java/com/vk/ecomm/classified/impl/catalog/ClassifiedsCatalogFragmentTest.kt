/*
 * Opens the classifieds catalog and its simple form through their builders inside a
 * ClipsScreenRule built from SEED with signedIn set to 1. rows finds the screen's list and returns
 * the text each laid-out row shows, and each test hands waitFor the expected row count before it
 * asserts. The tests cover a query set by the builder, a new query entered in the search field, a
 * tapped row opening its product page, and the simple catalog's filter menu leading to the full
 * catalog with the same query.
 */
package com.vk.ecomm.classified.impl.catalog

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.vk.clips.ClipsScreenRule
import com.vk.clips.ClipsScreenRule.Companion.current
import com.vk.clips.ClipsScreenRule.Companion.layOut
import com.vk.clips.ClipsScreenRule.Companion.shownTexts
import com.vk.clips.ClipsScreenRule.Companion.waitFor
import com.vk.ecomm.classified.product.ClassifiedsProductFragment
import com.vk.im.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The classifieds catalog and its simple form, each opened by its builder: the classifieds their
 * query finds (classifieds.search on the stand-in), the catalog's search field, a tapped row's
 * classified page, the simple one's filter action.
 */
@RunWith(RobolectricTestRunner::class)
class ClassifiedsCatalogFragmentTest {
    @get:Rule
    val rule = ClipsScreenRule(SEED, signedIn = 1)
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Lays out the list and returns one string per row, as in City bike, a newline, then 9000 ₽ in
     * the tests.
     */
    private fun rows(fragment: androidx.fragment.app.Fragment): List<String> {
        val list = findList(fragment.requireView() as android.view.ViewGroup)
        return shownTexts(layOut(list))
    }

    /**
     * Looks only at direct children of the root, so the RecyclerView must sit at the top level of
     * the fragment's layout; first throws if no child is one.
     */
    private fun findList(group: android.view.ViewGroup): RecyclerView =
        (0 until group.childCount).map { group.getChildAt(it) }.first { it is RecyclerView } as RecyclerView

    @Test
    fun theCatalogSearchesWhatItsFieldIsGiven() {
        // The builder's query bike matches two of the three seeded classifieds and also becomes
        // the toolbar title.
        val fragment = rule.open<ClassifiedsCatalogFragment>(ClassifiedsCatalogFragment.Builder().enableSearch().setQuery("bike").createIntent(app))
        waitFor { rows(fragment).size == 2 }
        assertEquals(listOf("City bike\n9000 ₽", "Mountain bike\n15000 ₽"), rows(fragment))
        val toolbar = fragment.requireView().findViewById<Toolbar>(R.id.toolbar)
        assertEquals("bike", toolbar.title)

        val field = fragment.requireView().findViewById<EditText>(R.id.search)
        field.setText("sofa")
        // The search action on the field runs a new search for its text, which replaces both the
        // rows and the toolbar title.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { rows(fragment).size == 1 }
        assertEquals(listOf("Sofa\n5000 ₽"), rows(fragment))
        assertEquals("sofa", toolbar.title)
    }

    @Test
    fun aTappedRowOpensItsClassifiedsPage() {
        val fragment = rule.open<ClassifiedsCatalogFragment>(ClassifiedsCatalogFragment.Builder().setQuery("sofa").createIntent(app))
        waitFor { rows(fragment).size == 1 }
        findList(fragment.requireView() as android.view.ViewGroup).getChildAt(0).performClick()
        // Waits until the current fragment is the product page and its toolbar shows the tapped
        // classified's title.
        waitFor { (rule.activity.current() as? ClassifiedsProductFragment)?.view?.findViewById<Toolbar>(R.id.toolbar)?.title == "Sofa" }
        assertEquals("Sofa", (rule.activity.current() as ClassifiedsProductFragment).requireView().findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun withoutFiltersTheSimpleCatalogOffersNoFilterAction() {
        val fragment = rule.open<ClassifiedsCatalogSimpleFragment>(ClassifiedsCatalogSimpleFragment.Builder().setQuery("sofa").createIntent(app))
        waitFor { rows(fragment).size == 1 }
        // Without the filter flag the toolbar menu has no items at all.
        assertEquals(0, fragment.requireView().findViewById<Toolbar>(R.id.toolbar).menu.size())
    }

    @Test
    fun theSimpleCatalogsFilterActionOpensTheFullCatalogOfItsQuery() {
        val fragment = rule.open<ClassifiedsCatalogSimpleFragment>(
            ClassifiedsCatalogSimpleFragment.Builder().setQuery("bike").setFilterEnabled(true).createIntent(app)
        )
        waitFor { rows(fragment).size == 2 }
        val menu = fragment.requireView().findViewById<Toolbar>(R.id.toolbar).menu
        // Performs the action of the menu's first item, which is the filter action here.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)

        // The full catalog replaces the simple one as the current fragment and carries the query
        // bike.
        waitFor { (rule.activity.current() as? ClassifiedsCatalogFragment)?.view != null }
        val catalog = rule.activity.current() as ClassifiedsCatalogFragment
        waitFor { rows(catalog).size == 2 }
        assertEquals("bike", catalog.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("City bike\n9000 ₽", "Mountain bike\n15000 ₽"), rows(catalog))
    }

    private companion object {
        /**
         * Three classifieds, two of which have bike in the title; their coordinates are seeded but
         * never asserted.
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
