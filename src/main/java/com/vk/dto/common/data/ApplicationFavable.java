/*
 * Wraps a web app and its user stack as one favourite-able item that can be written to a
 * Serializer stream and read back from it. The favourite flag lives on the wrapped app: isFavorite
 * reads it and setFavorite writes it. serializeTo writes the app and then the user stack, and
 * CREATOR reads them back in that same order. equals compares only the apps' ids, and the user
 * stack plays no part in it.
 */
package com.vk.dto.common.data;

import com.vk.core.serialize.Serializer;
import com.vk.superapp.api.dto.app.WebApiApplication;
import com.vk.superapp.api.dto.app.catalog.UserStack;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.vk.dto.fave.Favable;

public final class ApplicationFavable extends Serializer.StreamParcelableAdapter implements Favable {
   public static final Companion Companion = new Companion(null);
   public static final Serializer.Creator<ApplicationFavable> CREATOR = new Serializer.Creator<ApplicationFavable>() {
      @Override
      public ApplicationFavable createFromSerializer(Serializer serializer) {
         // The read order (app, then user stack) must match the write order in serializeTo. If
         // either one changes, a stored item comes back with the wrong fields.
         return new ApplicationFavable((WebApiApplication)serializer.readParcelable(WebApiApplication.class.getClassLoader()), (UserStack)serializer.readParcelable(UserStack.class.getClassLoader()));
      }

      @Override
      public ApplicationFavable[] newArray(int size) {
         return new ApplicationFavable[size];
      }
   };
   public final WebApiApplication app;
   public final UserStack userStack;

   public ApplicationFavable(WebApiApplication app, UserStack userStack) {
      this.app = app;
      this.userStack = userStack;
   }

   @Override
   public boolean isFavorite() {
      // The app may report no value at all. A null flag counts as not favourite, so this method
      // never returns a null.
      Boolean favorite = this.getApp().isFavorite();
      boolean result;
      if (favorite != null) {
         result = favorite.booleanValue();
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Both fields go through writeParcelable, so CREATOR reads them back with readParcelable.
    */
   @Override
   public void serializeTo(Serializer serializer) {
      serializer.writeParcelable(this.app);
      serializer.writeParcelable(this.userStack);
   }

   public final WebApiApplication getApp() {
      return this.app;
   }

   public final UserStack getUserStack() {
      return this.userStack;
   }

   /**
    * Two wrappers are equal when their apps have the same id, even if the app objects or user
    * stacks differ. A null or foreign object, or a wrapper whose app is null, gives false.
    */
   @Override
   public boolean equals(Object other) {
      boolean notEqual = false;
      ApplicationFavable favable;
      if (other instanceof ApplicationFavable) {
         favable = (ApplicationFavable)other;
      } else {
         favable = null;
      }

      boolean result = notEqual;
      if (favable != null) {
         WebApiApplication otherApp = favable.app;
         result = notEqual;
         if (otherApp != null) {
            result = notEqual;
            if (this.app.getId() == otherApp.getId()) {
               result = true;
            }
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      // The hash comes from the whole app object, not only from the id that equals compares.
      return this.app.hashCode();
   }

   @Override
   public void setFavorite(boolean favorite) {
      // This changes the shared app object itself. Any other holder of the same app sees the new
      // flag.
      this.getApp().setFavorite(favorite);
   }

   @Override
   public String toString() {
      WebApiApplication app = this.app;
      UserStack userStack = this.userStack;
      return new StringBuilder("ApplicationFavable(app=").append(app).append(", userStack=").append(userStack).append(")").toString();
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
