/*
 * Lists the two reasons a sync can start, each with a string id, and maps an id back to its
 * constant through the shared Companion lookup.
 */
package com.vk.im.engine.synchelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum SyncStartCause {

   APP_RESUME("app_resume"),
   PUSH("push");

   /**
    * The values() array is cached once so that findById does not copy it on every call.
    */
   private static final SyncStartCause[] VALUES = values();

   private final String id;

   SyncStartCause(String id) {
      this.id = id;
   }

   public final String getId() {
      return id;
   }

   public static final class IdLookup {
      public IdLookup() {
      }

      public IdLookup(DefaultConstructorMarker marker) {
         this();
      }

      // Returns the cause with the given id, or null if there is none
      public final SyncStartCause findById(String id) {
         // This is a linear scan over both constants, and an unknown or null id falls through to
         // null.
         for (SyncStartCause cause : VALUES) {
            if (Intrinsics.areEqual(cause.getId(), id)) {
               return cause;
            }
         }
         return null;
      }
   }
   public static final IdLookup Companion;

   static {
      // Companion is created with a null marker, which just chains to the no-argument constructor.
      Companion = new IdLookup(null);
   }
}
