/*
 * Tracks two event states, a current one and a saved one, each a number and a timestamp, and
 * serializes both through Serializer. update advances the current state and can also copy it into
 * the saved slot. The getters turn missing states into defaults, and currentIndex passes the
 * current number to the indexer. serializeTo writes current then saved, and CREATOR reads them
 * back in that same order, so the two must change together. fromBytes and toBytes round-trip the
 * whole object through ParcelableByteCodec.
 */
package com.vk.stat.utils

import com.vk.core.serialize.ParcelableByteCodec
import com.vk.core.serialize.Serializer
import okio.ByteString

class EventState : Serializer.StreamParcelableAdapter() {

    private val indexer = EventIndexer()
    private var currentState: State? = null
    private var savedState: State? = null

    /**
     * Both id getters fall back to 0 when their state is null, and the timestamp getter falls back
     * to an empty string.
     */
    val currentId: Int
        get() = currentState?.number ?: 0
    val savedId: Int
        get() = savedState?.number ?: 0
    val savedTimestamp: String
        get() = savedState?.timestamp ?: ""
    val currentIndex: Int
        get() = indexer.indexOf(currentState?.number)

    fun setCurrentState(state: State?) {
        currentState = state
    }

    fun setSavedState(state: State?) {
        savedState = state
    }

    /**
     * With needSave, both slots hold the same instance: after update(State(5, t), true), currentId
     * and savedId both return 5.
     */
    fun update(next: State, needSave: Boolean = false) {
        currentState = next
        if (needSave) {
            savedState = next
        }
    }

    /**
     * The write order must match the read order in CREATOR below, or the two states swap on
     * restore.
     */
    override fun serializeTo(serializer: Serializer) {
        serializer.writeStreamParcelable(currentState)
        serializer.writeStreamParcelable(savedState)
    }

    /**
     * Equality and hashCode use both number and timestamp: number 2 gives 31*2 +
     * timestamp.hashCode().
     */
    class State(
            val number: Int,
            val timestamp: String
    ) : Serializer.StreamParcelableAdapter() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            return number == (other as State).number && timestamp == other.timestamp
        }

        override fun hashCode(): Int {
            return 31 * number.hashCode() + timestamp.hashCode()
        }

        override fun serializeTo(serializer: Serializer) {
            serializer.writeInt(number)
            serializer.writeString(timestamp)
        }

        companion object {
            @JvmField
            val CREATOR = object : Serializer.Creator<State> {

                // The non-null assertion relies on serializeTo always writing a non-null
                // timestamp.
                override fun createFromSerializer(serializer: Serializer) =
                        State(serializer.readInt(), serializer.readString()!!)

                override fun newArray(size: Int) =
                        arrayOfNulls<State>(size)

            }
        }
    }

    /**
     * Two EventStates are equal when both their current and saved states are equal by value, with
     * null matching only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventState

        if (currentState != other.currentState) return false
        if (savedState != other.savedState) return false

        return true
    }

    override fun hashCode(): Int {
        var result = currentState?.hashCode() ?: 0
        result = 31 * result + (savedState?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmField
        val CREATOR = object : Serializer.Creator<EventState> {

            override fun createFromSerializer(serializer: Serializer): EventState {
                val state = EventState()
                state.setCurrentState(serializer.readStreamParcelable(State::class.java.classLoader) as State?)
                state.setSavedState(serializer.readStreamParcelable(State::class.java.classLoader) as State?)
                return state
            }

            override fun newArray(size: Int) =
                    arrayOfNulls<EventState>(size)

        }

        fun fromBytes(bytes: ByteString): EventState {
            // The cast requires the bytes to decode to an EventState.
            return ParcelableByteCodec().decode(bytes, EventState::class.java.classLoader!!) as EventState
        }

        fun toBytes(state: EventState): ByteString {
            return ParcelableByteCodec().encode(state)!!
        }
    }

}
