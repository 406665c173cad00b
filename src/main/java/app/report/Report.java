/*
 * A final class that holds no state and has only a no-argument constructor.
 */
package app.report;

public final class Report {
    public Report() {
    }

}
