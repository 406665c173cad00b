package com.vk.attachpicker.fragment;

import android.content.Intent;

import callbacks.PickerCallbacks;

/**
 * Doesn't take any special actions.
 *
 * Pretty much just does nothing.
 */
public final class NoOpCallbacks implements PickerCallbacks {

   @Override
   public void onViewDestroyed() {}

   @Override
   public void onViewReady() {}

   /**
    * The result is dropped when no callbacks were set on the picker.
    */
   @Override
   public void onResult(Intent data) {}

}
