/*
 * Parses a purchase's JSON record and keeps only its productId as the SKU; a record without
 * productId throws JSONException.
 */
package galnolix.apps.periodictable.hd.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mSku;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
