package shared;

/**
 * What a holder hands an avatar view beside its url; the avatar views take it as it is.
 */
public final class AvatarParams {
}
