package ru.pelraro.libverify.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ru.pelraro.libverify.gcm.NotificationInfo;
import ru.pelraro.libverify.utils.Logger;

/**
 * Holds the verification state of the app: the server and fetcher settings that pushes bring,
 * and the sessions that a push reports as completed. Kept in the "libverify" preferences.
 */
public final class VerificationManager {
    private static final String TAG = "VerificationManager";
    static final String PREFS = "libverify";
    static final String KEY_SERVER_INFO = "server_info";
    static final String KEY_FETCHER_INFO = "fetcher_info";
    static final String KEY_COMPLETED_SESSION = "completed_session";

    private static volatile VerificationManager instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private VerificationManager(Context appContext) {
        this.appContext = appContext;
        this.prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * One manager per application.
     */
    public static VerificationManager getInstance(Context context) {
        final Context appContext = context.getApplicationContext();
        VerificationManager manager = instance;
        if (manager == null || manager.appContext != appContext) {
            synchronized (VerificationManager.class) {
                manager = instance;
                if (manager == null || manager.appContext != appContext) {
                    manager = new VerificationManager(appContext);
                    instance = manager;
                }
            }
        }
        return manager;
    }

    public void handleServerInfo(String serverInfo) {
        prefs.edit().putString(KEY_SERVER_INFO, serverInfo).apply();
    }

    public void handleFetcherInfo(String fetcherInfo) {
        prefs.edit().putString(KEY_FETCHER_INFO, fetcherInfo).apply();
    }

    /**
     * The push text is a NotificationInfo in JSON; a completed action marks its session done.
     * Text that is no JSON object throws.
     */
    public void handleMessage(String pushData) {
        final NotificationInfo info = gson.fromJson(pushData, NotificationInfo.class);
        if (info == null) {
            throw new IllegalArgumentException("empty notification");
        }
        Logger.debug(TAG, "notification %s", info);
        if (info.action == NotificationInfo.NotificationAction.COMPLETED && info.session_id != null) {
            prefs.edit().putString(KEY_COMPLETED_SESSION, info.session_id).apply();
        }
    }
}
