// Stand-in for the in-app billing inventory: the owned purchases by sku.
package com.bravaren.template.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public synchronized boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public synchronized Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	synchronized void add(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}

	synchronized boolean remove(Purchase purchase) {
		return purchase != null && purchases.remove(purchase.getSku()) != null;
	}
}
