/*
 * A RecyclerView subclass that creates one RecyclerViewHelper bound to itself. The helper passes
 * the view to its base class and also keeps it as a VKRecyclerView-typed field.
 */
package me.brasavel.appkit.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xsna.BaseRecyclerViewHelper;

public class VKRecyclerView extends UsableRecyclerView {

    public final RecyclerViewHelper helper = new RecyclerViewHelper(this);

    public VKRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public static class RecyclerViewHelper extends BaseRecyclerViewHelper {
        public VKRecyclerView recyclerView;

        public RecyclerViewHelper(VKRecyclerView rview) {
            super(rview);
            // Keeps the subclass-typed reference next to the one given to the base helper.
            recyclerView = rview;
        }
    }
}
