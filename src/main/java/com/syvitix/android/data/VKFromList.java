package com.syvitix.android.data;

import com.vk.dto.common.data.VKList;

/**
 * A page of items from the API that goes on by a cursor: the items and the "next_from" value that
 * asks for the next page (null or empty when there is none).
 */
public class VKFromList<T> extends VKList<T> {

    private String next;

    public VKFromList(String next) {
        this.next = next;
    }

    public String getNext() {
        return next;
    }

    public String nextFrom() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }
}
