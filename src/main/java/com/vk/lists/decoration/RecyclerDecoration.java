package com.vk.lists.decoration;

import androidx.recyclerview.widget.RecyclerView;

/** The item decoration of a list screen. */
public abstract class RecyclerDecoration extends RecyclerView.ItemDecoration {
}
