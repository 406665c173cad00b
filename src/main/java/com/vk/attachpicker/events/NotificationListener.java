package com.vk.attachpicker.events;

/** Told of a numbered event ([index]) with the place it concerns and its object. */
public interface NotificationListener<T> {
    void onNotification(int index, int position, T data);
}
