/*
 * Gson-mapped push notification: the JSON "completed" maps to COMPLETED, action stays UNKNOWN
 * unless parsing sets it, and session_id matches its JSON key.
 */
package ru.pelraro.libverify.gcm;

import ru.pelraro.verify.core.utils.Gsonable;
import com.google.gson.annotations.SerializedName;

public class NotificationInfo implements Gsonable {

    public NotificationAction action = NotificationAction.UNKNOWN;
    public String session_id;

    @Override
    public String toString() {
        return "NotificationInfo{" +
                ", session_id='" + session_id + '\'' +
                ", action=" + action +
                '}';
    }

    public enum NotificationAction {
        @SerializedName(value = "completed")
        COMPLETED,
        UNKNOWN
    }
}
