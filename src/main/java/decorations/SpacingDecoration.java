package decorations;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A decoration that spaces a grid's items: the gifts catalog's category rows (GridDecoration) and
 * its search grid (ListDecoration).
 */
public abstract class SpacingDecoration extends RecyclerView.ItemDecoration {
}
