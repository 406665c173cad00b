/*
 * Unit tests without a Robolectric runner. Each small piece is called as a function with
 * hand-written fakes: info items that carry only a type, a CommunityActions that records calls, a
 * HintsManager that records ids and a NarrativesComponent that counts requests for its router.
 */
package com.vk.profile.ui.community

import com.vk.dto.hints.HintId
import com.vk.profile.core.info_items.InfoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import xsna.CommunityActions
import xsna.HintsManager
import xsna.NarrativeRouter
import xsna.NarrativesComponent

/**
 * The community screen's small pieces: the info-item filters and provider, the actions commands,
 * the tab-order hint dismisser and the narratives router mapper.
 */
class CommunityScreenPiecesTest {

    /**
     * Sets nothing but the type, the only field the filters are checked against.
     */
    private class Item(override val type: Int) : InfoItem()

    @Test
    fun theInfoFiltersPickOnlyTheirOwnTypeAndTheProviderHandsOnTheSameList() {
        /**
         * The list holds -64 twice, to check that duplicates are both kept and in order, -77 once,
         * and 0 and 64, to check that neither zero nor the wrong sign matches.
         */
        val items = listOf(Item(-64), Item(-77), Item(0), Item(64), Item(-64))

        assertEquals(listOf(items[0], items[4]), items.filter(InfoItemTypeMinus64Filter))
        assertEquals(listOf(items[1]), items.filter(InfoItemTypeMinus77Filter))
        assertFalse(InfoItemTypeMinus64Filter(Item(64)))
        assertFalse(InfoItemTypeMinus77Filter(Item(-64)))

        /**
         * The provider hands back the very list it was given, the same instance on every call.
         */
        val provider = InfoItemsProvider(items)
        assertSame(items, provider())
        assertSame(provider(), provider())
    }

    @Test
    fun theCommandsShowOrHideTheActionsAndTheDismisserMarksTheTabOrderHintSeen() {
        val calls = ArrayList<String>()
        val actions = object : CommunityActions {
            override fun show() { calls += "show" }
            override fun hide() { calls += "hide" }
        }
        ShowActionsCommand(actions)()
        HideActionsCommand(actions)()
        ShowActionsCommand(actions)()
        // Each command calls its action once, in call order. A repeated show is passed on and not
        // skipped.
        assertEquals(listOf("show", "hide", "show"), calls)

        val seen = ArrayList<String>()
        GroupTabOrderHintDismisser(object : HintsManager {
            override fun markSeen(hintId: String) { seen += hintId }
        })()
        // The dismisser marks exactly one id, and the raw string is checked against HintId to keep
        // the two in step.
        assertEquals(listOf("group:onboarding_tab_order"), seen)
        assertEquals(HintId.GROUP_TAB_ORDER_ONBOARDING.id, seen.single())

        val router = object : NarrativeRouter {
            // Both methods throw because only the router's identity is compared.
            override fun createNarrativeScreen(narrative: com.vk.dto.narratives.Narrative, screen: com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen) = throw UnsupportedOperationException()
            override fun createNarrativesListScreen(ownerId: com.vk.dto.common.id.UserId, screen: com.vk.stat.scheme.MobileOfficialAppsCoreNavStat.EventScreen, forResult: Boolean) = throw UnsupportedOperationException()
        }
        var asked = 0
        val component = object : NarrativesComponent {
            override fun provideNarrativeRouter(): NarrativeRouter { asked++; return router }
        }
        // The mapper returns the component's router unchanged, asking the component exactly once.
        assertSame(router, NarrativeRouterMapper(component))
        assertTrue(asked == 1)
    }
}
