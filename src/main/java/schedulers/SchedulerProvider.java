package schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/** The schedulers the screens observe on. */
public final class SchedulerProvider {
    private SchedulerProvider() {
    }

    /** The schedulers of work off the main thread. */
    public static final Background background = new Background();

    public static final class Background {
        private Background() {
        }

        public Scheduler io() {
            return Schedulers.io();
        }
    }

    public static final class Threads {
        private Threads() {
        }

        /** The main (UI) thread. */
        public static Scheduler main() {
            return AndroidSchedulers.mainThread();
        }
    }
}
