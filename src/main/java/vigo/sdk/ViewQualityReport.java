/*
 * Holds one view's buffering count and buffering time, and judges them against limits to decide
 * whether the view counts as bad.
 */
package vigo.sdk;

class ViewQualityReport {
    private final int numberOfBuffering;
    private final long currentBufferingTime;

    ViewQualityReport(int numberOfBuffering, long currentBufferingTime) {
        this.numberOfBuffering = numberOfBuffering;
        this.currentBufferingTime = currentBufferingTime;
    }

    /**
     * True when buffering happened more times than freezeNumberLimit, when a single buffering
     * outlasted the limit scaled by 1000, or when any buffering time was recorded; for example,
     * count 0 and time 0 gives false.
     */
    boolean isBadView(int freezeNumberLimit, long bufferingTimeLimit) {
        bufferingTimeLimit *= 1000;

        Log.d("ViewQualityReport", "isBadView  freeze number accepted %d, actual %d", freezeNumberLimit, numberOfBuffering);
        Log.d("ViewQualityReport", "isBadView  buffering time accepted %d, actual %d", bufferingTimeLimit, currentBufferingTime);
        return  numberOfBuffering > freezeNumberLimit
                || numberOfBuffering == 1 && currentBufferingTime > bufferingTimeLimit
                || currentBufferingTime > 0;
    }
}
