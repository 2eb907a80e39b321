/*
 * Wraps a consume listener with its purchase and result lists in a Runnable, so that
 * IabHelper.deliverConsumeResults runs on whatever thread executes it.
 */
package galnolix.apps.periodictable.hd.util;

import java.util.List;

// Delivers the results of a multi-item consume to the listener.
public final class ConsumeFinishedTask implements Runnable {

    /**
     * The lists are kept by reference, not copied, so later changes to them show up when run
     * executes.
     */
    public ConsumeFinishedTask(IabHelper.OnConsumeFinishedListener listener, List purchases, List results) {
        this.listener = listener;
        this.purchases = purchases;
        this.results = results;
    }

    @Override
    public final void run() {
        IabHelper.deliverConsumeResults(listener, purchases, results);
    }

    private final IabHelper.OnConsumeFinishedListener listener;
    private final List purchases;
    private final List results;
}
