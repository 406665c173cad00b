package xsna;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

/**
 * Room's implementation of AudioRestrictionDao over the given database.
 */
public final class AudioRestrictionDao_Impl implements AudioRestrictionDao {
    private final RoomDatabase __db;

    public AudioRestrictionDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * The dao reads and writes plain columns only: it needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
