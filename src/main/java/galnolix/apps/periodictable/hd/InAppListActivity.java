/*
 * Offers the "extrabundle" in-app purchase through IabHelper and records ownership in the PREFS_PT
 * preferences. onCreate starts billing setup, and both a successful handleSetupResult and onResume
 * query inventory so the button can show the store price. purchaseProBundle starts the purchase
 * flow. Its result comes back through onActivityResult, which must forward it to the helper, and
 * then reaches mPurchaseFinishedListener, which stores IS_EXTRA_BUNDLE and closes the screen.
 * onDestroy nulls mHelper, and the callbacks check for null first so results arriving after
 * disposal are ignored.
 */
package galnolix.apps.periodictable.hd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import galnolix.apps.periodictable.hd.util.IabHelper;
import galnolix.apps.periodictable.hd.util.IabResult;
import galnolix.apps.periodictable.hd.util.Inventory;
import galnolix.apps.periodictable.hd.util.PublicKeyGenerator;
import galnolix.apps.periodictable.hd.util.Purchase;
import galnolix.apps.periodictable.hd.util.SkuDetails;

public class InAppListActivity extends AppCompatActivity {

    // The helper object
    private IabHelper mHelper;
    private Button btnProBundle;

    /**
     * Opened in onCreate, and the listeners write to it, so it must be set before any billing
     * callback runs.
     */
    public SharedPreferences ptSettings = null;

    /**
     * Request code handed to the purchase flow, which lets the helper recognise its own result in
     * onActivityResult.
     */
    private static final int RC_REQUEST = 10001;

    private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {
            // Drops results that arrive after onDestroy has disposed of the helper.
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.d("PT", "Error purchasing: " + result);
                return;
            }

            // Only the extrabundle SKU sets a flag. commit writes synchronously, so the flag is
            // stored before finish closes the screen. Any other successful SKU finishes the screen
            // without writing anything.
            if (info.getSku().equals("extrabundle")) {
                ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true).commit();
            }

            finish();
        }
    };

    public void clickProperty(View view) {

    }

    public void purchaseProBundle(View view) {
        // When PeriodicTableApp reports isHackerAppInstalled, both IS_EXTRA_BUNDLE and IS_NO_ADS
        // are set, and the purchase flow below still starts.
        if (((PeriodicTableApp) getApplication()).isHackerAppInstalled()) {
            ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true)
                    .putBoolean("IS_NO_ADS", true).apply();
        }

        // launch the bundle purchase UI flow.
        // Completion is reported to mPurchaseFinishedListener.
        if (mHelper != null) {
            // Any exception from launching the flow ends in the same toast that is shown when
            // there is no helper.
            try {
                mHelper.launchPurchaseFlow(this, "extrabundle", RC_REQUEST,
                        mPurchaseFinishedListener, "");
            } catch (Exception e) {
                Toast.makeText(this, R.string.gplay_not_last, Toast.LENGTH_LONG).show();
                Log.e("PT", "IAP is being absent");
            }
        } else {
            Toast.makeText(this, R.string.gplay_not_last, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (mHelper == null) return;

        // handleActivityResult returns true only for results the helper owns, and anything else
        // goes to the superclass.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d("PT", "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_list);

        btnProBundle = findViewById(R.id.btnProBundle);

        // Toolbar
        setSupportActionBar(findViewById(R.id.toolbar));

        // Кнопка возврата на главный экран
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Opened before the check below and before billing setup starts, since both can write to
        // it.
        ptSettings = getSharedPreferences("PREFS_PT", MODE_PRIVATE);

        if (((PeriodicTableApp) getApplication()).isHackerAppInstalled()) {
            ptSettings.edit().putBoolean("IS_EXTRA_BUNDLE", true)
                    .putBoolean("IS_NO_ADS", true).apply();
        }


        // --- ПОКУПКИ ---
        String base64EncodedPublicKey = PublicKeyGenerator.getPublicKey();

        mHelper = new IabHelper(this, base64EncodedPublicKey);

        if (mHelper != null) {
            try {
                // Setup runs asynchronously. An exception thrown here is only logged, and
                // checkPurchases then skips the query while the helper is not ready.
                mHelper.startSetup(new InAppListSetupListener(this));
            } catch (Exception e) {
                Log.e("PT", "In-app Billing is not installed");
            }
        }

        btnProBundle.setOnClickListener(new ProBundleClickListener(this));
    }

    @Override
    public void onDestroy() {
        if (mHelper != null) {
            // disposeWhenFinished lets a running async operation finish before disposal, and
            // nulling the field makes the listeners ignore its result.
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home :
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Queries again on each resume. checkPurchases skips the query while the helper is null or
        // not ready.
        checkPurchases();
    }

    public void handleSetupResult(IabResult result) {
        if (!result.isSuccess()) {
            Log.e("PT", "Problem setting up In-app Billing: " + result);
            return;
        }
        // Have we been disposed of in the meantime? If so, quit.
        if (mHelper == null) return;

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        checkPurchases();
    }

    /**
     * Asks for details of both SKUs. Only one async operation may run at a time, so an overlapping
     * call, such as one from onResume just after setup, is logged and dropped.
     */
    public void checkPurchases() {
        if (mHelper != null && mHelper.isReady()) {
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add("extrabundle");
            skuList.add("no_ads");
            try {
                mHelper.queryInventoryAsync(true, skuList, null, mGotInventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.d("PT", "Error querying inventory. Another async operation in progress.");
            }
        }
    }

    private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.e("PT", "Failed to query inventory: " + result);
                return;
            }

            // Appends the store price when details came back, giving the label followed by " (" +
            // price + ")". Without details the button keeps its layout text.
            if (inventory.hasDetails("extrabundle")) {
                SkuDetails skuDetails = inventory.getSkuDetails("extrabundle");
                btnProBundle.setText(getString(R.string.buy_pro_bundle) + " (" +
                        skuDetails.getPrice() + ")");
            }
        }
    };
}
