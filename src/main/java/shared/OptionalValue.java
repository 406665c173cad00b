package shared;

/**
 * A value that may be absent. Smallest form for com.vk.profile.ProfileView; pshared writes the class.
 */
public final class OptionalValue<T> {
}
