/*
 * STAND-IN for the OK SDK's client (ru.ok.android.sdk, not served by the registries here). Its
 * API host is outside this workplace, so a request fails with an IOException, as the SDK's own
 * does when the host cannot be reached.
 */
package ru.ok.android.sdk;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Map;

import ru.ok.android.sdk.util.OkRequestMode;

public final class Odnoklassniki {
    private static final Odnoklassniki INSTANCE = new Odnoklassniki();

    private Odnoklassniki() {
    }

    public static Odnoklassniki getInstance() {
        return INSTANCE;
    }

    public String request(String method, Map<String, String> params, EnumSet<OkRequestMode> mode) throws IOException {
        throw new IOException("The OK API host cannot be reached: " + method);
    }
}
