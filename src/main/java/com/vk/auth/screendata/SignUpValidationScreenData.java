/*
 * Carries the state of a sign-up validation screen: key, login, password, phone validation result
 * and behaviour flags such as skip, edit and retry, plus a countdown timeout. Three concrete
 * variants share the base fields. Phone fills all of them and stores the phone as the key. Login
 * and Email force several of them to defaults through a bitmask constructor. Each variant writes
 * its own subset of fields to a Serializer, and its CREATOR reads them back in exactly that order,
 * so the write and read sequences of a variant must always change together. getPhoneNumber is
 * non-null only for Phone.
 */
package com.vk.auth.screendata;

import com.vk.core.serialize.Serializer;
import com.vk.superapp.api.dto.auth.VkAuthValidatePhoneResult;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class SignUpValidationScreenData extends Serializer.StreamParcelableAdapter {

    public final String key;
    public final String login;
    public final boolean passwordRequired;
    /**
     * Not final, together with timeout and validatePhoneResult, but of the three only timeout has
     * a setter.
     */
    public String password;
    public final boolean editable;
    public int timeout;
    public VkAuthValidatePhoneResult validatePhoneResult;
    public final boolean allowSkip;
    public final boolean retryable;

    public SignUpValidationScreenData(String key, String login, String password, boolean passwordRequired, int timeout, VkAuthValidatePhoneResult validatePhoneResult, boolean allowSkip, boolean editable, boolean retryable) {
        this.key = key;
        this.login = login;
        this.password = password;
        this.passwordRequired = passwordRequired;
        this.timeout = timeout;
        this.validatePhoneResult = validatePhoneResult;
        this.allowSkip = allowSkip;
        this.editable = editable;
        this.retryable = retryable;
    }

    // Биты mask отмечают параметры, для которых берётся значение по умолчанию
    /* synthetic */ public SignUpValidationScreenData(String key, String login, String password, boolean passwordRequired, int timeout, VkAuthValidatePhoneResult validatePhoneResult, boolean allowSkip, boolean editable, boolean retryable, int mask, DefaultConstructorMarker marker) {
        // Bit mapping: 8 passwordRequired, 16 timeout, 32 validatePhoneResult, 64 allowSkip, 128
        // editable, 256 retryable; a set bit replaces the argument with false, 0 or null. Key,
        // login and password have no bit and are always taken as given.
        this(key, login, password, (mask & 8) != 0 ? false : passwordRequired, (mask & 16) != 0 ? 0 : timeout, (mask & 32) != 0 ? null : validatePhoneResult, (mask & 64) != 0 ? false : allowSkip, (mask & 128) != 0 ? false : editable, (mask & 256) != 0 ? false : retryable);
    }

    /* synthetic */ public SignUpValidationScreenData(String key, String login, String password, boolean passwordRequired, int timeout, VkAuthValidatePhoneResult validatePhoneResult, boolean allowSkip, boolean editable, boolean retryable, DefaultConstructorMarker marker) {
        // Plain delegation with no defaults applied; the marker only keeps its signature apart
        // from the public constructor.
        this(key, login, password, passwordRequired, timeout, validatePhoneResult, allowSkip, editable, retryable);
    }

    public final String getKey() {
        return this.key;
    }

    public final String getLogin() {
        return this.login;
    }

    public final boolean isPasswordRequired() {
        return this.passwordRequired;
    }

    public final String getPassword() {
        return this.password;
    }

    public final boolean isEditable() {
        return this.editable;
    }

    public final int getTimeout() {
        return this.timeout;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public final VkAuthValidatePhoneResult getValidatePhoneResult() {
        return this.validatePhoneResult;
    }

    public final boolean isAllowSkip() {
        return this.allowSkip;
    }

    /**
     * Same field as isAllowSkip; both names return allowSkip.
     */
    public final boolean isSkipAllowed() {
        return this.allowSkip;
    }

    public final boolean isRetryable() {
        return this.retryable;
    }

    /**
     * Returns null in Login and Email; callers must check before using it.
     */
    public abstract String getPhoneNumber();

    public static final class Phone extends SignUpValidationScreenData {
        /**
         * The phone is also passed up as key, so getKey and getPhoneNumber return the same value.
         */
        public final String phone;
        public static final PhoneCompanion Companion = new PhoneCompanion(null);
        public static final Serializer.Creator<SignUpValidationScreenData.Phone> CREATOR = new Serializer.Creator<SignUpValidationScreenData.Phone>() {
            @Override
            public SignUpValidationScreenData.Phone createFromSerializer(Serializer serializer) {
                // Java evaluates arguments left to right, so the reads follow parameter order: key
                // as phone, login, password, passwordRequired, timeout, result, allowSkip,
                // editable, retryable. This matches serializeTo field for field.
                return new SignUpValidationScreenData.Phone(serializer.readString(), serializer.readString(), serializer.readString(),
                        serializer.readBoolean(), serializer.readInt(),
                        (VkAuthValidatePhoneResult) serializer.readParcelable(VkAuthValidatePhoneResult.class.getClassLoader()),
                        serializer.readBoolean(), serializer.readBoolean(), serializer.readBoolean());
            }

            @Override
            public SignUpValidationScreenData.Phone[] newArray(int size) {
                return new SignUpValidationScreenData.Phone[size];
            }
        };

        public static final class PhoneCompanion {
            public PhoneCompanion() {
            }

            public PhoneCompanion(DefaultConstructorMarker marker) {
                this();
            }
        }

        public Phone(String phone, String login, String password, boolean passwordRequired, int timeout, VkAuthValidatePhoneResult validatePhoneResult, boolean allowSkip, boolean editable, boolean retryable) {
            super(phone, login, password, passwordRequired, timeout, validatePhoneResult, allowSkip, editable, retryable, null);
            this.phone = phone;
        }

        /* synthetic */ public Phone(String phone, String login, String password, boolean passwordRequired, int timeout, VkAuthValidatePhoneResult validatePhoneResult, boolean allowSkip, boolean editable, boolean retryable, int mask, DefaultConstructorMarker marker) {
            // Same bit mapping as the base mask constructor; the editable test is written with ==
            // 0 but still keeps the argument when bit 128 is clear.
            this(phone, login, password, (mask & 8) != 0 ? false : passwordRequired, (mask & 16) != 0 ? 0 : timeout, (mask & 32) != 0 ? null : validatePhoneResult, (mask & 64) != 0 ? false : allowSkip, (mask & 128) == 0 ? editable : false, (mask & 256) != 0 ? false : retryable);
        }

        @Override
        public String getPhoneNumber() {
            return this.phone;
        }

        @Override
        public void serializeTo(Serializer serializer) {
            // The write order here is the read order in CREATOR; reordering either side shifts
            // every later field.
            serializer.writeString(getKey());
            serializer.writeString(getLogin());
            serializer.writeString(getPassword());
            serializer.writeBoolean(isPasswordRequired());
            serializer.writeInt(getTimeout());
            serializer.writeParcelable(getValidatePhoneResult());
            serializer.writeBoolean(isAllowSkip());
            serializer.writeBoolean(isEditable());
            serializer.writeBoolean(isRetryable());
        }
    }

    public static final class Login extends SignUpValidationScreenData {
        public static final LoginCompanion Companion = new LoginCompanion(null);
        public static final Serializer.Creator<SignUpValidationScreenData.Login> CREATOR = new Serializer.Creator<SignUpValidationScreenData.Login>() {
            @Override
            public SignUpValidationScreenData.Login createFromSerializer(Serializer serializer) {
                // Order is key, login, password, allowSkip, editable, timeout, mirroring this
                // class's serializeTo. Timeout comes last here, unlike in Phone.
                return new SignUpValidationScreenData.Login(serializer.readString(), serializer.readString(), serializer.readString(),
                        serializer.readBoolean(), serializer.readBoolean(), serializer.readInt());
            }

            @Override
            public SignUpValidationScreenData.Login[] newArray(int size) {
                return new SignUpValidationScreenData.Login[size];
            }
        };

        public static final class LoginCompanion {
            public LoginCompanion() {
            }

            public LoginCompanion(DefaultConstructorMarker marker) {
                this();
            }
        }

        public Login(String key, String login, String password, boolean allowSkip, boolean editable, int timeout) {
            // Mask 296 = 8 + 32 + 256 defaults passwordRequired, validatePhoneResult and
            // retryable; the literal false and null passed for them are those same defaults.
            // Timeout, allowSkip and editable come from the caller.
            super(key, login, password, false, timeout, null, allowSkip, editable, false, 296, null);
        }

        @Override
        public String getPhoneNumber() {
            return null;
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeString(getKey());
            serializer.writeString(getLogin());
            serializer.writeString(getPassword());
            serializer.writeBoolean(isAllowSkip());
            serializer.writeBoolean(isEditable());
            serializer.writeInt(getTimeout());
        }
    }

    public static final class Email extends SignUpValidationScreenData {
        public static final EmailCompanion Companion = new EmailCompanion(null);
        public static final Serializer.Creator<SignUpValidationScreenData.Email> CREATOR = new Serializer.Creator<SignUpValidationScreenData.Email>() {
            @Override
            public SignUpValidationScreenData.Email createFromSerializer(Serializer serializer) {
                // Only the three strings travel; every other field is rebuilt from the
                // constructor's defaults.
                return new SignUpValidationScreenData.Email(serializer.readString(), serializer.readString(), serializer.readString());
            }

            @Override
            public SignUpValidationScreenData.Email[] newArray(int size) {
                return new SignUpValidationScreenData.Email[size];
            }
        };

        public static final class EmailCompanion {
            public EmailCompanion() {
            }

            public EmailCompanion(DefaultConstructorMarker marker) {
                this();
            }
        }

        public Email(String key, String email, String password) {
            // The email is stored as login, so getLogin returns it. Mask 504 = 8 + 16 + 32 + 64 +
            // 128 + 256 defaults all six non-string fields: passwordRequired false, timeout 0,
            // result null, allowSkip, editable and retryable false.
            super(key, email, password, false, 0, null, false, false, false, 504, null);
        }

        @Override
        public String getPhoneNumber() {
            return null;
        }

        @Override
        public void serializeTo(Serializer serializer) {
            serializer.writeString(getKey());
            serializer.writeString(getLogin());
            serializer.writeString(getPassword());
        }
    }
}
