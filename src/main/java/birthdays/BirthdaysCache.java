package birthdays;

import com.vk.api.base.ApiRequest;
import com.vk.core.util.AppContextHolder;
import com.vk.dto.user.BirthdayEntry;
import com.vk.log.L;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * The friends' birthdays around today, from the friends' birth dates ("friends.get" with bdate):
 * recent ones (today and the RECENT_DAYS before), soon ones (the next SOON_DAYS) and later ones
 * (up to LATER_DAYS ahead). They are asked for once a day for the signed-in user and kept; a read
 * after a failed load asks again. Reads block, so they run off the main thread.
 */
public final class BirthdaysCache {

    public static final int RECENT_DAYS = 3;
    public static final int SOON_DAYS = 7;
    public static final int LATER_DAYS = 31;

    private static String loadedFor;
    private static List<BirthdayEntry> recent = new ArrayList<>();
    private static List<BirthdayEntry> soon = new ArrayList<>();
    private static List<BirthdayEntry> later = new ArrayList<>();

    private BirthdaysCache() {
    }

    public static synchronized List<BirthdayEntry> getRecent() {
        load();
        return recent;
    }

    public static synchronized List<BirthdayEntry> getSoon() {
        load();
        return soon;
    }

    public static synchronized List<BirthdayEntry> getLater() {
        load();
        return later;
    }

    private static void load() {
        Calendar today = Calendar.getInstance();
        String key = ApiRequest.getAccessToken() + "/" + today.get(Calendar.YEAR) + "/" + today.get(Calendar.DAY_OF_YEAR);
        if (key.equals(loadedFor)) {
            return;
        }
        List<BirthdayEntry> newRecent = new ArrayList<>();
        List<BirthdayEntry> newSoon = new ArrayList<>();
        List<BirthdayEntry> newLater = new ArrayList<>();
        try {
            JSONObject answer = new ApiRequest<JSONObject>("friends.get").param("fields", "bdate,photo_100").executeSync();
            JSONArray items = answer.getJSONObject("response").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                BirthdayEntry entry = BirthdayEntry.parse(AppContextHolder.context, items.getJSONObject(i), today, SOON_DAYS);
                if (entry == null) {
                    continue;
                }
                if (entry.daysSince <= RECENT_DAYS) {
                    newRecent.add(entry);
                } else if (entry.daysUntil <= SOON_DAYS) {
                    newSoon.add(entry);
                } else if (entry.daysUntil <= LATER_DAYS) {
                    newLater.add(entry);
                }
            }
        } catch (Exception e) {
            L.e(e);
            recent = newRecent;
            soon = newSoon;
            later = newLater;
            loadedFor = null;
            return;
        }
        newRecent.sort(Comparator.comparingInt(entry -> entry.daysSince));
        newSoon.sort(Comparator.comparingInt(entry -> entry.daysUntil));
        newLater.sort(Comparator.comparingInt(entry -> entry.daysUntil));
        recent = newRecent;
        soon = newSoon;
        later = newLater;
        loadedFor = key;
    }
}
