/*
 * Keeps one activity's full-screen dialogs as a list whose last element is the top; each push, and
 * each remove that found its entry, tells every listener the new size.
 */
package xsna;

import java.util.ArrayList;
import java.util.List;

/** The stack of full-screen dialogs open over one activity; listeners hear each change of its size. */
public class Navigator {
    private final List<NavigationEntry> entries = new ArrayList<>();
    private final List<BackStackListener> listeners = new ArrayList<>();

    public NavigationEntry getTop() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    public void push(NavigationEntry entry) {
        // Removing first keeps each entry once: pushing A, B, then A again leaves [B, A] and
        // reports size 2.
        entries.remove(entry);
        entries.add(entry);
        notifyChanged();
    }

    public void remove(NavigationEntry entry) {
        if (entries.remove(entry)) {
            notifyChanged();
        }
    }

    public void addListener(BackStackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(BackStackListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        // Iterating a copy lets a listener unregister itself while being told.
        for (BackStackListener listener : new ArrayList<>(listeners)) {
            listener.onBackStackChanged(entries.size());
        }
    }
}
