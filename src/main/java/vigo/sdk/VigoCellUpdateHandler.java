/*
 * Keeps up to two registered cells as a primary and a secondary VigoRegisteredCellHolder and
 * reconciles each new list of registered cells against them. Each reconciliation yields holder
 * snapshots, marked inactive when a tracked cell is dropped or replaced and active when it is
 * (re)registered. Non-empty results are pushed through config.vigo.triggerNetworkUpdate. Matching
 * goes by hasChanged: an unchanged cell only gets appendSignal, while a changed one gets handover.
 */
package vigo.sdk;

import android.os.Build;
import android.telephony.CellInfo;

import java.util.ArrayList;
import java.util.List;

class VigoCellUpdateHandler {
  /**
   * Invariant: secondary is only ever set while primary is set, and clearing primary also clears
   * or replaces secondary.
   */
  private VigoRegisteredCellHolder primary = null;
  private VigoRegisteredCellHolder secondary = null;

  void reset() {
    primary = null;
    secondary = null;
  }

  /**
   * Snapshot of the tracked cells as active, primary first; an empty list when nothing is tracked.
   */
  synchronized List<VigoRegisteredCellHolder> getRegisteredCells() {
    List<VigoRegisteredCellHolder> ngl = new ArrayList<>();

    // Relies on the invariant above, so primary is non-null here.
    if (secondary != null) {
      ngl.add(primary.asActive());
      ngl.add(secondary.asActive());
    } else if (primary != null) {
      ngl.add(primary.asActive());
    }

    return ngl;
  }

  /**
   * Synchronized with getRegisteredCells so a reader never sees primary and secondary halfway
   * through an update.
   */
  synchronized void onRegisteredCellInfoUpdate(List<CellInfo> cells) {
    List<VigoRegisteredCellHolder> ngl = updateCellHolders(cells);

    if (!ngl.isEmpty()) {
      config.vigo.triggerNetworkUpdate(ngl);
    }
  }

  private List<VigoRegisteredCellHolder> updateCellHolders(List<CellInfo> cells) {
    for (CellInfo c : cells) {
    }

    boolean changed = false;
    List<VigoRegisteredCellHolder> ngl = new ArrayList<>();

    // Below API level 18 nothing is tracked or reported.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return ngl;
    }

    // Too many cells
    if (cells.size() > 2) {
      return ngl;
    }

    // An empty list drops both holders, each reported inactive, and is returned directly,
    // bypassing the changed check.
    if (cells.size() == 0) {
      if (primary != null) {
        ngl.add(primary.asInactive());
        primary = null;
      }

      if (secondary != null) {
        ngl.add(secondary.asInactive());
        secondary = null;
      }

      return ngl;
    }

    if (cells.size() == 1) {
      // The result can still be empty here: an unchanged primary with no secondary adds nothing.
      changed = true;
      CellInfo f = cells.get(0);

      if (primary == null) {
        primary = new VigoRegisteredCellHolder();
        primary.handover(f);
        ngl.add(primary.asActive());
      } else if (primary.hasChanged(f)) {
        ngl.add(primary.asInactive());
        if (secondary == null) {
          primary.handover(f);
          ngl.add(primary.asActive());
        } else {
          primary = secondary;
          secondary = null;

          if (!primary.hasChanged(f)) {
            primary.appendSignal(f);
          } else {
            ngl.add(primary.asInactive());
            primary.handover(f);
          }

          ngl.add(primary.asActive());
        }
      } else {
        primary.appendSignal(f);

        // The secondary cell vanished: report the primary still active and the secondary inactive.
        if (secondary != null) {
          ngl.add(primary.asActive());
          ngl.add(secondary.asInactive());
          secondary = null;
        }
      }
    }

    if (cells.size() == 2) {
      changed = true;

      CellInfo f = cells.get(0);
      CellInfo s = cells.get(1);

      if (primary == null) {
        primary = new VigoRegisteredCellHolder();
        primary.handover(f);

        secondary = new VigoRegisteredCellHolder();
        secondary.handover(s);

        ngl.add(primary.asActive());
        ngl.add(secondary.asActive());
      } else if (primary.hasChanged(f)) {
        // Can the second cell be appended to primary?
        if (!primary.hasChanged(s)) {
          primary.appendSignal(s);
          if (secondary == null) {
            secondary = new VigoRegisteredCellHolder();
            secondary.handover(f);

            ngl.add(primary.asActive());
            ngl.add(secondary.asActive());
          } else {
            if (!secondary.hasChanged(f)) {
              secondary.appendSignal(f);
            } else {
              ngl.add(primary.asActive());
              ngl.add(secondary.asInactive());
              secondary.handover(f);
              ngl.add(secondary.asActive());
            }
          }
        } else {
          // Neither cell continues the primary.
          ngl.add(primary.asInactive());
          if (secondary == null) {
            primary.handover(f);
            ngl.add(primary.asActive());

            secondary = new VigoRegisteredCellHolder();
            secondary.handover(s);
            ngl.add(secondary.asActive());
          } else {
            if (secondary.hasChanged(f)) {
              primary.handover(f);
              ngl.add(primary.asActive());
              if (secondary.hasChanged(s)) {
                ngl.add(secondary.asInactive());
                secondary.handover(s);
              } else {
                secondary.appendSignal(s);
              }
            } else {
              primary.handover(s);
              ngl.add(primary.asActive());
              secondary.appendSignal(s);
            }
            // Reached from both branches above, so the secondary is always reported active here.
            ngl.add(secondary.asActive());
          }
        }
      } else {
        // Primary is unchanged
        primary.appendSignal(f);

        if (secondary == null) {
          secondary = new VigoRegisteredCellHolder();
          secondary.handover(s);
          ngl.add(secondary.asActive());
        } else {
          // Re-register secondary if it has changed, otherwise just append its signal
          if (secondary.hasChanged(s)) {
            ngl.add(secondary.asInactive());
            secondary.handover(s);
            ngl.add(secondary.asActive());
          } else {
            secondary.appendSignal(s);
            // Example: tracked A and B, list [A, B]. Both only append signal, so the method
            // returns an empty list and no update is sent.
            changed = false;
          }
        }
      }
    }

    if (!changed) {
      return new ArrayList<>();
    } else {
      return ngl;
    }
  }
}
