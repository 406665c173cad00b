package com.vk.dto.live;

/** Who watches a live stream: the count now, the views so far and the stream's status (6 while live). */
public class LiveSpectators {
    public int count;
    public int liveStatus;
    public int viewersCount;
}
