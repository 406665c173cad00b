/*
 * Unchecked exception type with no fields or methods of its own; only its class tells it apart.
 */
package com.vk.clips.media;

public final class ClipsJoinController$ClipsJoinIncompatibleFormatsException extends RuntimeException {
}
