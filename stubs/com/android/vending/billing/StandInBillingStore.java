// Stand-in for the Play Store's billing service, which can't run here: it offers the SKUs and prices its caller
// gives it, owns nothing and answers every purchase unpaid. Only a test's own call to own() puts a purchase in it.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StandInBillingStore extends IInAppBillingService.Stub {
    private final Map<String, String> mPrices = new HashMap<>();
    private final ArrayList<String> mOwnedData = new ArrayList<>();
    private final ArrayList<String> mOwnedSignatures = new ArrayList<>();

    public StandInBillingStore offer(String sku, String price) {
        mPrices.put(sku, price);
        return this;
    }

    public void own(String sku, String signature) {
        mOwnedData.add("{\"productId\":\"" + sku + "\",\"purchaseState\":0}");
        mOwnedSignatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (mPrices.containsKey(sku))
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"" + mPrices.get(sku) + "\"}");
        }
        Bundle result = new Bundle();
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    // Nobody pays here: every purchase ends as if the buyer had cancelled it (response 1).
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 1);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", mOwnedData);
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", mOwnedSignatures);
        return result;
    }
}
