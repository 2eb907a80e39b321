/*
 * Passes the billing setup result from IabHelper.startSetup to handleSetupResult of the
 * PeriodicTable activity given at construction.
 */
package galnolix.apps.periodictable.hd;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;

public class PeriodicTableSetupListener implements IabHelper.OnIabSetupFinishedListener {
    private final PeriodicTable mActivity;

    public PeriodicTableSetupListener(PeriodicTable activity) {
        mActivity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        mActivity.handleSetupResult(result);
    }
}
