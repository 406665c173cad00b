/*
 * Records a search query text along with the time it was made, and streams both through the
 * Serializer. equals and hashCode use only the text, so two entries with the same text but
 * different times count as the same query. compareTo uses only the timestamp, in descending order,
 * so sorting puts the newest first. For two equal queries made at different times, compareTo still
 * returns non-zero, so sorted collections and hash-based collections can treat them differently.
 */
package com.vk.dto.discover;

import com.vk.core.serialize.Serializer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RecentSearchQuery extends Serializer.StreamParcelableAdapter implements Comparable<RecentSearchQuery> {
   public static final Companion Companion = new Companion((DefaultConstructorMarker)null);
   public static final Serializer.Creator<RecentSearchQuery> CREATOR = new Serializer.Creator<RecentSearchQuery>() {
      @Override
      public RecentSearchQuery createFromSerializer(Serializer serializer) {
         // The text is read first and then the long, the same order serializeTo writes them.
         return new RecentSearchQuery(serializer.readString(), serializer.readLong());
      }

      @Override
      public RecentSearchQuery[] newArray(int size) {
         return new RecentSearchQuery[size];
      }
   };
   public final String text;
   public final long timestamp;

   public RecentSearchQuery(String text, long timestamp) {
      this.text = text;
      this.timestamp = timestamp;
   }

   // Default-argument form: the current time is used when bit 2 of the mask is set.
   public RecentSearchQuery(String text, long timestamp, int defaultsMask, DefaultConstructorMarker marker) {
      // With a mask of 2 or 3, the timestamp argument is ignored and the current clock is used.
      // With a mask of 0 or 1, the given timestamp is kept.
      this(text, (defaultsMask & 2) != 0 ? System.currentTimeMillis() : timestamp);
   }

   @Override
   public void serializeTo(Serializer serializer) {
      serializer.writeString(this.text);
      serializer.writeLong(this.timestamp);
   }

   // Newest queries first.
   @Override
   public int compareTo(RecentSearchQuery other) {
      // The arguments are swapped on purpose. For example, with this at 100 and other at 200, the
      // result is positive, so the newer query sorts ahead of this one.
      return Long.compare(other.timestamp, this.timestamp);
   }

   @Override
   public boolean equals(Object other) {
      boolean isQuery = other instanceof RecentSearchQuery;
      boolean result = false;

      if (isQuery) {
         // Intrinsics.areEqual treats null safely, so two queries whose text is null are equal.
         result = Intrinsics.areEqual(this.text, ((RecentSearchQuery)other).text);
      }

      return result;
   }

   public final String getText() {
      return this.text;
   }

   @Override
   public int hashCode() {
      String text = this.text;
      int hash;
      // A null text hashes to 0, which keeps the hash in line with equals for two null texts.
      if (text != null) {
         hash = text.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   @Override
   public String toString() {
      String text = this.text;
      long timestamp = this.timestamp;
      return new StringBuilder("RecentSearchQuery(text=").append(text).append(", timestamp=").append(timestamp).append(")").toString();
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
