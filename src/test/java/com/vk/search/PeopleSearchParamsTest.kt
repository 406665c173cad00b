/*
 * Sets filters one by one on a people-search params object and checks isDefault, the description
 * describe builds from them, and that copy and reset work independently.
 */
package com.vk.search

import com.syvitix.android.Relation
import com.vk.dto.common.Country
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The people search's filters and the line that describes them under the search field. */
@RunWith(RobolectricTestRunner::class)
class PeopleSearchParamsTest {

    @Test
    fun theDescriptionListsEachFilterSetAndNothingForTheDefaults() {
        val params = PeopleSearchParams()
        assertTrue(params.isDefault())
        // Defaults give no description at all, null rather than an empty line.
        assertNull(params.describe())

        params.country = Country().apply { id = 1; title = "Russia" }
        params.gender = PeopleSearchParams.GENDER_MALE
        params.ageFrom = 18
        params.ageTo = 30
        params.relation = Relation.married
        assertFalse(params.isDefault())
        // Parts come in the order country, gender, age, relation, joined by commas, with only the
        // first capitalised.
        assertEquals("Russia, male, from 18 to 30, married", params.describe())

        params.country = null
        params.gender = PeopleSearchParams.GENDER_FEMALE
        params.ageTo = PeopleSearchParams.AGE_NONE
        params.relation = Relation.inLove
        // Without a country the gender leads and takes the capital; ageTo set to AGE_NONE leaves
        // just the from part.
        assertEquals("Female, from 18, in love", params.describe())

        params.gender = PeopleSearchParams.GENDER_ANY
        params.ageFrom = PeopleSearchParams.AGE_NONE
        params.ageTo = 25
        params.relation = Relation.none
        // GENDER_ANY and Relation.none add no part, so the lone age range starts the line as To.
        assertEquals("To 25", params.describe())
    }

    @Test
    fun aCopyKeepsEveryFilterAndResetBringsBackTheDefaults() {
        val params = PeopleSearchParams()
        params.gender = PeopleSearchParams.GENDER_FEMALE
        params.ageFrom = 20
        params.relation = Relation.single
        params.country = Country().apply { id = 7; title = "Kazakhstan" }

        val copy = params.copy()
        assertEquals(PeopleSearchParams.GENDER_FEMALE, copy.gender)
        assertEquals(20, copy.ageFrom)
        assertEquals(Relation.single, copy.relation)
        // The copy gives the country back by its id, 7.
        assertEquals(7, copy.countryId)
        assertEquals(params.describe(), copy.describe())

        copy.reset()
        assertTrue(copy.isDefault())
        assertNull(copy.describe())
        // the original is untouched
        assertEquals("Kazakhstan, female, from 20, single", params.describe())
    }
}
