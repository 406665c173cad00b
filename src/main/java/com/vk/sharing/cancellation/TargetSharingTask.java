/*
 * Holds one pending share of a message to a target, marked with a timestamp, that can be scheduled
 * to run a delegate after a delay or be cancelled. The task itself is the Runnable handed to
 * ThreadUtils, so scheduleDelayed and cancel both act on this same object. Only timestamp, target
 * and message pass through Serializer, so a restored task gets the default delay and the
 * do-nothing delegate.
 */
package com.vk.sharing.cancellation;

import com.vk.core.serialize.Serializer;
import com.vk.sharing.api.dto.Target;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import xsna.ThreadUtils;

public final class TargetSharingTask extends Serializer.StreamParcelableAdapter
    implements Runnable {
  public static final Companion COMPANION = new Companion(null);
  /**
   * Reads fields in the order serializeTo writes them: long, parcelable Target, then string.
   * Example: a task built with duration 1000 and a custom delegate comes back with duration 3500
   * and the doNothing delegate.
   */
  public static final Serializer.Creator<TargetSharingTask> CREATOR = new Serializer.Creator<TargetSharingTask>() {
    @Override
    public TargetSharingTask createFromSerializer(Serializer s) {
      return new TargetSharingTask(s.readLong(), (Target) s.readParcelable(Target.class.getClassLoader()), s.readString());
    }

    @Override
    public TargetSharingTask[] newArray(int size) {
      return new TargetSharingTask[size];
    }
  };

  /**
   * Default delay passed to ThreadUtils.postDelayed by the two shorter constructors.
   */
  private static final long WILL_BE_SENDED_DURATION = 3_500L;

  public final long timestamp;

  public final Target target;

  public final String message;

  public final long duration;

  public final Runnable delegate;

  public TargetSharingTask(long timestamp, Target target, String message) {
    // The delegate only calls doNothing, so running a task built this way has no effect.
    this(timestamp, target, message, WILL_BE_SENDED_DURATION, () -> doNothing());
  }

  public TargetSharingTask(long timestamp, Target target, String message, Runnable task) {
    this(timestamp, target, message, WILL_BE_SENDED_DURATION, task);
  }

  public TargetSharingTask(long timestamp, Target target, String message, long duration, Runnable delegate) {
    this.timestamp = timestamp;
    this.target = target;
    this.message = message;
    this.duration = duration;
    this.delegate = delegate;
  }

  // Default delegate: does nothing when the task runs.
  public static final void doNothing() {
  }

  public final String getMessage() {
    return message;
  }

  @Override
  public void serializeTo(Serializer serializer) {
    serializer.writeLong(timestamp);
    serializer.writeParcelable(target);
    serializer.writeString(message);
  }

  public final Target getTarget() {
    return target;
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final void scheduleDelayed() {
    // Posts this object itself with duration as the delay; run() forwards to delegate.
    ThreadUtils.postDelayed(this, duration);
  }

  public final void cancel() {
    ThreadUtils.INSTANCE.removeCallbacks(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof TargetSharingTask)) {
      return false;
    }

    TargetSharingTask that = (TargetSharingTask) o;

    if (timestamp != that.timestamp) {
      return false;
    }
    if (!Intrinsics.areEqual(target, that.target)) {
      return false;
    }
    if (!Intrinsics.areEqual(message, that.message)) {
      return false;
    }
    if (duration != that.duration) {
      return false;
    }
    return Intrinsics.areEqual(delegate, that.delegate);
  }

  @Override
  public int hashCode() {
    // Combines the same five fields as equals with multiplier 31, so equal tasks get equal hashes.
    return (((Long.hashCode(timestamp) * 31 + target.hashCode()) * 31 +
        message.hashCode()) * 31 + Long.hashCode(duration)) * 31 + delegate.hashCode();
  }

  @Override
  public void run() {
    delegate.run();
  }

  @Override
  public String toString() {
    long l = timestamp;
    Target t = target;
    String s = message;
    long l2 = duration;
    Runnable run2 = delegate;
    StringBuilder sb = new StringBuilder();
    sb.append("TargetSharingTask(timestamp=");
    sb.append(l);
    sb.append(", target=");
    sb.append(t);
    sb.append(", message=");
    sb.append(s);
    sb.append(", duration=");
    sb.append(l2);
    sb.append(", delegate=");
    sb.append(run2);
    sb.append(")");
    return sb.toString();
  }

  public static final class Companion {
    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
