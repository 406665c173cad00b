/*
 * Models the stages of waiting for a verification code (app, SMS, push, voice call, call reset,
 * email, passkey, not-received). The stages link into a chain through prev and next.
 * getOrCreateNext and setNext move along that chain, and each subclass's createNext decides which
 * stage follows. Parcelling goes through ParcelHelper.writeState, which writes an int tag, the
 * subclass's fields and then the prev state. CREATOR reads them back in exactly that order. The
 * next link is never written, so a restored state keeps only its backward chain.
 */
package com.vk.auth.verification.base;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import common.ParcelUtils;

public abstract class CodeState implements Parcelable {
    public static final long ZERO_TIME = 0;
    /**
     * Shared helper instance: writeToParcel uses it to serialize, and the mask constructors use it
     * to get the default and zero timeouts.
     */
    public static final ParcelHelper HELPER = new ParcelHelper((DefaultConstructorMarker) null);

    /**
     * One minute, i.e. 60000 ms, used wherever a mask bit asks for the default timeout.
     */
    public static final long DEFAULT_TIMEOUT = TimeUnit.MINUTES.toMillis(1);

    public static final Parcelable.Creator<CodeState> CREATOR = new Parcelable.Creator<CodeState>() {
        @Override
        public CodeState createFromParcel(Parcel parcel) {
            CodeState state;
            // The leading int is the state type tag written by ParcelHelper.writeState
            int readInt = parcel.readInt();
            // Tags 0 to 8 mirror the tags written in ParcelHelper.writeState, and each case must
            // read fields in the same order and types as the matching write branch, or every later
            // read in the parcel shifts.
            switch (readInt) {
                case 0:
                    state = new AppWait(parcel.readLong(), parcel.readInt());
                    break;
                case 1:
                    state = new SmsWait(parcel.readLong(), parcel.readLong(), parcel.readInt());
                    break;
                case 2:
                    state = new NotReceive(parcel.readLong());
                    break;
                case 3:
                    state = new VoiceCallWait(parcel.readLong(), parcel.readLong());
                    break;
                case 4:
                    state = new CallResetWait(parcel.readLong(), parcel.readLong(), parcel.readInt());
                    break;
                case 5:
                    state = new EmailWait(parcel.readLong(), parcel.readLong(), parcel.readInt(),
                            parcel.readString());
                    break;
                case 6: {
                    String phone;
                    state = new CallResetWithPhoneWait(parcel.readLong(), parcel.readLong(), parcel.readInt(),
                            (phone = parcel.readString()) == null ? "" : phone);
                    break;
                }
                case 7:
                    state = new PushWait(parcel.readLong(), parcel.readLong(), parcel.readInt());
                    break;
                case 8:
                    state = new Passkey(ParcelUtils.readBoolean(parcel));
                    break;
                // An unknown tag yields null, and the prev state is then not read from the parcel.
                default:
                    state = null;
                    break;
            }
            if (state != null) {
                // The writer appends prev after the subclass fields, so reading it here restores
                // the whole backward chain recursively; the restored prev's next field is left
                // null.
                setPrev(state, (CodeState) parcel.readParcelable(CodeState.class.getClassLoader()));
            }
            return state;
        }

        @Override
        public CodeState[] newArray(int i) {
            return new CodeState[i];
        }
    };
    /**
     * Previous stage in the chain; set by getOrCreateNext, setNext, setPrev or when reading from a
     * parcel.
     */
    public CodeState prev;
    /**
     * Following stage; only setNext assigns it.
     */
    public CodeState next;

    public CodeState(DefaultConstructorMarker marker) {
        this();
    }

    public CodeState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * States without a code length (NotReceive, Passkey, VoiceCallWait, CheckAccess) report 0;
     * subclasses holding a length override this.
     */
    public int getCodeLength() {
        return 0;
    }

    /**
     * Builds the stage that follows this one; getOrCreateNext links the result back to this state.
     */
    public abstract CodeState createNext();

