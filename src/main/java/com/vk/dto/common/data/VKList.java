package com.vk.dto.common.data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A page of items from the API: the items and the total count the server has.
 */
public class VKList<T> extends ArrayList<T> {

    public int total;

    public VKList() {
    }

    public VKList(Collection<? extends T> items) {
        super(items);
        total = items.size();
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
