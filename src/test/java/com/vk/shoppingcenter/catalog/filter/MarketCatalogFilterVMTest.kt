/*
 * Plain JVM tests of MarketCatalogFilterVM. filter() builds a view model whose current and second
 * context type are both MARKET. Its category tree has one child, shoes, with a fixed location, no
 * prices, currency "RUB" and an empty map. Each test changes a single argument to see what makes
 * the filter non-default, when a classifieds context counts as chosen, and what resetCategories
 * keeps and clears.
 */
package com.vk.shoppingcenter.catalog.filter

import com.vk.bridges.MarketBridgeCategory
import com.vk.shoppingcenter.catalog.filter.MarketCatalogFilterVM.ClassifiedsContext
import com.vk.shoppingcenter.catalog.filter.MarketCatalogFilterVM.FilterContextType
import com.vk.shoppingcenter.catalog.filter.MarketCatalogFilterVM.MarketContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import xsna.CatalogLocation

class MarketCatalogFilterVMTest {
    private val shoes = MarketBridgeCategory(7, "Shoes")
    /**
     * A root category "All" with shoes as its only child; the contexts get it as their tree.
     */
    private val tree = MarketBridgeCategory(1, "All", null, listOf(shoes))
    private val location = CatalogLocation(55.75, 37.61)

    /**
     * The second argument is fixed at MARKET, and resetCategories is expected to return to it
     * below.
     */
    private fun filter(
        current: FilterContextType = FilterContextType.MARKET,
        market: MarketContext = MarketContext(tree, null),
        classifieds: ClassifiedsContext = ClassifiedsContext(tree, null, 10, 10, emptyList()),
        priceFrom: Long? = null,
        priceTo: Long? = null,
    ) = MarketCatalogFilterVM(current, FilterContextType.MARKET, market, classifieds, location, priceFrom, priceTo, "RUB", emptyMap())

    @Test
    fun filterWithoutChoicesIsTheDefaultAndAnyChoiceChangesThat() {
        // With nothing chosen the filter is default; a category, a price or the classifieds
        // context each make it non-default on its own.
        assertTrue(filter().isDefault)
        assertFalse(filter(market = MarketContext(tree, null).withCurrentCategory(shoes)).isDefault)
        assertFalse(filter(priceTo = 5000).isDefault)
        assertFalse(filter(current = FilterContextType.CLASSIFIEDS).isDefault)
    }

    @Test
    fun classifiedsCountAsFilteredWhenTheDistanceLeavesItsDefault() {
        // Distance 10 against 10 and both null count as no choice, while 25 against 10 counts as
        // one even with no category.
        assertTrue(ClassifiedsContext(tree, null, 10, 10, emptyList()).hasNoCurrentCategory())
        assertFalse(ClassifiedsContext(tree, null, 25, 10, emptyList()).hasNoCurrentCategory())
        assertTrue(ClassifiedsContext(tree, null, null, null, emptyList()).hasNoCurrentCategory())
    }

    @Test
    fun resettingGoesBackToTheDefaultContextAndClearsPrices() {
        val chosen = filter(
            current = FilterContextType.CLASSIFIEDS,
            market = MarketContext(tree, shoes),
            classifieds = ClassifiedsContext(tree, shoes, 50, 10, emptyList()),
            priceFrom = 100,
            priceTo = 200,
        )
        // With classifieds current, MARKET is the opposite type and currentContext is the
        // classifieds context itself.
        assertEquals(FilterContextType.MARKET, chosen.oppositeContextType)
        assertSame(chosen.classifiedsContext, chosen.currentContext)

        val reset = chosen.resetCategories()

        assertEquals(FilterContextType.MARKET, reset.currentContextType)
        assertNull(reset.priceFrom)
        assertNull(reset.priceTo)
        // The reset clears both prices and returns to MARKET but keeps the location.
        assertEquals(location, reset.location)
        // The distance goes from 50 back to 10, the context's other distance value.
        assertEquals(10, reset.classifiedsContext!!.distance)
        // Reference checks: after the reset, neither context still holds the shoes object as its
        // category.
        assertTrue(reset.classifiedsContext!!.currentCategory !== shoes)
        assertTrue(reset.marketContext!!.currentCategory !== shoes)
    }
}
