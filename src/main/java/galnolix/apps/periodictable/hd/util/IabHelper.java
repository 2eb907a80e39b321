/*
 * Binds to the Play Store billing service, then offers a purchase flow and a query of owned items,
 * reporting results to listener callbacks. Callers must call startSetup and wait for a successful
 * result before launchPurchaseFlow or queryInventoryAsync; otherwise these throw
 * IllegalStateException. Only one of the two may run at a time, and a purchase stays in progress
 * until the activity passes its result to handleActivityResult. disposeWhenFinished unbinds the
 * service and stops later setup and inventory callbacks.
 */
package galnolix.apps.periodictable.hd.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

// The Play Store's in-app billing (version 3); a purchase counts only when it verifies against the publisher's key.
public class IabHelper {
    /**
     * Response codes of the billing service: 0 is success and 3 means billing is unavailable.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    /**
     * A negative code of the helper's own, used for failures that never produced a service
     * response.
     */
    public static final int IABHELPER_ERROR = -1001;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    private final Context mContext;
    private final String mSignatureBase64;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    private boolean mSetupDone;
    private boolean mDisposed;
    /**
     * Volatile because queryInventoryAsync clears it on a worker thread while the main thread
     * checks it.
     */
    private volatile boolean mAsyncInProgress;
    /**
     * Request code and listener of the purchase awaiting handleActivityResult. A null listener
     * means no purchase is pending.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                int response = IABHELPER_ERROR;
                try {
                    response = mService.isBillingSupported(3, mContext.getPackageName(), "inapp");
                } catch (RemoteException e) {
                    Log.e("IabHelper", "Billing service failed: " + e);
                }
                // Only a response of 0 marks setup as done. A failed remote call leaves
                // IABHELPER_ERROR, so setup reports failure.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                // If the helper was disposed before the connection arrived, no callback is made.
                if (!mDisposed) listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // If no service answers the bind intent or binding fails, the listener is called at once,
        // inside startSetup, with code 3. Otherwise it is called later from onServiceConnected.
        if (!mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                && mContext.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE))
            mServiceConn = connection;
        else
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No billing service"));
    }

    public boolean isReady() {
        return mSetupDone;
    }

    public void disposeWhenFinished() {
        mSetupDone = false;
        mDisposed = true;
        // mServiceConn is set only after a successful bind and cleared here, so a second dispose
        // does not unbind again.
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        checkSetupDone();
        flagStartAsync();
        IabResult result;
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, "inapp", extraData);
            result = new IabResult(buyIntentBundle.getInt("RESPONSE_CODE"), "Unable to buy item");
            if (result.isSuccess()) {
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                // Returns with mAsyncInProgress still set; handleActivityResult clears it and
                // calls the listener.
                act.startIntentSenderForResult(((PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT")).getIntentSender(),
                        requestCode, new Intent(), 0, 0, 0);
                return;
            }
        } catch (Exception e) {
            // Any failure of the service call or of starting the intent becomes an IABHELPER_ERROR
            // result.
            result = new IabResult(IABHELPER_ERROR, "Purchase flow failed: " + e);
        }
        // On every failure path the flag is cleared and the listener gets a null purchase
        // synchronously.
        mAsyncInProgress = false;
        listener.onIabPurchaseFinished(result, null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false so the caller knows the result belongs to some other request. Nothing is
        // cleared in that case.
        if (mPurchaseListener == null || requestCode != mRequestCode) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The listener is cleared before the callback, so a repeated result with the same code is
        // not delivered twice.
        mPurchaseListener = null;
        mAsyncInProgress = false;
        // A cancelled flow can return without data. An empty Intent makes the extras read as null,
        // and null purchase data then fails verification.
        if (data == null) data = new Intent();
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        try {
            // A missing RESPONSE_CODE reads as 0, leaving the signature check to decide. Success
            // needs RESULT_OK, code 0 and a verified signature.
            if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", 0) == BILLING_RESPONSE_RESULT_OK
                    && verifyPurchase(mSignatureBase64, purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
                return true;
            }
        } catch (Exception e) {
            // An exception while building the success result falls through to the failure callback
            // below.
            Log.e("IabHelper", "Bad purchase data: " + purchaseData);
        }
        listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Purchase canceled, failed or not verified"), null);
        return true;
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // The Handler is created with the main looper, so the listener always runs on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        checkSetupDone();
        flagStartAsync();
        new Thread(() -> {
            Inventory inv = new Inventory();
            IabResult result = queryInventory(inv, querySkuDetails ? moreItemSkus : null);
            // The flag is cleared on the worker before posting, so the listener may start another
            // operation right away.
            mAsyncInProgress = false;
            handler.post(() -> {
                // A dispose between the query and the delivery drops the result.
                if (!mDisposed) listener.onQueryInventoryFinished(result, inv);
            });
        }).start();
    }

    /**
     * Fills inv with verified owned purchases, then with details for detailSkus when any are
     * given. After an error result, inv may be only partly filled.
     */
    private IabResult queryInventory(Inventory inv, List<String> detailSkus) {
        try {
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), "inapp", null);
            List<String> purchases = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The two lists run in parallel: signatures.get(i) signs purchases.get(i).
            for (int i = 0; i < purchases.size(); ++i) {
                // An unverified purchase is logged and left out of the inventory, so it reads as
                // not owned.
                if (verifyPurchase(mSignatureBase64, purchases.get(i), signatures.get(i)))
                    inv.addPurchase(new Purchase(purchases.get(i)));
                else
                    Log.w("IabHelper", "Purchase signature verification FAILED: " + purchases.get(i));
            }
            if (detailSkus != null && !detailSkus.isEmpty()) {
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(detailSkus));
                Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), "inapp", querySkus);
                for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) inv.addSkuDetails(new SkuDetails(json));
            }
            return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } catch (Exception e) {
            // Any failure, including a missing list in a response bundle, becomes an
            // IABHELPER_ERROR result instead of an exception.
            return new IabResult(IABHELPER_ERROR, "Error refreshing inventory: " + e);
        }
    }

    /**
     * Pairs purchases.get(i) with results.get(i), so results must be at least as long as
     * purchases.
     */
    static void deliverConsumeResults(OnConsumeFinishedListener listener, List purchases, List results) {
        for (int i = 0; i < purchases.size(); i++)
            listener.onConsumeFinished((Purchase) purchases.get(i), (IabResult) results.get(i));
    }

    // True only when the signature is the publisher's RSA signature over the purchase data.
    private static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any failure, from a malformed key or signature to null input, returns false instead of
        // throwing.
        try {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private void checkSetupDone() {
        // The exception is unchecked, so callers should check isReady before starting an
        // operation.
        if (!mSetupDone) throw new IllegalStateException("IAB helper is not set up.");
    }

    /**
     * Synchronized so that the test and the set cannot interleave between threads.
     */
    private synchronized void flagStartAsync() throws IabAsyncInProgressException {
        if (mAsyncInProgress) throw new IabAsyncInProgressException();
        mAsyncInProgress = true;
    }
}
