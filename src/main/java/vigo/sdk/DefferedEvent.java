package vigo.sdk;

import android.net.Uri;

/**
 * A request waiting in the EventSender queue, with the time it was made.
 */
final class DefferedEvent {
    Uri URI;
    long timestamp;
}
