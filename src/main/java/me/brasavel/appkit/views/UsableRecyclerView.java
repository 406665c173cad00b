package me.brasavel.appkit.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's RecyclerView.
 */
public class UsableRecyclerView extends RecyclerView {

    public UsableRecyclerView(@NonNull Context context) {
        super(context);
    }

    public UsableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
