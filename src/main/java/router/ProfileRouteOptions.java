package router;

/**
 * How a profile is opened: where from (referrer) and the feed item's track code, if any.
 */
public final class ProfileRouteOptions {

    private ProfileRouteOptions() {
    }

    public static class Options {
        public String referrer;
        public String trackCode;

        public Options setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public Options setTrackCode(String trackCode) {
            this.trackCode = trackCode;
            return this;
        }
    }
}
