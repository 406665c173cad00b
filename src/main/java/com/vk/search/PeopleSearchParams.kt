/*
 * Holds the people-search filters (gender, age range and relationship status) on top of the shared
 * fields of SearchParams, and turns them into a short summary text. Every method chains to the
 * superclass first, so the base fields are always copied, reset, compared and described along with
 * the people fields. The summary is built only when some filter differs from its default.
 */
package com.vk.search

import com.vk.core.util.AppContextHolder
import com.vk.dto.common.SearchParams
import com.vk.im.R
import com.syvitix.android.Relation

class PeopleSearchParams : SearchParams() {

    companion object Constants {
        val GENDER_ANY = 0
        val GENDER_MALE = 2
        val GENDER_FEMALE = 1
        val AGE_MIN = 14
        val AGE_MAX = 80
        val AGE_NONE = 0

        private val DEFAULT_GENDER = PeopleSearchParams.GENDER_ANY
        /**
         * Equals AGE_MIN - 1, that is 13, one below the youngest selectable age.
         */
        var AGE_FROM_UNSET = AGE_MIN - 1
            private set
        val DEFAULT_RELATION = Relation.none
    }

    var gender = DEFAULT_GENDER
    /**
     * AGE_NONE (0) means no bound on that side, so either side of the age range can be left open.
     */
    var ageFrom = AGE_NONE
    var ageTo = AGE_NONE
    var relation = DEFAULT_RELATION

    /**
     * Returns null for an all-default filter. Otherwise it writes the base fields, then gender,
     * age and relation, in that order. Gender "any" adds nothing.
     */
    override fun describe(): String? {
        if (isDefault()) {
            return null
        }
        val b = SearchParams.SearchParamsBuilder()
        appendTo(b)

        if (gender == PeopleSearchParams.GENDER_MALE) {
            val str = AppContextHolder.context.getString(R.string.discover_search_gender_male)
            b.appendTrimmed(str)
        } else if (gender == PeopleSearchParams.GENDER_FEMALE) {
            val str = AppContextHolder.context.getString(R.string.discover_search_gender_female)
            b.appendTrimmed(str)
        }

        val strFrom = AppContextHolder.context.getString(R.string.from)
        val strTo = AppContextHolder.context.getString(R.string.to)
        // With ageFrom 18 and ageTo 25 this writes the localized from-word, 18, the to-word and
        // 25. With only ageFrom 18 it writes the from-word and 18.
        if (ageFrom != PeopleSearchParams.AGE_NONE && ageTo != PeopleSearchParams.AGE_NONE) {
            b.appendTrimmed(strFrom + " " + ageFrom + " " + strTo + " " + ageTo)
        } else if (ageFrom != PeopleSearchParams.AGE_NONE) {
            b.appendTrimmed(strFrom + " " + ageFrom)
        } else if (ageTo != PeopleSearchParams.AGE_NONE) {
            b.appendTrimmed(strTo + " " + ageTo)
        }

        if (relation != PeopleSearchParams.DEFAULT_RELATION) {
            // The relation label takes the male form only for GENDER_MALE. Female and "any" both
            // get the other form.
            val strRelation = relation.getName(AppContextHolder.context, gender == GENDER_MALE)
            b.appendTrimmed(strRelation)
        }

        return b.toString()
    }

    fun copy(): PeopleSearchParams {
        val result = PeopleSearchParams()
        result.copyFrom(this)
        return result
    }

    override fun <T : SearchParams> copyFrom(sp: T) {
        super.copyFrom(sp)
        // The cast throws ClassCastException if sp is a different SearchParams subclass.
        val peopleSp = sp as PeopleSearchParams
        gender = peopleSp.gender
        ageFrom = peopleSp.ageFrom
        ageTo = peopleSp.ageTo
        relation = peopleSp.relation
    }

    override fun isDefault(): Boolean {
        return (super.isDefault()
                && gender == PeopleSearchParams.DEFAULT_GENDER
                && ageFrom == PeopleSearchParams.AGE_NONE
                && ageTo == PeopleSearchParams.AGE_NONE
                && relation == PeopleSearchParams.DEFAULT_RELATION)
    }

    override fun reset() {
        super.reset()
        gender = PeopleSearchParams.DEFAULT_GENDER
        ageFrom = PeopleSearchParams.AGE_NONE
        ageTo = PeopleSearchParams.AGE_NONE
        relation = PeopleSearchParams.DEFAULT_RELATION
    }
}
