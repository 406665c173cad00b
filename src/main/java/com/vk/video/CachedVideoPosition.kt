/*
 * Holds a saved playback position for one video, keyed by owner id and video id, together with the
 * time that position was recorded. It round-trips through the Serializer stream: serializeTo
 * writes two ints and then two longs, and CREATOR reads them back in that same order. Because the
 * reader depends on that order, both sides must change together.
 */
package com.vk.video

import com.vk.core.serialize.Serializer

class CachedVideoPosition : Serializer.StreamParcelableAdapter {
    val ownerId: Int
    val videoId: Int
    val timeMs: Long
    val updateTimeMs: Long

    constructor(ownerId: Int, videoId: Int, timeMs: Long, updateTimeMs: Long) {
        this.ownerId = ownerId
        this.videoId = videoId
        this.timeMs = timeMs
        this.updateTimeMs = updateTimeMs
    }

    override fun serializeTo(s: Serializer) {
        s.writeInt(ownerId)
        s.writeInt(videoId)
        s.writeLong(timeMs)
        s.writeLong(updateTimeMs)
    }

    companion object {

        @JvmField val CREATOR = object : Serializer.Creator<CachedVideoPosition> {
            override fun createFromSerializer(s: Serializer): CachedVideoPosition {
                return CachedVideoPosition(
                    ownerId = s.readInt(),
                    videoId = s.readInt(),
                    timeMs = s.readLong(),
                    updateTimeMs = s.readLong()
                )
            }

            override fun newArray(size: Int): Array<CachedVideoPosition?> {
                return arrayOfNulls(size)
            }
        }
    }
}
