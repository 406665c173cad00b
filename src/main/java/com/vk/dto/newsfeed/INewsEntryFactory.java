/*
 * Declares no members; implementers need only be Serializer stream-parcelable.
 */
package com.vk.dto.newsfeed;

import com.vk.core.serialize.Serializer;

public interface INewsEntryFactory extends Serializer.StreamParcelable
{
}
