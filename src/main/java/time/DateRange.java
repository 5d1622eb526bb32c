package time;

/**
 * The span between two instants, in milliseconds since the epoch.
 */
public class DateRange {
    private final long startMillis;
    private final long endMillis;

    public DateRange(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public Duration getDuration() {
        // Negative when end precedes start, since nothing orders the two.
        return new Duration(endMillis - startMillis);
    }

    /**
     * A length of time.
     */
    public static class Duration {
        private final long millis;

        Duration(long millis) {
            this.millis = millis;
        }

        /** Whole days, rounded so that a day shortened or lengthened by a clock change still counts as one. */
        public long getDays() {
            // A 23-hour day (0.958 days) rounds to 1; 36 hours (1.5) rounds to 2.
            return Math.round(millis / 86400000.0);
        }
    }
}
