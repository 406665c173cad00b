package vigo.sdk;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs on the SDK's sender thread: takes the queued requests in order and sends each through the
 * current sender manager. A request that fails is dropped with a log line.
 */
public final class EventSender implements Runnable {

    private static final String TAG = "vigo.EventSender";

    private final LinkedBlockingQueue<DefferedEvent> queue = new LinkedBlockingQueue<>();

    void addEvent(DefferedEvent event) {
        queue.offer(event);
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            DefferedEvent event;
            try {
                event = queue.poll(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (event == null) {
                continue;
            }
            VigoSenderManager manager = config.senderManager;
            if (manager == null) {
                Log.w(TAG, "no sender, dropping %s", event.URI);
                continue;
            }
            try {
                VigoResponse response = manager.send(event.URI.toString());
                if (response.code < 200 || response.code >= 300) {
                    Log.w(TAG, "event not accepted, code %d", response.code);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "failed to send event", e);
            }
        }
    }
}
