package xsna;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helps a RecyclerView: holds the view it was made for.
 */
public class BaseRecyclerViewHelper {
    protected final RecyclerView recyclerView;

    public BaseRecyclerViewHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
