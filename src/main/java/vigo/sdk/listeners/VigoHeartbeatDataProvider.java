package vigo.sdk.listeners;

/**
 * Gives the SDK the state of a player it has no reference to, sampled once a second.
 */
public interface VigoHeartbeatDataProvider {
    int getBufferedPercentage();

    long getDuration();

    long getCurrentPosition();
}
