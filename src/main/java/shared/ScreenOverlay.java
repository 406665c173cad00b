package shared;

/**
 * A view shown over the screens by the navigation host (a promo over the profile). Smallest form for
 * com.vk.profile.ProfileView; pshared writes the class.
 */
public interface ScreenOverlay {
}
