/*
 * Declares a serializable collection of statistic URLs queried by key. StatisticStore holds a map
 * from key to URL lists and writes and reads itself as a count followed by key and list pairs.
 */
package com.vk.statistic;

import com.vk.core.serialize.Serializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface Statistic extends Serializer.StreamParcelable {
    int size();

    void addUrl(StatisticUrl statisticUrl);

    List<StatisticUrl> getUrls(String statisticKey);

    int getUrlCount(String id);

    public class StatisticStore {
        private final HashMap<String, ArrayList<StatisticUrl>> urlsByKey = new HashMap<>();

        /**
         * Groups URLs by url.id and creates the list on first use; duplicates are kept.
         */
        public void add(StatisticUrl url) {
            ArrayList<StatisticUrl> urls = urlsByKey.get(url.id);
            if (urls == null) {
                urls = new ArrayList<>();
                urlsByKey.put(url.id, urls);
            }
            urls.add(url);
        }

        public int count(String statisticKey) {
            ArrayList<StatisticUrl> urls = urlsByKey.get(statisticKey);
            return urls == null ? 0 : urls.size();
        }

        public List<StatisticUrl> getUrls(String statisticKey) {
            ArrayList<StatisticUrl> urls = urlsByKey.get(statisticKey);
            // A missing key gets a fresh empty list, so adding to it stores nothing. A found key
            // returns the live internal list.
            return urls == null ? new ArrayList<StatisticUrl>() : urls;
        }

        public void write(Serializer serializer) {
            serializer.writeInt(urlsByKey.size());
            for (Map.Entry<String, ArrayList<StatisticUrl>> entry : urlsByKey.entrySet()) {
                serializer.writeString(entry.getKey());
                serializer.writeList((List) entry.getValue());
            }
        }

        /**
         * Reads the layout that write produces. Entries whose list reads as null are skipped, and
         * each key read replaces any existing entry instead of merging with it.
         */
        public void read(Serializer serializer) {
            int size = serializer.readInt();
            for (int i = 0; i < size; i++) {
                String key = serializer.readString();
                ArrayList<StatisticUrl> list = serializer.readTypedArrayList(StatisticUrl.CREATOR);
                if (list != null) {
                    urlsByKey.put(key, list);
                }
            }
        }
    }
}
