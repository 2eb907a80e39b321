/*
 * Parses one SKU-details JSON record into its productId and price strings, which the getters
 * return. The price is kept as the given display text, such as "$2.99". A missing key throws
 * JSONException.
 */
package galnolix.apps.periodictable.hd.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.getString("productId");
        mPrice = o.getString("price");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
