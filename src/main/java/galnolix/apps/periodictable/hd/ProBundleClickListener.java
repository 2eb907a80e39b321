/*
 * Turns a click into a call to InAppListActivity.purchaseProBundle, passing the clicked view
 * along.
 */
package galnolix.apps.periodictable.hd;

import android.view.View;

public class ProBundleClickListener implements View.OnClickListener {
    private final InAppListActivity mActivity;

    public ProBundleClickListener(InAppListActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        mActivity.purchaseProBundle(view);
    }
}
