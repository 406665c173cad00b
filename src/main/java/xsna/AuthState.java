package xsna;

import com.vk.api.base.ApiRequest;

/**
 * Whether a user is signed in to the API client: a user is signed in while the client holds an
 * access token.
 */
public final class AuthState {
    private static final AuthState INSTANCE = new AuthState();

    private AuthState() {
    }

    public static AuthState getInstance() {
        return INSTANCE;
    }

    public boolean isAuthorized() {
        String token = ApiRequest.getAccessToken();
        return token != null && !token.isEmpty();
    }
}
