package schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;

/** The schedulers the screens observe on. */
public final class SchedulerProvider {
    private SchedulerProvider() {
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
