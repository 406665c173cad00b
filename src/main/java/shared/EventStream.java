package shared;

/**
 * A stream of events that a screen subscribes to. Smallest form for com.vk.profile.ProfileView;
 * pshared writes the class.
 */
public abstract class EventStream<T> {
}
