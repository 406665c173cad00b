package com.vk.stories.editor.birthdays.archive.list;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vk.core.util.Screen;

public final class StoryArchiveLayoutManager extends GridLayoutManager {

    public StoryArchiveLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean e2() {
        return false;
    }

    @Override
    public int F2(@NonNull RecyclerView.a0 state) {
        // Integer division that truncates, e.g. 1080 / 3 = 360; if s3() returns zero, this throws
        // ArithmeticException.
        return Screen.width() / s3();
    }
}
