/*
 * Hands the billing setup result from IabHelper.startSetup to the handleSetupResult method of the
 * InAppListActivity given at construction.
 */
package galnolix.apps.periodictable.hd;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;

public class InAppListSetupListener implements IabHelper.OnIabSetupFinishedListener {
    private final InAppListActivity mActivity;

    public InAppListSetupListener(InAppListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        mActivity.handleSetupResult(result);
    }
}
