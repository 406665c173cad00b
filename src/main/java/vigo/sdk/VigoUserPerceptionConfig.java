/*
 * Holds the user-perception survey settings: allowed polls per month, validity time, a quota flag,
 * a threshold and question lists per scenario. Each instance built becomes latest and is written
 * to shared preferences at once. load rebuilds an instance from those preferences, and getConfig
 * returns it only while requested plus ttl is still in the future. isAllowed measures the time
 * since the stored last poll, written by setLastPerceptionPollTimeInMillis, against the per-poll
 * period.
 */
package vigo.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VigoUserPerceptionConfig {

    private static final String TAG = "VigoUserPerceptionConfig";
    static VigoUserPerceptionConfig latest;


    /**
     * A month is counted as 30 days, which is 2,592,000,000 ms.
     */
    private static final long MILLIS_PER_MONTH = 30L * 24 * 60 * 60 * 1000;

    final long requested;

    private final int freqPerMonth;

    final long ttl;

    boolean isInQuota;

    int threshold;

    Map<String, List<Question>> scenarios;

    VigoUserPerceptionConfig(int freqPerMonth, long ttl, boolean isInQuota, int threshold, Map<String, List<Question>> scenarios) {
        this(System.currentTimeMillis(), freqPerMonth, ttl, isInQuota, threshold, scenarios);
    }

    /**
     * save stores only the "1" and "1_bad" scenario lists; other keys in scenarios are not
     * persisted.
     */
    private VigoUserPerceptionConfig(long requested, int freqPerMonth, long ttl, boolean isInQuota, int threshold, Map<String, List<Question>> scenarios) {
        this.requested = requested;
        this.freqPerMonth = freqPerMonth;
        this.ttl = ttl;
        this.isInQuota = isInQuota;
        this.threshold = threshold;
        this.scenarios = scenarios;
        latest = this;
        save();
    }

    private static VigoUserPerceptionConfig load() {

        final SharedPreferences sharedPreferences = config.storage.getSharedPreferences();

        // requested is set to the current time instead of being read back, and the constructor
        // saves at once, so every load rewrites the stored value; missing keys default to 3400 per
        // month, ttl 0, in quota, threshold 4 and empty lists.
        final VigoUserPerceptionConfig ret = new VigoUserPerceptionConfig(
                System.currentTimeMillis(),
                sharedPreferences.getInt("freqPerMonth", 3400),
                sharedPreferences.getLong("ttl", 0L),
                sharedPreferences.getBoolean("isInQuota", true),
                sharedPreferences.getInt("threshold", 4),
                new HashMap<String, List<Question>>() {
                    {
                        put("1", Question.stringToList(sharedPreferences.getString("1", "[]")));
                        put("1_bad", Question.stringToList(sharedPreferences.getString("1_bad", "[]")));
                    }
                }
        );

        // With ttl at its default of 0, requested + 0 is never later than now, so load returns
        // null.
        if (ret.requested + ret.ttl > System.currentTimeMillis()) {
            latest = ret;
            return ret;
        }
        return null;
    }

    private void save() {
        config.storage.getSharedPreferences()
                .edit()
                .putLong("requested", this.requested)
                .putInt("freqPerMonth", this.freqPerMonth)
                .putLong("ttl", this.ttl)
                .putBoolean("isInQuota", this.isInQuota)
                .putInt("threshold", this.threshold)
                .putString("1", Question.listToString(scenarios.get("1")))
                .putString("1_bad", Question.listToString(scenarios.get("1_bad")))
                .apply();
    }

    static VigoUserPerceptionConfig getConfig() {
        final VigoUserPerceptionConfig ret = load();

        if (ret == null) return null;

        if (ret.requested + ret.ttl < System.currentTimeMillis()) return null;

        Log.d(TAG, "getConfig: not null");

        return ret;
    }

    public boolean isAllowed(Context context) {
        final long delta = System.currentTimeMillis() - getLastPerceptionPollTimeInMillis();

        Log.d(TAG, "isAllowed delta = %d", delta);
        Log.d(TAG, "isAllowed period = %d", MILLIS_PER_MONTH / freqPerMonth);

        // The period is MILLIS_PER_MONTH / freqPerMonth, so the default 3400 gives 762352 ms; a
        // poll is allowed once more time than that has passed, the delta is positive and isInQuota
        // holds, while freqPerMonth 0 throws ArithmeticException.
        return (MILLIS_PER_MONTH / freqPerMonth) < delta
                && delta > 0L
                && isInQuota;
    }

    private long getLastPerceptionPollTimeInMillis() {
        // A fixed fallback is used when no poll time has been stored yet.
        return config.storage.getSharedPreferences().getLong("last_update", 962013622000L);
    }

    void setLastPerceptionPollTimeInMillis() {
        final long millis = System.currentTimeMillis();
        Log.d(TAG, "setLastPerceptionPollTimeInMillis %d", millis);
        config.storage.getSharedPreferences()
                .edit()
                .putLong("last_update", millis)
                .apply();
    }

}
