package com.vk.superapp.api.dto.auth;

import com.vk.core.serialize.Serializer;

import org.json.JSONObject;

/**
 * The answer of auth.validatePhone: the session id of the phone check (sid), the phone as the
 * user may see it (masked), how the code is delivered and how many digits it has.
 */
public final class VkAuthValidatePhoneResult extends Serializer.StreamParcelableAdapter {
    public static final Serializer.Creator<VkAuthValidatePhoneResult> CREATOR = new Serializer.Creator<VkAuthValidatePhoneResult>() {
        @Override
        public VkAuthValidatePhoneResult createFromSerializer(Serializer serializer) {
            return new VkAuthValidatePhoneResult(serializer.readString(), serializer.readString(), serializer.readString(), serializer.readInt());
        }

        @Override
        public VkAuthValidatePhoneResult[] newArray(int size) {
            return new VkAuthValidatePhoneResult[size];
        }
    };

    private final String sid;
    private final String maskedPhone;
    private final String validationType;
    private final int codeLength;

    public VkAuthValidatePhoneResult(String sid, String maskedPhone, String validationType, int codeLength) {
        this.sid = sid;
        this.maskedPhone = maskedPhone;
        this.validationType = validationType;
        this.codeLength = codeLength;
    }

    /**
     * Reads the "response" object of the API answer; a missing phone_mask leaves the phone
     * unmasked (null), a missing code_length counts as 0 (length unknown).
     */
    public static VkAuthValidatePhoneResult parse(JSONObject response) {
        return new VkAuthValidatePhoneResult(response.optString("sid", null), response.optString("phone_mask", null),
                response.optString("validation_type", null), response.optInt("code_length", 0));
    }

    public String sid() {
        return sid;
    }

    public String maskedPhone() {
        return maskedPhone;
    }

    public String validationType() {
        return validationType;
    }

    public int codeLength() {
        return codeLength;
    }

    @Override
    public void serializeTo(Serializer serializer) {
        serializer.writeString(sid);
        serializer.writeString(maskedPhone);
        serializer.writeString(validationType);
        serializer.writeInt(codeLength);
    }

    @Override
    public String toString() {
        return "VkAuthValidatePhoneResult(sid=" + sid + ", maskedPhone=" + maskedPhone + ", validationType=" + validationType + ", codeLength=" + codeLength + ")";
    }
}
