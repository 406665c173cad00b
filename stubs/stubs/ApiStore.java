/*
 * The store of the stand-in for the social network's HTTP API (see ApiServer): named collections of
 * JSON objects (users, groups, messages, ...) seeded from the run's JSON, plus the access tokens
 * handed out at sign-in. Every access is synchronized, since the server answers on several threads.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ApiStore {

    private final Map<String, List<JSONObject>> collections = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final JSONObject extra = new JSONObject();

    ApiStore(JSONObject seed) throws JSONException {
        Iterator<String> keys = seed.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray array = seed.optJSONArray(key);
            if (array == null) {
                extra.put(key, seed.get(key));
                continue;
            }
            List<JSONObject> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    items.add(item);
                }
            }
            collections.put(key, items);
        }
    }

    public synchronized boolean has(String collection) throws JSONException {
        return collections.containsKey(collection);
    }

    /** A copy of the collection's items (empty when it is not seeded). */
    public synchronized List<JSONObject> all(String collection) throws JSONException {
        List<JSONObject> items = collections.get(collection);
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public synchronized JSONObject byId(String collection, long id) throws JSONException {
        for (JSONObject item : all(collection)) {
            if (item.optLong("id") == id) {
                return item;
            }
        }
        return null;
    }

    /** Adds an item, giving it the next id when it has none, and wakes who waits for one; returns its id. */
    public synchronized long add(String collection, JSONObject item) throws JSONException {
        List<JSONObject> items = collections.computeIfAbsent(collection, k -> new ArrayList<>());
        if (!item.has("id")) {
            long max = 0;
            for (JSONObject other : items) {
                max = Math.max(max, other.optLong("id"));
            }
            item.put("id", max + 1);
        }
        items.add(item);
        notifyAll();
        return item.getLong("id");
    }

    public synchronized boolean remove(String collection, long id) throws JSONException {
        List<JSONObject> items = collections.get(collection);
        return items != null && items.removeIf(item -> item.optLong("id") == id);
    }

    /** The collection's items that pass the test give way to the given items, which keep their own ids. */
    public synchronized void replaceIf(String collection, java.util.function.Predicate<JSONObject> test, List<JSONObject> replacements) {
        List<JSONObject> items = collections.computeIfAbsent(collection, k -> new ArrayList<>());
        items.removeIf(test);
        items.addAll(replacements);
    }

    /** A seeded value that is not a list (e.g. an object of settings), or null. */
    public synchronized Object value(String key) throws JSONException {
        return extra.opt(key);
    }

    /** Checks a seeded user's credentials; gives a new token or null for wrong ones. */
    public synchronized String signIn(String login, String password) throws JSONException {
        for (JSONObject user : all("users")) {
            boolean sameLogin = login != null && (login.equals(user.optString("login", null))
                    || login.equals(user.optString("phone", null))
                    || login.equals(user.optString("email", null)));
            if (sameLogin && password != null && password.equals(user.optString("password", null))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user.getLong("id"));
                return token;
            }
        }
        return null;
    }

    /** The user id a token was handed to, or null. */
    public synchronized Long userOf(String token) throws JSONException {
        return token == null ? null : tokens.get(token);
    }

    /** Hands out a token for a seeded user without a password (for tests that start signed in). */
    public synchronized String tokenFor(long userId) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }
}
