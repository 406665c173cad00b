/*
 * Checks VoipCallInfo's Parcelable round trip. info() builds a fully populated instance in which
 * only the recurrence flag and the caller vary, and roundTrip() writes it to a Parcel, rewinds and
 * reads it back through CREATOR. The tests compare the copy by equals, hashCode and single fields,
 * and pin down that isRecurrent comes back false while the tokenized flags follow the caller's
 * UserId.
 */
package com.vk.voip.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.vk.dto.common.id.UserId;
import com.vk.voip.api.dto.VoipAnonymousUserInfo;
import com.vk.voip.api.dto.VoipChatInfo;

import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.ok.android.webrtc.media_options.MediaOptionState;
import waitingroom.WaitingRoomParticipantsData;

/**
 * A call's data as it moves between the call's components: through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipCallInfoTest {

    /**
     * Every other argument is fixed, so any difference between a built object and its copy comes
     * from the parcel, not from the inputs.
     */
    private static VoipCallInfo info(boolean isRecurrent, UserId caller) {
        return new VoipCallInfo("https://vk.com/call/join/abc", 2000000001L, "Ann", "Ann Lee", "https://x/p.jpg", true, false,
                Set.of("1", "2"), 10, Set.of("2"), Set.of(), Set.of("1"), "1", Set.of("2"), Set.of("1", "2"), Set.of("1"), Set.of(),
                Map.of("1", MediaOptionState.ENABLED), Map.of("2", MediaOptionState.MUTED), Map.of(), Set.of("1"), Set.of(), "2", null,
                new VoipAnonymousUserInfo("ok1", "vk1", "Guest", "link", "token", "hash", false), new VoipChatInfo(2000000001L, "Team"),
                true, true, 3, Set.of(5L, 6L), true, false, true, isRecurrent, new WaitingRoomParticipantsData(), caller);
    }

    private static VoipCallInfo roundTrip(VoipCallInfo info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Without rewinding to 0, reading would start after the data just written.
        parcel.setDataPosition(0);
        VoipCallInfo read = VoipCallInfo.CREATOR.createFromParcel(parcel);
        // Recycled only after createFromParcel has built the copy.
        parcel.recycle();
        return read;
    }

    @Test
    public void callDataSurvivesTheParcel() {
        VoipCallInfo info = info(false, new UserId(77));
        VoipCallInfo read = roundTrip(info);
        assertEquals(info, read);
        assertEquals(info.hashCode(), read.hashCode());
        assertEquals(Map.of("2", MediaOptionState.MUTED), read.videoOptionStates);
        assertEquals(Set.of(5L, 6L), read.chatAdminsVkIds);
        // Caller 77 reads back as tokenized.
        assertTrue(read.isTokenizedUserId());
    }

    @Test
    public void recurrenceIsNotSentAndCallerFlagFollowsTheId() {
        VoipCallInfo read = roundTrip(info(true, new UserId(-5)));
        // isRecurrent true is written but reads back false, so the copy no longer equals a freshly
        // built source with the same arguments.
        assertFalse(read.isRecurrent);
        assertNotEquals(info(true, new UserId(-5)), read);
        // Caller -5 reads back with tokenizedCallerFlag set; UserId.DEFAULT after a round trip and
        // caller 3 before one both give false.
        assertTrue(read.tokenizedCallerFlag);
        assertFalse(roundTrip(info(false, UserId.DEFAULT)).isTokenizedUserId());
        assertFalse(info(false, new UserId(3)).tokenizedCallerFlag);
    }
}
