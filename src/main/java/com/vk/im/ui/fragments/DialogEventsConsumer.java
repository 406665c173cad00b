package com.vk.im.ui.fragments;

import com.vk.im.engine.events.Event;
import com.vk.im.engine.events.OnDialogsChangedEvent;
import com.vk.im.engine.models.Source;

import io.reactivex.functions.Consumer;

/**
 * The engine's events for the chat screen of one dialog: when that dialog changes on the server,
 * the screen reloads it.
 */
class DialogEventsConsumer implements Consumer<Event> {
    private final int dialogId;
    private final ChatFragment fragment;

    DialogEventsConsumer(int dialogId, ChatFragment fragment) {
        this.dialogId = dialogId;
        this.fragment = fragment;
    }

    @Override
    public void accept(Event event) {
        if (event instanceof OnDialogsChangedEvent && ((OnDialogsChangedEvent) event).getDialogId() == dialogId) {
            fragment.loadFromSource(Source.NETWORK);
        }
    }
}