    // States are equal when they are of the same class
    @Override
    public boolean equals(Object obj) {
        // Field values are ignored, so two SmsWait instances with different timeouts compare
        // equal, and hashCode is kept consistent by hashing only the class.
        return Intrinsics.areEqual(getClass(), obj != null ? obj.getClass() : null);
    }

    /**
     * Returns the stored next if one was set; otherwise it builds a new state each call without
     * storing it in next, so repeated calls return different objects until setNext is used.
     */
    public final CodeState getOrCreateNext() {
        CodeState existing = this.next;
        if (existing != null) {
            return existing;
        }
        CodeState createNext = createNext();
        createNext.prev = this;
        return createNext;
    }

    public final CodeState getPrev() {
        return this.prev;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    /**
     * Links both directions at once; nextState must be non-null, or the first assignment throws.
     */
    public final void setNext(CodeState nextState) {
        nextState.prev = this;
        this.next = nextState;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        HELPER.writeState(this, parcel, i);
    }

    /**
     * The timeout is fixed at 0 and only the start time and code length vary; writeState stores
     * just those two values.
     */
    public static final class AppWait extends WithTime {
        public final int codeLength;

        public AppWait(long startTime, int codeLength) {
            super(startTime, 0L);
            this.codeLength = codeLength;
        }

        @Override
        public int getCodeLength() {
            return this.codeLength;
        }

        @Override
        public CodeState createNext() {
            return new NotReceive((long) 0);
        }
    }

    public static class CallResetWait extends WithTime {
        public final int codeLength;

        /**
         * Mask bit 2 replaces the timeout with the default and bit 4 replaces the code length with
         * 4, while startTime is always taken as given; e.g. mask 6 gives (startTime, 60000, 4).
         */
        public CallResetWait(long startTime, long timeout, int codeLength, int mask, DefaultConstructorMarker marker) {
            this(startTime, (mask & 2) != 0 ? CodeState.HELPER.getDefaultTimeout() : timeout, (mask & 4) != 0 ? 4 : codeLength);
        }

        @Override
        public int getCodeLength() {
            return this.codeLength;
        }

        @Override
        public CodeState createNext() {
            // Mask bit 1 makes the following NotReceive use the one-minute default timeout instead
            // of 0.
            return new NotReceive((long) 0, 1, (DefaultConstructorMarker) null);
        }

        public CallResetWait(long startTime, long timeout, int codeLength) {
            super(startTime, timeout);
            this.codeLength = codeLength;
        }
    }

    /**
     * Adds a phone string; writeState checks it before CallResetWait so it gets tag 6 and keeps
     * the phone.
     */
    public static final class CallResetWithPhoneWait extends CallResetWait {
        public final String phone;

        public CallResetWithPhoneWait(long startTime, long timeout, int codeLength, String phone) {
            super(startTime, timeout, codeLength);
            this.phone = phone;
        }

        @Override
        public CodeState createNext() {
            return new NotReceive((long) 0, 1, (DefaultConstructorMarker) null);
        }

        public final String getPhone() {
            return this.phone;
        }
    }

    public static final class CheckAccess extends WithTime {
        public CheckAccess(long startTime, long timeout, int mask, DefaultConstructorMarker marker) {
            // Mask bit 1 uses the current time as start and bit 2 the default timeout; writeState
            // has no branch for this class.
            this((mask & 1) != 0 ? System.currentTimeMillis() : startTime, (mask & 2) != 0 ? CodeState.HELPER.getDefaultTimeout() : timeout);
        }

        @Override
        public CodeState createNext() {
            return new NotReceive((long) 0);
        }

        public CheckAccess(long startTime, long timeout) {
            super(startTime, timeout);
        }
    }

    public static final class ParcelHelper {
        public ParcelHelper() {
        }

        public final long getDefaultTimeout() {
            return CodeState.defaultTimeout();
        }

        public final long getZeroTime() {
            return CodeState.zeroTime();
        }

        public ParcelHelper(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The instanceof order matters: CallResetWithPhoneWait extends CallResetWait, so testing
         * the parent first would write tag 4 and drop the phone.
         */
        public final void writeState(CodeState state, Parcel parcel, int i) {
            if (state instanceof AppWait) {
                parcel.writeInt(0);
                parcel.writeLong(((AppWait) state).getStartTime());
                parcel.writeInt(state.getCodeLength());
            } else if (state instanceof SmsWait) {
                parcel.writeInt(1);
                parcel.writeLong(((SmsWait) state).getStartTime());
                parcel.writeLong(((SmsWait) state).getTimeout());
                parcel.writeInt(state.getCodeLength());
            } else if (state instanceof PushWait) {
                parcel.writeInt(7);
                parcel.writeLong(((PushWait) state).getStartTime());
                parcel.writeLong(((PushWait) state).getTimeout());
                parcel.writeInt(state.getCodeLength());
            } else if (state instanceof NotReceive) {
                parcel.writeInt(2);
                parcel.writeLong(((NotReceive) state).getTimeout());
            } else if (state instanceof VoiceCallWait) {
                parcel.writeInt(3);
                parcel.writeLong(((VoiceCallWait) state).getStartTime());
                parcel.writeLong(((VoiceCallWait) state).getTimeout());
            } else if (state instanceof CallResetWithPhoneWait) {
                parcel.writeInt(6);
                parcel.writeLong(((CallResetWithPhoneWait) state).getStartTime());
                parcel.writeLong(((CallResetWithPhoneWait) state).getTimeout());
                parcel.writeInt(state.getCodeLength());
                parcel.writeString(((CallResetWithPhoneWait) state).getPhone());
            } else if (state instanceof CallResetWait) {
                parcel.writeInt(4);
                parcel.writeLong(((CallResetWait) state).getStartTime());
                parcel.writeLong(((CallResetWait) state).getTimeout());
                parcel.writeInt(state.getCodeLength());
            } else if (state instanceof EmailWait) {
                parcel.writeInt(5);
                parcel.writeLong(((EmailWait) state).getStartTime());
                parcel.writeLong(((EmailWait) state).getTimeout());
                parcel.writeInt(state.getCodeLength());
                parcel.writeString(((EmailWait) state).getEmail());
            } else if (state instanceof Passkey) {
                parcel.writeInt(8);
                ParcelUtils.writeBoolean(parcel, ((Passkey) state).getEnabled());
            } else {
                // An unmatched state (such as CheckAccess) writes nothing at all, not even its
                // prev.
                return;
            }
            // The prev state is written through its own writeToParcel, so the whole backward chain
            // is serialized recursively.
            parcel.writeParcelable(CodeState.prevOf(state), i);
        }
    }

    public static final class EmailWait extends WithTime {
        public final String email;
        public final int codeLength;

        public EmailWait() {
            // Mask 15 sets all four defaults: current time, 60000 ms timeout, code length 6 and an
            // empty email.
            this((long) 0, (long) 0, 0, (String) null, 15, (DefaultConstructorMarker) null);
        }

        public EmailWait(long startTime, long timeout, int codeLength, String email, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? System.currentTimeMillis() : startTime, (mask & 2) != 0 ? CodeState.HELPER.getDefaultTimeout() : timeout, (mask & 4) != 0 ? 6 : codeLength,
                    (mask & 8) != 0 ? "" : email);
        }

        @Override
        public int getCodeLength() {
            return this.codeLength;
        }

        @Override
        public CodeState createNext() {
            return new NotReceive((long) 0);
        }

        public final String getEmail() {
            return this.email;
        }

        public EmailWait(long startTime, long timeout, int codeLength, String email) {
            super(startTime, timeout);
            this.codeLength = codeLength;
            this.email = email;
        }
    }

    public static final class NotReceive extends CodeState {
        public final long timeout;

        public NotReceive() {
            // Mask 1 replaces the 0 passed here with the one-minute default timeout.
            this((long) 0, 1, (DefaultConstructorMarker) null);
        }

        public NotReceive(long timeout, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? CodeState.HELPER.getDefaultTimeout() : timeout);
        }

        @Override
        public CodeState createNext() {
            // Starts a fresh SmsWait now, carrying over this timeout; mask 4 forces code length 6,
            // so a NotReceive with 60000 ms gives SmsWait(now, 60000, 6).
            return new SmsWait(System.currentTimeMillis(), this.timeout, 0, 4, (DefaultConstructorMarker) null);
        }

        public final long getTimeout() {
            return this.timeout;
        }

        public NotReceive(long timeout) {
            super((DefaultConstructorMarker) null);
            this.timeout = timeout;
        }
    }

