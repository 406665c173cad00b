package cache;

import com.vk.api.base.Document;
import com.vk.core.common.VkPaginationList;

import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

/**
 * Document lists kept in memory by key ("userDocs": the documents the screen loaded last). A
 * subscriber gets the list kept now and, unless it asks for the current one only, each later one.
 */
public final class DocsCache {
    public static final DocsCache instance = new DocsCache();

    private static final ConcurrentHashMap<String, BehaviorSubject<VkPaginationList<Document>>> lists = new ConcurrentHashMap<>();

    private DocsCache() {
    }

    private static BehaviorSubject<VkPaginationList<Document>> subject(String key) {
        return lists.computeIfAbsent(key, k -> BehaviorSubject.create());
    }

    public static void put(String key, VkPaginationList<Document> list) {
        subject(key).onNext(list);
    }

    /** With currentOnly, only the list kept now (nothing when none is), so a change made in the subscriber is not seen again. */
    public static Observable<VkPaginationList<Document>> observe(String key, boolean currentOnly) {
        BehaviorSubject<VkPaginationList<Document>> s = subject(key);
        if (currentOnly) {
            VkPaginationList<Document> current = s.getValue();
            return current == null ? Observable.empty() : Observable.just(current);
        }
        return s;
    }
}
