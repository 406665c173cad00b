package xsna;

import androidx.recyclerview.widget.j0;
import androidx.recyclerview.widget.y;

/** Makes a prefetching view pool from its parameters; the pool starts filling by its strategy at once. */
public final class PoolFactory {
    private PoolFactory() {
    }

    public static j0 create(y params) {
        return new j0(params);
    }
}
