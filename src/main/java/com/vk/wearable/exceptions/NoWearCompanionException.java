/*
 * Unchecked exception with no message or cause; only its type carries meaning.
 */
package com.vk.wearable.exceptions;

public final class NoWearCompanionException extends RuntimeException {
}
