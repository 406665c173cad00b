/*
 * Turns an optional JSON object into a camera mode and a text mode, both fixed once in the
 * constructor. Equality and hash code go only by the stored JSON object, using JSONObject's own
 * equals and hashCode, and not by the parsed modes.
 */
package com.vk.clips.viewer.impl.feed.model;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ClipFeedCameraButtonConfig {
    public final CameraMode cameraMode;
    public final JSONObject json;
    public final TextMode textMode;

    public enum CameraMode {
        CAMERA,
        PLUS,
        CAMERA_WITH_PLUS;

        public static final CameraMode[] allValues() {
            return new CameraMode[]{CAMERA, PLUS, CAMERA_WITH_PLUS};
        }
    }

    public enum TextMode {
        SHOOT,
        RECORD,
        CREATE,
        CAMERA;

        public static final TextMode[] allValues() {
            return new TextMode[]{SHOOT, RECORD, CREATE, CAMERA};
        }
    }

    public ClipFeedCameraButtonConfig(JSONObject jsonObject) {
        Integer num;
        Integer num2;
        CameraMode cameraMode;
        TextMode textMode;
        this.json = jsonObject;
        if (jsonObject != null) {
            // optInt gives 0 when the key is missing or not numeric, so a JSON object without
            // camera_type yields CAMERA.
            num = Integer.valueOf(jsonObject.optInt("camera_type"));
        } else {
            num = null;
        }
        // 0 maps to CAMERA, 1 to PLUS and 2 to CAMERA_WITH_PLUS. A null JSON object or any other
        // value, such as 7, falls back to CAMERA.
        if (num != null && num.intValue() == 0) {
            cameraMode = CameraMode.CAMERA;
        } else if (num != null && num.intValue() == 1) {
            cameraMode = CameraMode.PLUS;
        } else if (num == null || num.intValue() != 2) {
            cameraMode = CameraMode.CAMERA;
        } else {
            cameraMode = CameraMode.CAMERA_WITH_PLUS;
        }
        this.cameraMode = cameraMode;
        JSONObject source = this.json;
        if (source != null) {
            num2 = Integer.valueOf(source.optInt("text_type"));
        } else {
            num2 = null;
        }
        // 0 through 3 map in order to SHOOT, RECORD, CREATE and CAMERA. Any other value, or no
        // JSON object, gives SHOOT, and so does a missing text_type, because optInt returns 0.
        if (num2 != null && num2.intValue() == 0) {
            textMode = TextMode.SHOOT;
        } else if (num2 != null && num2.intValue() == 1) {
            textMode = TextMode.RECORD;
        } else if (num2 != null && num2.intValue() == 2) {
            textMode = TextMode.CREATE;
        } else if (num2 == null || num2.intValue() != 3) {
            textMode = TextMode.SHOOT;
        } else {
            textMode = TextMode.CAMERA;
        }
        this.textMode = textMode;
    }

    public final CameraMode getCameraMode() {
        return this.cameraMode;
    }

    public final TextMode getTextMode() {
        return this.textMode;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ClipFeedCameraButtonConfig)) {
            return false;
        }
        // The modes are not compared because they are derived from json, so equal json gives equal
        // modes.
        if (!Intrinsics.areEqual(this.json, ((ClipFeedCameraButtonConfig) obj).json)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        JSONObject json = this.json;
        // A null json hashes to 0, which keeps hashCode consistent with equals for two configs
        // built from null.
        if (json == null) {
            return 0;
        }
        return json.hashCode();
    }

    public String toString() {
        return "ClipFeedCameraButtonConfig(j=" + this.json + ")";
    }
}
