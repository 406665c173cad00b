/*
 * Models a category with an integer id, a display title and nested subcategories, and makes it
 * Parcelable so it can be passed between Android components. writeToParcel and the parcel
 * constructor handle id, title and the subcategory list in the same order, so changing one order
 * means changing the other.
 */
package com.vk.dto.group

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class Category : Parcelable {

    private val title: String
    val id: Int
    val subcategories: MutableList<Category>

    /**
     * Subcategories are not parsed from JSON, so a category built here starts with an empty list.
     */
    constructor(json: JSONObject) : this(json.getInt("id"), json.getString("name"))

    constructor(id: Int, title: String, subcategories: MutableList<Category> = mutableListOf()) {
        this.title = title
        this.id = id
        this.subcategories = subcategories
    }

    override fun toString(): String {
        return title
    }

    /**
     * readList appends into the empty default list that the main constructor has just created.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString()!!) {
        parcel.readList(subcategories, javaClass.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeList(subcategories)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(parcel)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }
}