    public static final class Passkey extends CodeState {
        public final boolean enabled;

        public Passkey(boolean enabled) {
            super((DefaultConstructorMarker) null);
            this.enabled = enabled;
        }

        @Override
        public CodeState createNext() {
            return new NotReceive((long) 0);
        }

        public final boolean getEnabled() {
            return this.enabled;
        }
    }

    public static final class PushWait extends WithTime {
        public final int codeLength;

        public PushWait(long startTime, long timeout, int codeLength, int mask, DefaultConstructorMarker marker) {
            // Unlike SmsWait, mask bit 2 sets the timeout to zero rather than the default; bit 4
            // sets code length 6.
            this(startTime, (mask & 2) != 0 ? CodeState.HELPER.getZeroTime() : timeout, (mask & 4) != 0 ? 6 : codeLength);
        }

        @Override
        public int getCodeLength() {
            return this.codeLength;
        }

        @Override
        public CodeState createNext() {
            return new NotReceive((long) 0);
        }

        public PushWait(long startTime, long timeout, int codeLength) {
            super(startTime, timeout);
            this.codeLength = codeLength;
        }
    }

    public static final class SmsWait extends WithTime {
        public final int codeLength;

        public SmsWait(long startTime, long timeout, int codeLength, int mask, DefaultConstructorMarker marker) {
            // Mask bit 2 gives the default timeout and bit 4 code length 6; e.g. mask 4 with
            // timeout 30000 yields (startTime, 30000, 6).
            this(startTime, (mask & 2) != 0 ? CodeState.HELPER.getDefaultTimeout() : timeout, (mask & 4) != 0 ? 6 : codeLength);
        }

