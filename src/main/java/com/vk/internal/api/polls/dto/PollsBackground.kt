/*
 * Describes a poll's background as read by Gson: dimensions, angle, color, id, name, images,
 * untyped points and a gradient or tile type, all optional. equals and hashCode cover all nine
 * fields in the same order, so a new field must be added to equals, hashCode and toString
 * together.
 */
package com.vk.internal.api.polls.dto

import com.google.gson.annotations.SerializedName
import com.vk.internal.api.base.dto.BaseImage

class PollsBackground(

    @SerializedName("angle")
    private val angle: Int? = null,

    @SerializedName("color")
    private val color: String? = null,

    @SerializedName("height")
    private val height: Int? = null,

    @SerializedName("id")
    private val id: Int? = null,

    @SerializedName("name")
    private val name: String? = null,

    @SerializedName("images")
    private val images: List<BaseImage>? = null,

    @SerializedName("points")
    private val points: List<Any>? = null,

    @SerializedName("type")
    private val type: Type? = null,

    @SerializedName("width")
    private val width: Int? = null
) {

    /**
     * Type of the background, available values:, *gradient, *tile
     */
    enum class Type(private val value: String) {
        @SerializedName("gradient")
        GRADIENT("gradient"),
        @SerializedName("tile")
        TILE("tile"),

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PollsBackground) return false

        if (angle != other.angle) return false
        if (color != other.color) return false
        if (height != other.height) return false
        if (id != other.id) return false
        if (name != other.name) return false
        // List equality compares elements pairwise in order, so the same images in another order
        // are unequal; points elements use their own equals.
        if (images != other.images) return false
        if (points != other.points) return false
        if (type != other.type) return false
        if (width != other.width) return false

        return true
    }

    /**
     * Int fields feed their value straight in and null adds 0; with only height = 5 set, six more
     * multiplications by 31 give 5 * 887503681, which wraps in Int to 142551109.
     */
    override fun hashCode(): Int {
        var result = angle ?: 0
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (height ?: 0)
        result = 31 * result + (id ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (images?.hashCode() ?: 0)
        result = 31 * result + (points?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (width ?: 0)
        return result
    }

    override fun toString(): String {
        return "PollsBackground(angle=$angle, color=$color, height=$height, id=$id, name=$name, images=$images, points=$points, type=$type, width=$width)"
    }
}
