package com.syvitix.android

import android.content.Context
import androidx.annotation.StringRes
import com.vk.im.R

/** A person's relationship status as the API numbers it; [none] is no status given. Its name has a male and a female form. */
enum class Relation(val id: Int, @StringRes private val maleName: Int, @StringRes private val femaleName: Int) {
    none(0, R.string.relation_none, R.string.relation_none),
    single(1, R.string.relation_single_male, R.string.relation_single_female),
    inRelationship(2, R.string.relation_in_relationship_male, R.string.relation_in_relationship_female),
    engaged(3, R.string.relation_engaged_male, R.string.relation_engaged_female),
    married(4, R.string.relation_married_male, R.string.relation_married_female),
    complicated(5, R.string.relation_complicated, R.string.relation_complicated),
    activelySearching(6, R.string.relation_actively_searching, R.string.relation_actively_searching),
    inLove(7, R.string.relation_in_love_male, R.string.relation_in_love_female),
    civilUnion(8, R.string.relation_civil_union, R.string.relation_civil_union);

    fun getName(context: Context, male: Boolean): String = context.getString(if (male) maleName else femaleName)
}
