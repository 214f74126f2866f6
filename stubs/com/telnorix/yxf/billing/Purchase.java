/* Stand-in for the store billing service's purchase (see IabHelper), with its original JSON. */
package com.telnorix.yxf.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String sku;
	private final String developerPayload;
	private final String originalJson;

	Purchase(String sku, String developerPayload, String orderId) {
		this.sku = sku;
		this.developerPayload = developerPayload;
		try {
			// Only four keys, with purchaseState fixed at 0 and no purchaseToken, purchaseTime or
			// packageName as store purchase JSON has.
			originalJson = new JSONObject().put("orderId", orderId).put("productId", sku)
					.put("purchaseState", 0).put("developerPayload", developerPayload).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getItemType() {
		return "inapp";
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getOriginalJson() {
		return originalJson;
	}
}
