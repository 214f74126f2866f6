/* Stand-in for the store billing service's product details (see IabHelper). */
package com.telnorix.yxf.billing;

public class SkuDetails {
	private String sku;

	public String getSku() {
		return sku;
	}
}
