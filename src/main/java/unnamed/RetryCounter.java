/*
 * Counts retries up to a cap of 4; reset returns the count to 0.
 */
package unnamed;

public final class RetryCounter {
    private int count = 0;

    public final void reset() {
        this.count = 0;
    }

    public final void increment() {
        if (this.count < 4) {
            ++this.count;
        }
    }
}