        @Override
        public int getCodeLength() {
            return this.codeLength;
        }

        @Override
        public CodeState createNext() {
            return new NotReceive((long) 0, 1, (DefaultConstructorMarker) null);
        }

        public SmsWait(long startTime, long timeout, int codeLength) {
            super(startTime, timeout);
            this.codeLength = codeLength;
        }
    }

    public static final class VoiceCallWait extends WithTime {
        @Override
        public CodeState createNext() {
            return new NotReceive((long) 0);
        }

        public VoiceCallWait(long startTime, long timeout) {
            super(startTime, timeout);
        }
    }

    /**
     * Sets only the backward link; prevState's next is left unchanged.
     */
    public static final void setPrev(CodeState state, CodeState prevState) {
        state.prev = prevState;
    }

    /**
     * Base for stages that carry a start time and a timeout, both fixed at construction.
     */
    public abstract static class WithTime extends CodeState {
        public final long startTime;
        public final long timeout;

        public final long getTimeout() {
            return this.timeout;
        }

        public WithTime(long startTime, long timeout) {
            super((DefaultConstructorMarker) null);
            this.startTime = startTime;
            this.timeout = timeout;
        }

        public final long getStartTime() {
            return this.startTime;
        }
    }

    public static final long defaultTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public static final long zeroTime() {
        return ZERO_TIME;
    }

    /**
     * Used by writeState to reach the prev field when appending the previous state.
     */
    public static final CodeState prevOf(CodeState state) {
        return state.prev;
    }
}
