package com.vk.dto.common.data;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A page of items from the API: the items and the total count the server has.
 */
public class VKList<T> extends ArrayList<T> {

    public int total;

    /** The cursor of the next page; null or empty when the list has no more. */
    private String nextFrom;

    public VKList() {
    }

    public VKList(Collection<? extends T> items) {
        super(items);
        total = items.size();
    }

    public int getTotal() {
        return total;
    }

    /** The count of items the server has, of which this list is a page. */
    public int totalCount() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getNextFrom() {
        return nextFrom;
    }

    public void setNextFrom(String nextFrom) {
        this.nextFrom = nextFrom;
    }
}
