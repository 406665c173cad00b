package vigo.sdk.content;

/**
 * The states of a player the SDK watches.
 */
public enum VigoPlayerStates {
    STATE_IDLE,
    STATE_BUFFERING,
    STATE_READY,
    STATE_ENDED
}
