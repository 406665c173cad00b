package ru.pelraro.verify.core.gcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Get id using FirebaseInstanceId class methods
 */
public class IdProvider {

    /**
     * Gets sync id
     *
     * @param context        context
     * @param senderProject  sender id of project parameter
     * @return gcm id
     * @throws IdException thrown when an Id could not be fetched.
     */
    public static String getId(final Context context, final String senderProject) throws IdException {
        try {
            // This is a blocking call. The sender id is passed as the authorized entity, with
            // "FCM" as the scope.
            return FirebaseInstanceId.getInstance().getToken(senderProject, "FCM");

        } catch (final IOException e) {
            // Only IOException is wrapped; other exceptions reach the caller as they are.
            throw new IdException(e);
        }
    }

    public static void deleteId(final Context context) throws IOException {
        // Unlike getId, an IOException here reaches the caller without being wrapped.
        FirebaseInstanceId.getInstance().deleteInstanceId();
    }
}
