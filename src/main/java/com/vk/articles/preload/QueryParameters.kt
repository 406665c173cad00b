/*
 * Holds string-to-string query parameters that can be written to a Serializer stream and rebuilt
 * from one through CREATOR. The chaining helpers add entries and return the same instance.
 */
package com.vk.articles.preload

import com.vk.core.serialize.Serializer

class QueryParameters : Serializer.StreamParcelable {

    /**
     * mutableMapOf keeps insertion order, so entries are serialized in the order they were added.
     * Adding a key that already exists replaces its value.
     */
    private val params = mutableMapOf<String, String>()

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<QueryParameters> {
            override fun newArray(size: Int) = arrayOfNulls<QueryParameters>(size)

            override fun createFromSerializer(s: Serializer): QueryParameters {
                val queryParameters = QueryParameters()
                val size = s.readInt()
                for (i in 0 until size) {
                    val params = queryParameters.getParams()
                    // Reads the key and then the value, matching the order serializeTo writes
                    // them. A null string makes the !! throw.
                    params[s.readString()!!] = s.readString()!!
                }
                return queryParameters
            }
        }
    }

    // Written as the entry count followed by each key and value
    override fun serializeTo(s: Serializer) {
        s.writeInt(params.size)
        params.forEach {
            s.writeString(it.key)
            s.writeString(it.value)
        }
    }

    /**
     * Returns the live map itself, so callers that change it change this object.
     */
    fun getParams() = params

    fun addParameter(key: String, value: String) = apply {
        params += key to value
    }

    /**
     * withRef("feed") stores "ref" -> "feed"; infix lets calls chain as params withRef r
     * withTrackCode t.
     */
    infix fun withRef(ref: String) = addParameter("ref", ref)

    infix fun withTrackCode(trackCode: String) = addParameter("track_code", trackCode)
}
