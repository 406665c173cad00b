package ru.ok.android.webrtc.signaling.asr;

import org.json.JSONException;
import org.json.JSONObject;

import ru.ok.android.webrtc.participant.CallParticipant;

/**
 * Reads the "asrInfo" object of a signaling notification: {"id": record id, "initiatorId": user id,
 * "initiatorAnon": true for a guest}. An object without a record id gives null.
 */
public final class AsrParser {

    public CallAsrInfo parse(JSONObject json) throws JSONException {
        String recordId = json.optString("id", "");
        if (recordId.isEmpty()) {
            return null;
        }
        CallParticipant.ParticipantId initiator = null;
        if (json.has("initiatorId")) {
            initiator = new CallParticipant.ParticipantId(json.getLong("initiatorId"), json.optBoolean("initiatorAnon"));
        }
        return new CallAsrInfo(recordId, initiator);
    }
}
