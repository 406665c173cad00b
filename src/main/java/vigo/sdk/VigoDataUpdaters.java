/*
 * Defines two periodic jobs, each paired with a millisecond value: 60 * 1000 for a Wi-Fi scan
 * request and 1000 for cell polling. The cell job filters the device's cell list down to
 * registered cells and passes it to config.vigo.cellUpdateHandler. The static futures hold the
 * scheduled handles for the two jobs.
 */
package vigo.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

class VigoDataUpdaters {
  static final Pair<? extends Runnable, Long> WIFI_UPDATER = new Pair<>(new Runnable() {
    @Override
    public void run() {
      try {
        WifiManager wifiManager = (WifiManager) config.vigo.ctx.getSystemService(Context.WIFI_SERVICE);
        // Runtime permission checks exist only from API 23, so older versions skip straight to the
        // null check.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            config.vigo.ctx.checkSelfPermission(
                Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) && wifiManager != null) {
          wifiManager.startScan();
        }
      } catch (Exception ignored) {
      }
    }
  }, 60 * 1000L);
  static final Pair<? extends Runnable, Long> CELL_INFO_UPDATER = new Pair<>(new Runnable() {
    @Override
    public void run() {
      try {
        List<CellInfo> cells = null;
        TelephonyManager tm = config.vigo.tm;
        if (tm != null) {
          cells = tm.getAllCellInfo();
        }
        // With no TelephonyManager or a null cell list the handler is not called, so the tracked
        // cells keep their last state.
        if (cells != null) {
          // Keep only registered cells
          List<CellInfo> registered = new ArrayList<>();
          for (CellInfo info : cells) {
            // Null entries and unregistered neighbour cells are dropped; an empty result still
            // reaches the handler, which then reports the tracked cells inactive.
            if (info != null && info.isRegistered()) {
              registered.add(info);
            }
          }

          config.vigo.cellUpdateHandler.onRegisteredCellInfoUpdate(registered);
        }
      } catch (Exception ignored) {
      }
    }
  }, 1000L);
  static ScheduledFuture<?> WIFI_FUTURE = null;
  static ScheduledFuture<?> CELLS_FUTURE = null;
}
