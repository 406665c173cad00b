/*
 * STAND-IN for the Twitter SDK's session (com.twitter.sdk.android:twitter-core, which this
 * offline build does not have): the signed-in user's id and name, the fields that Gson writes
 * and reads back.
 */
package com.twitter.sdk.android.core;

public final class TwitterSession {
    private final long userId;
    private final String userName;

    public TwitterSession(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
