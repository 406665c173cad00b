package com.vk.im.ui.components.attaches_history.attaches.model.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoAttachMenuTest {
    @Test
    public void everyEntryHasItsOwnTitle() {
        Context context = RuntimeEnvironment.getApplication();
        Set<String> titles = new HashSet<>();
        for (VideoAttachMenu item : VideoAttachMenu.values()) {
            String title = context.getString(item.getTitleId());
            assertFalse(item.name(), title.isEmpty());
            titles.add(title);
        }
        assertEquals(VideoAttachMenu.values().length, titles.size());
        assertEquals("Copy link", context.getString(VideoAttachMenu.COPY_LINK.getTitleId()));
    }
}
