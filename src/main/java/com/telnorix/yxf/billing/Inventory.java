package com.telnorix.yxf.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 库存
 */
public class Inventory {

	/**
	 *  * 已经添加的商品.
	 */
	Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();

	/**
	 *  * 已经拥有的商品.
	 */
	Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	// @return sku detail or null if not found.

	/**
	 * 商品信息
	 */

	public SkuDetails getSkuDetails(String sku) {
		return skuDetailsMap.get(sku);
	}

	// @return purchase or null if not found.

	/**
	 * 购买信息
	 */

	public Purchase getPurchase(String sku) {
		return purchaseMap.get(sku);
	}

	// @return true if we own the sku

	/**
	 * 是否已拥有
	 */

	public boolean hasPurchase(String sku) {
		return purchaseMap.containsKey(sku);
	}

	// @return true if we know the sku
	/**
	 * 是否添加
	 */

	public boolean hasSkuDetails(String sku) {
		return skuDetailsMap.containsKey(sku);
	}

	/**
	 * 从内存中抹去一个产品,如此我们便不再拥有它了
	 */

	public void erasePurchase(String sku) {
		if (purchaseMap.containsKey(sku))
			purchaseMap.remove(sku);
	}

	List<String> getAllOwnedSkus() {
		return new ArrayList<String>(purchaseMap.keySet());
	}

	/**
	 * 返回指定类型的所有已购商品的 sku
	 **/

	List<String> getSkusByType(String itemType) {
		List<String> ret = new ArrayList<String>();
		for (Purchase p : purchaseMap.values()) {
			if (p.getItemType().equals(itemType))
				ret.add(p.getSku());
		}
		return ret;
	}

	List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>(purchaseMap.values());
	}

	/**
	 * 添加商品数据
	 */

	void addSkuDetails(SkuDetails d) {
		skuDetailsMap.put(d.getSku(), d);
	}

	/**
	 * 添加已拥有商品数据
	 */

	void addPurchase(Purchase p) {
		purchaseMap.put(p.getSku(), p);
	}
}
