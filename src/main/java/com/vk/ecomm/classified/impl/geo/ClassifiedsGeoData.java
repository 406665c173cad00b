/*
 * Holds a geo entry's title, address, subtitle and visibility flag as immutable fields and moves
 * them through the Serializer stream format. serializeTo writes the three strings and then the
 * boolean, and CREATOR reads them back in that same order, so both sides must change together.
 */
package com.vk.ecomm.classified.impl.geo;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ClassifiedsGeoData extends Serializer.StreamParcelableAdapter {
  public static final Companion Companion = new Companion(null);

  public static final Serializer.Creator<ClassifiedsGeoData> CREATOR = new Serializer.Creator() {
    @Override
    public Serializer.StreamParcelable createFromSerializer(Serializer serializer) {
      // Reads title, address, subtitle and visible in constructor argument order; a field added to
      // serializeTo must be read here at the same position or every later value shifts.
      return new ClassifiedsGeoData(serializer.readString(), serializer.readString(), serializer.readString(), serializer.readBoolean());
    }

    @Override
    public Serializer.StreamParcelable[] newArray(int size) {
      return new ClassifiedsGeoData[size];
    }
  };

  public final String title;

  public final String address;

  public final String subtitle;

  public final boolean visible;

  public ClassifiedsGeoData(String title, String address, String subtitle, boolean visible) {
    this.title = title;
    this.address = address;
    this.subtitle = subtitle;
    this.visible = visible;
  }

  @Override
  public void serializeTo(Serializer serializer) {
    serializer.writeString(this.title);
    serializer.writeString(this.address);
    serializer.writeString(this.subtitle);
    serializer.writeBoolean(this.visible);
  }

  public final String getAddress() {
    return this.address;
  }

  public final String getSubtitle() {
    return this.subtitle;
  }

  public final String getTitle() {
    return this.title;
  }

  public final boolean isVisible() {
    return this.visible;
  }

  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
